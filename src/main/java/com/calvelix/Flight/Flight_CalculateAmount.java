/*
 * Shows a read-only fare breakdown for a flight booking, copying each figure unchanged from a
 * string extra of the launching Intent into a text view. onCreate sets up a back arrow that closes
 * the screen, then fills the outbound rows (counts, base fares, charges, tax, fee, total). It then
 * fills a second, return section that stays visible only when the activity extra equals return. No
 * arithmetic happens here, so the caller must send already computed amounts.
 */
package com.calvelix.Flight;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvelix.R;

public class Flight_CalculateAmount extends AppCompatActivity {

    /**
     * Container of the return-leg rows; onCreate looks it up and hides it for any trip that is not
     * a return.
     */
    LinearLayout return_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_dialog_calculateamount);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Fare");//setting title
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The navigation arrow finishes the activity without setting any result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        return_ll = (LinearLayout) findViewById(R.id.return_ll);

        TextView num_adult = (TextView) findViewById(R.id.adult);
        TextView num_child = (TextView) findViewById(R.id.child);
        TextView num_infant = (TextView) findViewById(R.id.infant);
        TextView base_adult = (TextView) findViewById(R.id.adult_amount);
        TextView base_child = (TextView) findViewById(R.id.child_amount);
        TextView base_infant = (TextView) findViewById(R.id.infant_amount);
        TextView service_tax = (TextView) findViewById(R.id.servicetax);
        TextView air_dev_fee = (TextView) findViewById(R.id.airport_dev_fee);
        TextView transaction_fee = (TextView) findViewById(R.id.transacton_fee);
        TextView total_pay_amount = (TextView) findViewById(R.id.total_amount_pay);


        // Counts are wrapped in a label, e.g. countadult 2 gives Adult(2); a missing extra shows
        // as Adult(null), since string concatenation prints null.
        num_adult.setText("Adult(" + getIntent().getStringExtra("countadult") + ")");
        num_child.setText("Child(" + getIntent().getStringExtra("countchild") + ")");
        num_infant.setText("Infant(" + getIntent().getStringExtra("countinfant") + ")");


        // Amounts appear exactly as the caller formatted them; the empty-string prefix makes a
        // missing extra display as null instead of throwing.
        base_adult.setText("" + getIntent().getStringExtra("totalbaseamount_adult"));
        base_child.setText("" + getIntent().getStringExtra("totalbaseamount_child"));
        base_infant.setText("" + getIntent().getStringExtra("totalbaseamount_infant"));

        service_tax.setText("" + getIntent().getStringExtra("totalServiceChareges"));
        air_dev_fee.setText("" + getIntent().getStringExtra("TotalTaxAmount"));
        transaction_fee.setText("" + getIntent().getStringExtra("TransactionFee"));
        // No return-leg total is read, so this is the only payable total on the screen.
        total_pay_amount.setText("" + getIntent().getStringExtra("TotalAmtPay"));

//        leave if roundtrip

        if (getIntent().getStringExtra("activity").compareTo("return") != 0) {
            // The comparison is exact and case-sensitive: any value other than return collapses
            // the section with GONE, so it takes no space.
            return_ll.setVisibility(View.GONE);
        }


//        return data

        TextView num_adult_return = (TextView) findViewById(R.id.adult_return);
        // Return views are filled even when their container is hidden, so every one of these ids
        // must exist in the layout for both trip types.
        TextView num_child_return = (TextView) findViewById(R.id.child_return);
        TextView num_infant_return = (TextView) findViewById(R.id.infant_return);
        TextView base_adult_return = (TextView) findViewById(R.id.adult_amount_return);
        TextView base_child_return = (TextView) findViewById(R.id.child_amount_return);
        TextView base_infant_return = (TextView) findViewById(R.id.infant_amount_return);
        TextView service_tax_return = (TextView) findViewById(R.id.servicetax_return);
        TextView air_dev_fee_return = (TextView) findViewById(R.id.airport_dev_fee_return);
        TextView transaction_fee_return = (TextView) findViewById(R.id.transacton_fee_return);


        // Passenger counts reuse the outbound extras, so both legs always show the same numbers.
        num_adult_return.setText("Adult(" + getIntent().getStringExtra("countadult") + ")");
        num_child_return.setText("Child(" + getIntent().getStringExtra("countchild") + ")");
        num_infant_return.setText("Infant(" + getIntent().getStringExtra("countinfant") + ")");


        // Return amounts come from the same keys with a _return suffix.
        base_adult_return.setText("" + getIntent().getStringExtra("totalbaseamount_adult_return"));
        base_child_return.setText("" + getIntent().getStringExtra("totalbaseamount_child_return"));
        base_infant_return.setText("" + getIntent().getStringExtra("totalbaseamount_infant_return"));

        service_tax_return.setText("" + getIntent().getStringExtra("totalServiceChareges_return"));
        air_dev_fee_return.setText("" + getIntent().getStringExtra("TotalTaxAmount_return"));
        transaction_fee_return.setText("" + getIntent().getStringExtra("TransactionFee_return"));




    }
}
