/*
 * Fund transfer tab: checks the recipient mobile and amount on click, then sends a fundtransfer
 * request through the inherited send helper, whose Runnable clears the form and reloads the wallet
 * balance.
 */
package com.calvelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Wallet tab 0: moves an amount from this member's wallet to the member with the given mobile.
 */
public class WalletTabFundTransfer extends MemberRequestFragment
{
	EditText mobile, amount;
	Button transfer_btn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_fund_transfer, container, false);

		mobile = (EditText) rootView.findViewById(R.id.ft_mobile);
		amount = (EditText) rootView.findViewById(R.id.ft_amount);
		transfer_btn = (Button) rootView.findViewById(R.id.ft_btn);

		transfer_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only the character count is checked: any 10 characters pass, and the amount only
				// has to be non-empty.
				if (mobile.getText().length() != 10)
				{
					Toast.makeText(context, "Enter Correct Mobile Number", Toast.LENGTH_LONG).show();
				}
				else if (amount.getText().length() == 0)
				{
					Toast.makeText(context, "Enter Amount", Toast.LENGTH_LONG).show();
				}
				else
				{
					FundTransfer(mobile.getText().toString(), amount.getText().toString());
				}
			}
		});

		return rootView;
	}

	private void FundTransfer(String tonumber, String amt)
	{
		// The key and value arrays are matched by position, so tonumber pairs with the mobile and
		// amount with amt.
		send("fundtransfer", new String[] {"tonumber", "amount"}, new String[] {tonumber, amt}, new Runnable() {
			public void run() {
				mobile.setText("");
				amount.setText("");
				new Balance(getActivity()).refresh();
			}
		});
	}
}
