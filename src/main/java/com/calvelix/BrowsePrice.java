/*
 * Writes a chosen amount into a static TextView; setAmountField must register it before setPrice
 * runs.
 */
package com.calvelix;

import android.widget.TextView;

public class BrowsePrice {
    String price;
    static TextView amount_field;
    public static void setAmountField(TextView field){
        amount_field=field;
    }
    public static void setPrice(String price) {
        amount_field.setText(price);

    }
}
