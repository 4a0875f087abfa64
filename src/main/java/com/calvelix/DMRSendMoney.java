/*
 * Collects beneficiary name, account number, IFSC and amount, checks on each tap that they are
 * filled, and submits them with the "dmrsend" operation through the inherited send method, passing
 * a callback that empties the form.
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
 * Money transfer tab 0: sends an amount from the member's wallet to a bank account.
 */
public class DMRSendMoney extends MemberRequestFragment
{
	/**
	 * Set in onCreateView, then read by the click handler and by SendMoney.
	 */
	EditText name, account, ifsc, amount;
	Button send_btn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dmr_send_money, container, false);

		name = (EditText) rootView.findViewById(R.id.dmr_name);
		account = (EditText) rootView.findViewById(R.id.dmr_account);
		ifsc = (EditText) rootView.findViewById(R.id.dmr_ifsc);
		amount = (EditText) rootView.findViewById(R.id.dmr_amount);
		send_btn = (Button) rootView.findViewById(R.id.dmr_send);

		send_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Beneficiary fields are checked before amount, so with every field empty only
				// "Enter Beneficiary Details" appears; only emptiness is tested.
				if (name.getText().length() == 0 || account.getText().length() == 0 || ifsc.getText().length() == 0)
				{
					Toast.makeText(context, "Enter Beneficiary Details", Toast.LENGTH_LONG).show();
				}
				else if (amount.getText().length() == 0)
				{
					Toast.makeText(context, "Enter Amount", Toast.LENGTH_LONG).show();
				}
				else
				{
					SendMoney();
				}
			}
		});

		return rootView;
	}

	private void SendMoney()
	{
		// Keys and values line up by index: benename takes the name field, accountno the account,
		// ifsc the IFSC and amount the amount, each as typed.
		send("dmrsend", new String[] {"benename", "accountno", "ifsc", "amount"},
				new String[] {name.getText().toString(), account.getText().toString(),
						ifsc.getText().toString(), amount.getText().toString()},
				new Runnable() {
					// Clears all four fields so the next transfer starts from a blank form.
					public void run() {
						name.setText("");
						account.setText("");
						ifsc.setText("");
						amount.setText("");
					}
				});
	}
}
