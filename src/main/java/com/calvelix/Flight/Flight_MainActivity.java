/*
 * Shows a flight search form: departure and arrival city spinners, a departure date and optional
 * return date picked on an embedded Caldroid calendar, passenger counts and a travel class, then
 * opens a results screen. On creation it wires every control and calls GetData, which loads the
 * city list on a background thread and hands it to SetAdapter on the UI thread. The field i
 * records which date row opened the calendar. The counts, class_type and station names are fields
 * that the dialogs and spinner listeners change and the submit handler reads. Submit picks a
 * one-way or a return search depending on whether a return date was chosen.
 */
package com.calvelix.Flight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvelix.GetResponce;
import com.calvelix.R;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The station lists, counts and class_type are shared between the dialogs, the spinner listeners
 * and the submit handler.
 */
public class Flight_MainActivity extends AppCompatActivity {
	Spinner from,to;
	String station_from,station_to,return_date_send;
	SharedPreferences settings;
	private Dialog dialog;
	/**
	 * Calendar mode: 0 when closed, 1 when choosing the departure date and 2 when choosing the
	 * return date.
	 */
	int i;
	public ArrayAdapter arrayAdapter;
	Button	submit;
	ImageView	swap;
	Context ctx = this;
	ArrayList<String> stationid;
	ArrayList<String> stationname;
	JSONObject jsonObject;
	LinearLayout	departure_date,return_date,layout_main,clander_layout,adult,class_cat;
	TextView doj,total_adults;
	/**
	 * Passenger counts start at one adult. The stepper dialog keeps adults at 1 or more and
	 * children and infants at 0 or more.
	 */
	int count_adult = 1;
	int count_chlid= 0;
	int count_infants = 0;
	int total_count = 0;
	TextView class_string;
	String class_type ="Economy";
    String doj_date;
    private CaldroidFragment caldroidFragment;
    private CaldroidFragment dialogCaldroidFragment;
	TextView	returntomorow;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_main_activity);
		i = 0;
		// The same loading dialog is shown at startup and again by GetData, and it is closed when
		// the station request finishes.
		dialog = new Dialog(Flight_MainActivity.this, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		from=(Spinner)findViewById(R.id.spinner);
		to=(Spinner)findViewById(R.id.cityto);
		departure_date =(LinearLayout) findViewById(R.id.departure_date);
		return_date =(LinearLayout) findViewById(R.id.return_date);
		layout_main =(LinearLayout) findViewById(R.id.main_layout);
		clander_layout =(LinearLayout) findViewById(R.id.calander);
		adult =(LinearLayout) findViewById(R.id.adult);
		class_cat =(LinearLayout) findViewById(R.id.class_cat);
		doj = (TextView)findViewById(R.id.departure_doj);
		total_adults = (TextView)findViewById(R.id.total_adult_count);
		class_string =(TextView)findViewById(R.id.class_type);
		returntomorow = (TextView)findViewById(R.id.returntomorow);
		submit = (Button)findViewById(R.id.submit);
		swap = (ImageView)findViewById(R.id.swap);
		swap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The positions are read before the adapters are set again, so the two cities can
				// be swapped below.
				final int positionSpinner1 = from.getSelectedItemPosition();
				final int	positionSpinner2 = to.getSelectedItemPosition();
				if(from.getAdapter().equals(arrayAdapter))
				{
					from.setAdapter(arrayAdapter);
					to.setAdapter(arrayAdapter);
				}
				else
				{
					from.setAdapter(arrayAdapter);
					to.setAdapter(arrayAdapter);
				}
				// Both spinners share one adapter, so the indexes match. For example, Paris at
				// position 3 and Rome at position 5 become Rome at 3 and Paris at 5.
				from.setSelection(positionSpinner2);
				to.setSelection(positionSpinner1);
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Position 0 is the "Select City" entry that GetData inserts first, so 0 means no
				// city was chosen.
				if(from.getSelectedItemPosition()!=0)
				{
					if(to.getSelectedItemPosition()!=0)
					{
						// The return row keeps this placeholder text until a return date is picked
						// in calendar mode 2. If the text is unchanged the search is one-way; if
						// not, it is a return search.
						if(returntomorow.getText().toString().compareTo("Book Return Ticket")==0)
						{
							String	string = doj.getText().toString();
							// Dates are shown as day, abbreviated English month and year, and are
							// sent as MM/dd/yyyy. If parsing fails, doj_date keeps its previous
							// value.
							DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
							try {
								Date date_send = format.parse(string);
								SimpleDateFormat fmtOut = new SimpleDateFormat( "MM/dd/yyyy" );
								doj_date = fmtOut.format( date_send );
							} catch (ParseException e) {
								e.printStackTrace();
							}
							Intent i  =new Intent(Flight_MainActivity.this,AvailableFlight.class);
							i.putExtra("stationfrom",station_from);
							i.putExtra("stationto",station_to);
							i.putExtra("doj",doj_date);
							i.putExtra("classtype",class_type);
							// Counts are sent as strings by concatenating them with an empty
							// string.
							i.putExtra("adultcount",""+count_adult);
							i.putExtra("childcount",""+count_chlid);
							i.putExtra("infantscount",""+count_infants);
							i.putExtra("bookingtype","O");
							startActivity(i);
						}
						else
						{
							String	string = doj.getText().toString();
							String	string_return = returntomorow.getText().toString();
							DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
							try {
								Date date_send = format.parse(string);
								Date date_return = format.parse(string_return);
								SimpleDateFormat fmtOut = new SimpleDateFormat( "MM/dd/yyyy");
								doj_date = fmtOut.format( date_send );
								return_date_send = fmtOut.format(date_return);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// A return search needs both dates parsed, and it sends bookingtype
							// "R" in place of "O".
							Intent i  =new Intent(Flight_MainActivity.this,Flight_returnActivity.class);
							i.putExtra("stationfrom",station_from);
							i.putExtra("stationto",station_to);
							i.putExtra("doj",doj_date);
							i.putExtra("return_doj",return_date_send);
							i.putExtra("classtype",class_type);
							i.putExtra("adultcount",""+count_adult);
							i.putExtra("childcount",""+count_chlid);
							i.putExtra("infantscount",""+count_infants);
							i.putExtra("bookingtype","R");
							startActivity(i);
						}
					}
					else
					{
						Toast.makeText(Flight_MainActivity.this, "select arrival city",Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(Flight_MainActivity.this, "select departure city",Toast.LENGTH_SHORT).show();
				}

			}
		});
		from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				// The city name shown in the spinner is stored, not the matching stationid entry.
				station_from = from.getSelectedItem().toString();
				System.out.println("Station Id.."+from.getSelectedItem().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				station_to = to.getSelectedItem().toString();
				System.out.println("Station Id.."+to.getSelectedItem().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Blocking cancellation keeps the form unusable until GetData cancels or dismisses the
		// dialog.
		dialog.setCancelable(false);
		dialog.show(); 
		final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
		// Tomorrow's month and year decide which month the calendar shows first.
		cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 1);
		cal.getTime();
		// The departure date defaults to today.
		doj.setText(formatter.format(new Date()));
		total_adults.setText(""+count_adult);

		adult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Each button changes the shared count fields at once. The total on the form is
				// updated only when OK is pressed, but the submit handler reads the counts
				// directly.
				final Dialog dialog_layout = new Dialog(Flight_MainActivity.this);
				dialog_layout.setContentView(R.layout.flight_dailog_countadult);
				ImageView adult_incre = (ImageView)dialog_layout.findViewById(R.id.adult_incre);
				ImageView adult_decre = (ImageView)dialog_layout.findViewById(R.id.adult_decre);
				ImageView	clild_incre =(ImageView)dialog_layout.findViewById(R.id.children_incre);
				ImageView  chlid_decre = (ImageView)dialog_layout.findViewById(R.id.chlidrn_decre);
				ImageView  infant_incre = (ImageView)dialog_layout.findViewById(R.id.infant_incre);
				ImageView  infant_decre = (ImageView)dialog_layout.findViewById(R.id.infant_decre);
				final TextView	adult_count =(TextView)dialog_layout.findViewById(R.id.count_adult);
				final TextView	chlild_count =(TextView)dialog_layout.findViewById(R.id.count_clildren);
				final TextView  infant_count =(TextView)dialog_layout.findViewById(R.id.count_infants);
				Button ok  = (Button)dialog_layout.findViewById(R.id.submit);
				adult_count.setText(""+count_adult);
				adult_incre.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						count_adult++;
						adult_count.setText(""+count_adult);
					}
				});
				adult_decre.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if (count_adult > 1) count_adult--;
						adult_count.setText(""+count_adult);
					}
				});
				chlild_count.setText(""+count_chlid);
				clild_incre.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						count_chlid++;
						chlild_count.setText(""+count_chlid);
					}
				});
				chlid_decre.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if (count_chlid > 0) count_chlid--;
						chlild_count.setText(""+count_chlid);
					}
				});
				infant_count.setText(""+count_infants);
				infant_incre.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						count_infants++;
						infant_count.setText(""+count_infants);
					}
				});
				infant_decre.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if (count_infants > 0) count_infants--;
						infant_count.setText(""+count_infants);
					}
				});
				ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						dialog_layout.dismiss();
						// The total is the sum of the three counts, for example 2 adults + 1 child
						// + 1 infant = 4.
						total_count = count_adult+count_chlid+ count_infants;
						total_adults.setText(""+total_count);
					}
				});
				dialog_layout.show();
				
				
			}
		});
		
		class_cat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The chosen class is kept in class_type, which is sent as the "classtype" extra.
				final Dialog dialog_layout = new Dialog(Flight_MainActivity.this);
				dialog_layout.setContentView(R.layout.flight_dialog_classcategory);
				TextView economy_class = (TextView)dialog_layout.findViewById(R.id.economy_class);
				TextView	business_class =(TextView)dialog_layout.findViewById(R.id.business_class);
				economy_class.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						dialog_layout.dismiss();
						class_type = "Economy";
						class_string.setText(class_type);
					}
				});
				business_class.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						dialog_layout.dismiss();
						class_type =  "Business";
						class_string.setText(class_type);
					}
				});
				dialog_layout.show();
				
			}
		});
		
		departure_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The calendar replaces the form until a date is selected.
				i = 1;
				layout_main.setVisibility(View.GONE);
				clander_layout.setVisibility(View.VISIBLE);	
			}
		});
		
		return_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				i  = 2;
				layout_main.setVisibility(View.GONE);
				clander_layout.setVisibility(View.VISIBLE);
			}
		});

        caldroidFragment  = new CaldroidFragment();
		if (savedInstanceState != null) {
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		}

		// If Activity is created try instantiating caldroid fragment
		else {
			Bundle args = new Bundle();
			// Calendar.MONTH counts from zero, while Caldroid's MONTH argument counts from one, so
			// 1 is added.
			args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
			args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
			args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
			args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);

			caldroidFragment.setArguments(args);
		}

		setCustomResourceForDates();

		// Attach to the activity
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// The calendar fragment is placed in the calander container, which stays hidden until a
		// date row is tapped.
		t.replace(R.id.calander, caldroidFragment);
		t.commit();

		// Setup listener
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				// The mode set by the tapped row decides which text view gets the date. Afterwards
				// the form is shown again and the mode is reset.
				if(i==1)
				{
					doj.setText(formatter.format(date));
				}
				if(i==2)
				{
					returntomorow.setText(formatter.format(date));
				}
				layout_main.setVisibility(View.VISIBLE);
				clander_layout.setVisibility(View.GONE);	
				i=0;
			}

			@Override
			public void onChangeMonth(int month, int year) {
			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onCaldroidViewCreated() {
				if (caldroidFragment.getLeftArrowButton() != null) {}
			}

		};

		// Setup Caldroid
		caldroidFragment.setCaldroidListener(listener);
		GetData();
	}
	
	 /**
	  * Builds parallel key and data lists, where key n names data n, and sends them through
	  * GetResponce. Device values come from the login preferences, with "" when missing. Both
	  * station lists start with a placeholder so that spinner position 0 means nothing selected.
	  */
	 private void GetData()
	 {
	
		 ArrayList<String> key = new ArrayList<String>();
		 ArrayList<String> data = new ArrayList<String>();
		 stationid = new ArrayList<String>();
		 stationname = new ArrayList<String>();
		 stationid.add("0");
		 stationname.add("Select City");
		 settings =getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		 final	String  devip = settings.getString("devip","").toString();
		 final	String  devid = settings.getString("devid","").toString();
		 final	String  mcode = settings.getString("mcode","").toString();
		 String	urll = getString(R.string.domain_name);
		 data.add(urll);
		 data.add("flightairportlist");
		 data.add(mcode);
		 data.add(devid);
		 data.add(devip);
		 key.add("url");
		 key.add("OPERATIONNAME");
		 key.add("mcode");
		 key.add("deviceid");
		 key.add("loginip");
		 System.out.print("key="+key+"data="+data);
		 dialog.show();
		 // The request runs on a new thread and blocks it on get(), so the UI thread is not held
		 // while waiting.
		 new Thread() {
			 public void run()
			 {
				 GetResponce request = new GetResponce(ctx, key, data);
				 String res = null;
				 JSONArray jsonarray;
				 JSONObject jObj;
				 try {
					 res = request.execute().get();
					 System.out.println("flight station  "+res);
					 
					 JSONObject json = new JSONObject(res);
					 jsonarray = json.getJSONArray("flightairportlist");
					 jObj  = jsonarray.getJSONObject(0);
					 // A ResponseCode of "0" means the request failed, and ResponseStatus holds
					 // the message. For any other code, ResponseStatus holds a JSON array string
					 // of objects with id and city.
					 if(jObj.getString("ResponseCode").compareTo("0")==0)
					 {
						 showToast("Toast "+jObj.getString("ResponseStatus"));
						 dialog.cancel();
					 }
					 else
					 {
						 dialog.cancel();
						 String 	stringg = jsonarray.getJSONObject(0).getString("ResponseStatus");
						 JSONArray	 json1 = new JSONArray(stringg); 
                            // This i is a loop local that hides the calendar-mode field, so the
                            // field is not changed here. Each city is appended after the
                            // placeholder, keeping stationid and stationname aligned.
                            for (int i = 0; i < json1.length(); i++) {
								jsonObject = json1.getJSONObject(i);
								stationid.add(jsonObject.getString("id"));
								stationname.add(jsonObject.getString("city"));
                         }
						SetAdapter();
					 } 
					 
				 } catch (InterruptedException e) {
					 dialog.dismiss();
					 showToast("Toast InterruptedException");
				 } catch (ExecutionException e) {
					 dialog.dismiss();
					 showToast("Toast ExecutionException");
				 } catch (JSONException e) {
					 dialog.cancel();
					 showToast("Toast wrong request format");
					 e.printStackTrace();
				 }
			 }
		 }.start();
	 }
	 /**
	  * Runs on the UI thread so it can be called from the loader thread. Text containing "Toast"
	  * is shown from its first space onward, so "Toast wrong request format" shows " wrong request
	  * format". Any other text is only logged under the tag "result".
	  */
	 public void showToast(final String toast)
	    {
	        runOnUiThread(new Runnable()
	        {
	            public void run()
	            {
	            	if(toast.contains("Toast"))
	      		   {
	      			   String str= toast.substring(toast.indexOf(' '));
	      		   Toast.makeText(Flight_MainActivity.this, str, Toast.LENGTH_SHORT).show();
	      		   }
	     		  else
	     		  {
	     			 Log.d("result", toast);
	     		  }
	            }
	        });
	    }
	 /**
	  * The adapter is built and attached on the UI thread because the spinners can only be changed
	  * there. Both spinners get the same adapter object, which the swap handler depends on.
	  */
	 private void SetAdapter(){
		 runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 arrayAdapter = new ArrayAdapter(ctx,R.layout.list_item_spinner,stationname);
			         from.setAdapter(arrayAdapter);
			         to.setAdapter(arrayAdapter);
			}
		});
	        
	    }

    Calendar cal;
    private void setCustomResourceForDates() {
        // This local Calendar hides the field cal, so the starting month chosen in onCreate is not
        // changed.
        Calendar cal = Calendar.getInstance();

        // Highlight the date one week ago in blue
        cal.add(Calendar.DATE, -7);
        Date blueDate = cal.getTime();

        // Highlight the date one week ahead in green
        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 7);
        Date greenDate = cal.getTime();

        if (caldroidFragment != null)
        {
            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.blue));
            ColorDrawable green = new ColorDrawable(Color.GREEN);
            caldroidFragment.setBackgroundDrawableForDate(blue, blueDate);
            caldroidFragment.setBackgroundDrawableForDate(green, greenDate);
            // The text colour is given as a colour resource id, while the backgrounds are
            // drawables.
            caldroidFragment.setTextColorForDate(R.color.white, blueDate);
            caldroidFragment.setTextColorForDate(R.color.white, greenDate);
        }
    }
  }
