/*
 * Screen for paying a landline bill: it adds its layout to the inherited drawer, fills an operator
 * spinner from operator lists kept in the local opland table, and on submit checks the input and
 * hands the order to OrderPage. getOPerator builds parallel lists whose index 0 is a placeholder,
 * so a spinner position selects the matching operator. The selection listener stores the chosen
 * code and name in operatorcode and opname, which the submit handler reads with the STD code,
 * number and amount. Promo input is hidden unless the stored member type is "6", and the order is
 * always sent without a promo.
 */
package com.calvelix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandLine extends MainActivity {
    EditText acno;
    String amount;

    Spinner cir;
    ImageView contct;
    private Dialog dialog;
    EditText enteredlandlinehnumber;
    LinearLayout promo_layout;
    String promotype;


    Button promocode_btn;

    EditText stdcode;

    String useridrecharge;
    EditText enteredAmount;
    String[] spinnerValues;
    String profile_code;
    LinearLayout browseplan;
    Spinner op;
    String history_id;
    ArrayList<String> imagelist;
    /**
     * Operator entries in spinner order, placeholder first; the selection listener reads code and
     * name from here by position.
     */
    ArrayList<WorldPopulation> world;
    ArrayList<WorldPopulation1> world1;
    ArrayList<String> worldlist;
    String balan;
    String service_name;
    String promoamt;
    String promocode;
    String data = "";
    String membertype;
    Context ctx = this;
    /**
     * OpNew, OpCodeNew and opcCode are parallel lists of operator names, codes and image names,
     * appended together in getOPerator so one index refers to one operator.
     */
    ArrayList<String> OpNew = new ArrayList<String>();
    ArrayList<String> OpCodeNew = new ArrayList<String>();
    ArrayList<String> operators = new ArrayList<String>();
    ArrayList<String> circle = new ArrayList<String>();
    String useridd;
    String std_code;

    String servicetype;
    String opname = "";
    String circlename = "";

    ArrayList<String> opcCode = new ArrayList<String>();
    /**
     * operatorcode and opname hold the spinner choice and become empty strings while the
     * placeholder is selected; the submit handler refuses an empty operatorcode.
     */
    String mobilenumber, operatorcode, circlecode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_land_line, null, false);
        // Index 0 puts the inflated screen ahead of the drawer's existing children.
        drawer.addView(contentView, 0);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitle("LandLine");
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("LandLine");

        op = (Spinner) findViewById(R.id.spinner2);


        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        enteredlandlinehnumber = (EditText) findViewById(R.id.landlinenumber);
        acno = (EditText) findViewById(R.id.acnumber);
        enteredAmount = (EditText) findViewById(R.id.amount);
        promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
        browseplan = (LinearLayout) findViewById(R.id.browse);
        op = (Spinner) findViewById(R.id.spinner2);
        stdcode = (EditText) findViewById(R.id.std_code);

        promocode_btn = (Button) findViewById(R.id.promo_submit);

        Button recharge = (Button) findViewById(R.id.datarecharge);


        SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge = settings.getString("userid", "").toString();
        membertype = settings.getString("membertype", "").toString();

        useridd = useridrecharge;

        useridd = useridrecharge;


        // Only member type "6" keeps the promo section visible; an empty stored type also hides
        // it.
        if (membertype.compareTo("6") != 0) {
            promo_layout.setVisibility(View.GONE);
        }

        getOPerator(operatorType());
        // Sent to OrderPage as servicetype alongside the fixed service_name "Landline".
        servicetype = "6";

        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in the order number, operator, amount, and the first one that fails
                // shows its own toast; the number needs at least six characters and the STD code
                // must be non-empty.
                if (enteredlandlinehnumber.getText().length() >= 6 && stdcode.getText().toString().compareTo("") != 0) {
                    if (operatorcode.compareTo("") != 0) {

                        if (enteredAmount.getText().length() == 0 || enteredAmount.getText().toString() == "") {
                            //validation for Amount
                            Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                        } else {
                            try {

                                std_code = stdcode.getText().toString();
                                // The billed number is the STD code, a hyphen and the line number,
                                // e.g. "080" and "2345678" give "080-2345678".
                                mobilenumber = std_code.concat("-" + enteredlandlinehnumber.getText().toString());
                                amount = enteredAmount.getText().toString();

                                Intent orderpage = new Intent(ctx, OrderPage.class);
                                orderpage.putExtra("cat", "landline");
                                orderpage.putExtra("number", mobilenumber);
                                // Promo extras are fixed to no promo ("N", "0" and an empty
                                // message), and payamt equals amount since no discount is applied.
                                orderpage.putExtra("papply", "N");
                                orderpage.putExtra("op_name", opname);
                                orderpage.putExtra("op_code", operatorcode);
                                orderpage.putExtra("promoCode", "0");
                                orderpage.putExtra("acno", acno.getText().toString());
                                orderpage.putExtra("promoamt", "0");
                                orderpage.putExtra("servicetype", servicetype);
                                orderpage.putExtra("promotype", "0");
                                orderpage.putExtra("service_name", "Landline");
                                orderpage.putExtra("amount", amount);
                                orderpage.putExtra("promomessage", "");
                                orderpage.putExtra("payamt", amount);
                                startActivity(orderpage);
                                useridrecharge = useridd;
                            } catch (Exception e) {
                                Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ctx, "Enter LandLine Number", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /** The stored operator list this screen offers; Mobile, DTH, DataCard and Electricity name theirs. */
    String operatorType() {
        return "landline";
    }

    /**
     * Loads operators from the local opland table, whose row holds every list up to "landline".
     * Index 0 of OpNew, OpCodeNew and opcCode is a placeholder, so list indexes line up with
     * spinner positions.
     */
    private void getOPerator(String type) {
        String newOperators = ""; // stays empty, which is no JSON, when login stored no operators
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");
        String query1 = "SELECT * FROM opland";
        Cursor c1 = mDbHelper.selectQuery(query1);

        if (c1 != null) {
            if ((c1.getCount() != 0) && c1.moveToFirst()) {
                // Each row overwrites newOperators, so with several rows only the last row's data
                // column is used.
                do {
                    newOperators = c1.getString(c1.getColumnIndex("data"));
                } while (c1.moveToNext());
            }
            c1.close();
        }
        mDbHelper.close();
        try {

            JSONObject json = new JSONObject(newOperators);

            // Text without the word "Toast" is only logged by showToast under tag "result", not
            // shown.
            showToast("json" + newOperators);
            // The stored JSON must hold an array under the requested type key, or getJSONArray throws.
            JSONArray items = json.getJSONArray(type);

            showToast("json" + items);

            // each item is "code,name,image"
            for (int i = 0; i < items.length(); i++) {
                // Example: "L1,Line One,lineone" gives code L1, name Line One and image lineone;
                // an item with fewer than three comma parts throws ArrayIndexOutOfBoundsException,
                // which the JSONException handler does not catch.
                String item = items.get(i).toString();
                String[] arr = item.split(",");
                String op = arr[1];
                String cd = arr[0];
                String opc = arr[2];

                OpNew.add(op);
                OpCodeNew.add(cd);

                opcCode.add(opc);
            }
            world = new ArrayList<>();
            world1 = new ArrayList<>();
            worldlist = new ArrayList<>();
            // Built from OpNew and OpCodeNew including the placeholder, so world.get(i) matches
            // spinner position i.
            for (int i = 0; i < OpNew.size(); i++) {
                String op_name = OpNew.get(i);
                String op_code = OpCodeNew.get(i);

                WorldPopulation worldpop = new WorldPopulation();
                worldpop.setCode(op_code);
                worldpop.setName(op_name);
                world.add(worldpop);
                worldlist.add(op_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // unreadable stored operators leave only the placeholder to pick
            worldlist = new ArrayList<>(OpNew);
            showToast("Toast No Operators Found");
        }

        System.out.println("Lengthpost-" + OpNew);
        System.out.println("Lengthpri-" + OpCodeNew);

        // The spinner holds worldlist while MyAdapter draws text from OpNew; on both the success
        // and failure paths they hold the same names in the same order.
        spinnerValues = new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[i] = worldlist.get(i);
        }

        op.setAdapter(new LandLine.MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues));
        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 clears the choice without reading world, which is left unset when the
                // stored JSON could not be read.
                if (i != 0) {
                    operatorcode = world.get(i).getCode();
                    opname = world.get(i).getName();

                } else {
                    operatorcode = "";
                    opname = "";

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Both the closed spinner and its drop-down rows are drawn by getCustomView, so they show the
     * same icon and text.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(Context context, int txtViewResourceId, String[] objects) {
            super(context, txtViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View mySpinner = ((Activity) ctx).getLayoutInflater().inflate(R.layout.customspinnerlayout, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
            main_text.setText(OpNew.get(position));

            // The placeholder row gets no icon, bold 15sp text and a down-arrow drawable on its
            // right.
            if (position == 0) {
                ((ImageView) mySpinner.findViewById(R.id.iv_serimg)).setVisibility(View.GONE);
                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
            } else {
                String currentImage = opcCode.get(position);
                // An image name of "0" gets the gallery icon; any other name is looked up as a
                // drawable in this app's package, and getIdentifier returns 0 for an unknown name,
                // which makes getDrawable throw Resources.NotFoundException.
                if (currentImage.equals("0")) {

                    ((ImageView) mySpinner.findViewById(R.id.iv_serimg)).setImageResource(R.drawable.ic_menu_gallery);
                } else {
                    Drawable drawable = getResources().getDrawable(getResources().getIdentifier(
                            currentImage, "drawable", LandLine.this.ctx.getPackageName()));
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);

                    left_icon.setImageDrawable(drawable);

                }
            }

            return mySpinner;
        }
    }

    /**
     * Text containing "Toast" is shown from its first space on, so "Toast No Operators Found"
     * displays " No Operators Found" with a leading space; other text is only logged.
     * runOnUiThread lets background threads call it.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

}
