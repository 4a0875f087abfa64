/*
 * Shows a bus booking report inside the drawer layout inherited from MainActivity, and lets the
 * user print or cancel a booking. fetchData asks the server for the report on a worker thread and
 * fills twelve parallel lists, one index per booking. setList then turns those lists into
 * RechargeData rows on the UI thread and binds them to a ListView, which the search box filters by
 * PNR prefix. A row's cancel button first asks the server whether the booking can be cancelled. It
 * then opens either a seat-by-seat dialog (CancelDialog) or an all-seats dialog (CancelDialog2),
 * and both finish through FinalCancelTicket. One progress dialog is shared by all these paths and
 * is closed by whichever step ends each path.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server work runs on plain threads that block on GetResponce, and every UI change is posted back
 * through runOnUiThread inside showToast and setList.
 */
public class Bus_TransactionReport extends MainActivity {

	Context ctx = this;
	/**
	 * Parallel lists are filled together in fetchData, one entry per booking at the same index;
	 * setList reads them by index, so they must stay the same length.
	 */
	ArrayList<String> bookedby = new ArrayList<String>();
	ArrayList<String> orderno = new ArrayList<String>();
	ArrayList<String> pnrnmbr = new ArrayList<String>();
	ArrayList<String> totalfare = new ArrayList<String>();
	ArrayList<String> from = new ArrayList<String>();
	ArrayList<String> to = new ArrayList<String>();
	ArrayList<String> bookedseat = new ArrayList<String>();
	ArrayList<String> operator_name = new ArrayList<String>();
	ArrayList<String> bookedon = new ArrayList<String>();
	ArrayList<String> status = new ArrayList<String>();
	ArrayList<String> bookingid = new ArrayList<String>();
	ArrayList<String> etstnmbfr = new ArrayList<String>();

	/**
	 * Rows built by setList. The adapter stores this same list as its visible list, so filtering
	 * clears and refills this field too.
	 */
	ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();
	ListView list;
	EditText editsearch;
	ListViewAdapter adapter;

	/**
	 * Progress dialog shared by the report load and the cancel flow. It is not cancelable by the
	 * user, so each path must dismiss or cancel it in code.
	 */
	private Dialog dialog;
	String recstring;
	RelativeLayout norecord;

	/**
	 * One checkbox per seat in the partial-cancel dialog, created again each time the dialog
	 * opens.
	 */
	CheckBox[] cb;
	/**
	 * Seats of the booking being cancelled, split on commas from its booked-seat string.
	 */
	String[] nmbrof_seat;
	int nmbr_seat;
	/**
	 * Checked seats, each followed by a comma, for example "12,14,". Both buttons of the
	 * partial-cancel dialog reset it.
	 */
	StringBuilder sb = new StringBuilder();
	/**
	 * etstnmbr, bookid and seats are copied from the tapped row before the cancellability check,
	 * and both cancel dialogs read them later.
	 */
	String etstnmbr;
	String bookid;
	String seats;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(
				R.layout.activity_transaction_bus, null, false);
		// A DrawerLayout treats its first child as the main content, so the report layout is
		// inserted at index 0.
		drawer.addView(contentView, 0);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		getSupportActionBar().setTitle("Bus Report");
		list = (ListView) findViewById(R.id.list_search);
		// The progress dialog is shown before the fetch starts. fetchData or setList dismisses it
		// on every path the fetch takes.
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.setCancelable(false);
		dialog.show();
		norecord = (RelativeLayout) findViewById(R.id.norecord);

		// The fetch runs in the background, so the adapter stays null until setList runs on the UI
		// thread.
		fetchData();

		editsearch = (EditText) findViewById(R.id.serch_et);
		editsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			// Filtering reruns on every edit with the lowercased search text.
			@Override
			public void afterTextChanged(Editable arg0) {
				String text = editsearch.getText().toString()
						.toLowerCase(Locale.getDefault());
				// No adapter exists when the report failed to load.
				if (adapter != null) {
					adapter.filter(text);
				}

			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	/**
	 * Reads the login values from shared preferences, with "" as the default, and sends the
	 * "busreport" operation. The worker thread blocks on request.execute().get() until the server
	 * replies.
	 */
	private void fetchData() {

		settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		String devip = settings.getString("devip", "").toString();
		String devid = settings.getString("devid", "").toString();
		String mcode = settings.getString("mcode", "").toString();

		final ArrayList<String> key = new ArrayList<String>();
		final ArrayList<String> data = new ArrayList<String>();
		String urll = getString(R.string.domain_name);
		data.add(urll);
		data.add("busreport");
		data.add(mcode);
		data.add(devid);
		data.add(devip);
		// Keys pair with data by position: key i names data i. Both lists must be added to in the
		// same order.
		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");

		new Thread() {
			public void run() {
				GetResponce request = new GetResponce(ctx, key, data);

				try {
					String res = request.execute().get();
					// The raw response goes to the log unless it happens to contain "Toast".
					showToast(res);

					JSONObject jobj = new JSONObject(res);
					JSONArray jsonarray=  jobj.getJSONArray("busreport");
				    // Only the first element's ResponseCode decides success, and contains("1")
				    // also accepts codes such as "10" or "21".
				    JSONObject jObj = jsonarray.getJSONObject(0);		    
					if (jObj.getString("ResponseCode").contains("1")) {
						// Each element must carry all twelve fields. A missing key throws a
						// JSONException, which is caught below, and the lists may then be left
						// partly filled.
						for (int i = 0; i < jsonarray.length(); i++) {
							 JSONObject jsonobject= jsonarray.getJSONObject(i);
							bookingid.add(jsonobject.getString("BookingKid"));
							orderno.add(jsonobject.getString("CstOrderID"));
							pnrnmbr.add(jsonobject.getString("PNRNo"));
							bookedon.add(jsonobject.getString("BookingDate"));						 							
							totalfare.add(jsonobject.getString("TotalFair"));
							operator_name.add(jsonobject.getString("OpratorName"));
							from.add(jsonobject.getString("fromcity"));
							to.add(jsonobject.getString("Tocity"));
							bookedby.add(jsonobject.getString("BookedByName"));
							status.add(jsonobject.getString("Status"));
							bookedseat.add(jsonobject.getString("Seats"));
							etstnmbfr.add(jsonobject.getString("EtsNo"));								
						}									
						// setList dismisses the progress dialog itself once the list is bound.
						setList();
					} else {
						dialog.dismiss();
						// This server message means the session was taken by another device, so
						// the user is sent to Login.
						if (jObj.getString("ResponseStatus").contains(
								"Your account not active")) {
							showToast("Toast Other Device Is Logged Please Login Again !!");
							Intent intent = new Intent(getApplicationContext(),
									Login.class);
							startActivity(intent);

						} else {
							showToast("Toast " + jObj.getString("ResponseStatus"));

						}

					}

				} catch (InterruptedException e) {
					dialog.dismiss();
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					dialog.dismiss();
					showToast("Toast ExecutionException");
				} catch (JSONException e) {
					dialog.dismiss();
					showToast("Toast Error In Getting Data From Server");
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Messages that contain "Toast" are shown from their first space onward, so "Toast Error In
	 * Getting Data From Server" shows " Error In Getting Data From Server". Other strings are only
	 * logged under the tag "result". The work is posted to the UI thread, so worker threads may
	 * call this.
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

	public void setList() {
		runOnUiThread(new Runnable() {

			public void run() {

				// The row count is taken from orderno, and every other list is read at the same
				// index.
				for (int i = 0; i < orderno.size(); i++) {
					RechargeData booking = new RechargeData(bookingid.get(i),
							orderno.get(i), pnrnmbr.get(i), bookedon.get(i),
							totalfare.get(i), operator_name.get(i),
							from.get(i), to.get(i), bookedby.get(i),
							status.get(i), bookedseat.get(i),etstnmbfr.get(i));
					arraylist.add(booking);
				}

				// Pass results to ListViewAdapter Class

				if (arraylist.size() == 0) {
					norecord.setVisibility(View.VISIBLE);
				} else {
					norecord.setVisibility(View.GONE);
				}
				adapter = new ListViewAdapter(ctx, arraylist);

				// Binds the Adapter to the ListView
				list.setAdapter(adapter);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Appends the seat with a trailing comma, so checking "12" and then "14" gives "12,14,".
	 */
	public void chechboxcheck(String seat) {
		sb.append(seat + ",");
	}

	public void checkboxuncheck(String seat) {
		// Removes the "seat," entry, matched whole between commas. The extra 1 in the end index
		// covers the trailing comma, so "12,14," minus "12" leaves "14,", and "12,2," minus "2"
		// leaves "12,".
		int pos = ("," + sb).indexOf("," + seat + ",");
		sb = sb.delete(pos, seat.length() + pos + 1);
	}

	/**
	 * Sends the "finalcancelbusticket" operation with the cancel request, remarks and booking id,
	 * using the same key and data pairing as fetchData. On success it shows the server's
	 * ResponseStatus and closes the progress dialog that was opened when the cancel button was
	 * tapped.
	 */
	private void FinalCancelTicket(String canreq, String remarks, String bookid) {
		settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		String devip = settings.getString("devip", "").toString();
		String devid = settings.getString("devid", "").toString();
		String mcode = settings.getString("mcode", "").toString();

		final ArrayList<String> key = new ArrayList<String>();
		final ArrayList<String> data = new ArrayList<String>();
		String urll = getString(R.string.domain_name);
		data.add(urll);
		data.add("finalcancelbusticket");
		data.add(mcode);
		data.add(devid);
		data.add(devip);
		data.add(canreq);
		data.add(remarks);
		data.add(bookid);
		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		key.add("canreq");
		key.add("remarks");
		key.add("bkid");

		new Thread() {
			public void run() {
				GetResponce request = new GetResponce(ctx, key, data);

				try {
					String res = request.execute().get();
					showToast(res);

					JSONObject jobj = new JSONObject(res);
					JSONArray jsonarray=  jobj.getJSONArray("finalcancelbusticket");
				    JSONObject jObj = jsonarray.getJSONObject(0);
					// The same contains("1") test as the report load decides success.
					if (jObj.getString("ResponseCode").contains("1")) {
						showToast("Toast " + jObj.getString("ResponseStatus"));
						dialog.dismiss();	
						
					} 
					else {
						dialog.dismiss();
						if (jObj.getString("ResponseStatus").contains(
								"Your account not active")) {
							showToast("Toast Other Device Is Logged Please Login Again !!");
							Intent intent = new Intent(getApplicationContext(),
									Login.class);
							startActivity(intent);

						} else {
							showToast("Toast " + jObj.getString("ResponseStatus"));

						}

					}

				} catch (InterruptedException e) {
					dialog.dismiss();
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					dialog.dismiss();
					showToast("Toast ExecutionException");
				} catch (JSONException e) {
					dialog.dismiss();
					showToast("Toast Error In Getting Data From Server");
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Builds the partial-cancel dialog, with one checkbox per seat in nmbrof_seat and a remarks
	 * field below them. Checking a box calls chechboxcheck and unchecking it calls
	 * checkboxuncheck, so sb holds exactly the seats that are checked. The progress dialog stays
	 * open behind this one until Yes or No is pressed.
	 */
	public void CancelDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
			
				LinearLayout ll = new LinearLayout(Bus_TransactionReport.this);
				LinearLayout.LayoutParams layoutParams_edit = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				final EditText editText = new EditText(Bus_TransactionReport.this);
				editText.setLayoutParams(layoutParams_edit);
				editText.setHint("Remarkes");
				layoutParams_edit.setMargins(0, 20, 0, 0);			
				
					
				// split always returns at least one element, so the loop below runs at least once
				// and sets the layout's vertical orientation.
				cb=new CheckBox[nmbrof_seat.length];
				for(int i=0;i<nmbrof_seat.length;i++){
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
				 layoutParams.setMargins(0, 20, 0, 0);
			     ll.setLayoutParams(layoutParams);
			     ll.setOrientation(LinearLayout.VERTICAL);
					cb[i] = new CheckBox(Bus_TransactionReport.this);
					cb[i].setLayoutParams(layoutParams);
					cb[i].setText(nmbrof_seat[i]);
					ll.addView(cb[i]);
					cb[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							if (buttonView.isChecked()) {
								chechboxcheck(buttonView.getText().toString());
							} else {
								checkboxuncheck(buttonView.getText().toString());
							}
						}
					});
				
				}
				ll.addView(editText);			
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Bus_TransactionReport.this);
				builder.setTitle("cancel ticket summery");
				builder.setMessage("choose ticket for cancel")	
					.setView(ll)				
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								// Inside these listeners the parameter named dialog shadows the
								// field, so the progress dialog is reached through
								// Bus_TransactionReport.this.dialog.
								public void onClick(DialogInterface dialog, int id) {
									// Yes with no seat checked cancels nothing.
									if (sb.length() == 0) {
										Bus_TransactionReport.this.dialog.cancel();
										showToast("Toast please select atleast one seat");
										return;
									}
									// jsonwriterforcancel turns the ETS number and seat list into
									// the cancel request. Its result is concatenated with "" to
									// form a string.
									jsonwriterforcancel jwc= new jsonwriterforcancel();
								
						// The substring drops sb's trailing comma, so "12,14," becomes "12,14".
						String	canreq=""+jwc.jsonwriterforcancel(Bus_TransactionReport.this, etstnmbr, sb.toString().substring(0,sb.toString().length()-1));
						String	 remarks=editText.getText().toString();
						// sb is cleared before the request so the next dialog starts with no seats
						// checked.
						sb.setLength(0);
						// The progress dialog is still showing here, and FinalCancelTicket closes
						// it when its request ends.
						FinalCancelTicket( canreq,  remarks,  bookid);
						
								}
							})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Bus_TransactionReport.this.dialog.cancel();
							// Declining also clears sb, so seats checked here do not carry over to
							// the next booking.
							sb.setLength(0);
									}
								}).show();
					
			}
		});
	}
	/**
	 * Builds the all-seats cancel dialog, used when the booking cannot be partly cancelled. It
	 * shows every booked seat and asks only for remarks. Yes sends the full seats string with no
	 * selection step, and No only closes the progress dialog.
	 */
	public void CancelDialog2() {
		runOnUiThread(new Runnable() {
			public void run() {
			
			     LinearLayout ll = new LinearLayout(Bus_TransactionReport.this);
			     LinearLayout.LayoutParams layoutParams_edit = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			     ll.setLayoutParams(layoutParams_edit);
			
			    final EditText editText = new EditText(Bus_TransactionReport.this);
				editText.setLayoutParams(layoutParams_edit);
				editText.setHint("Remarks");
				ll.addView(editText);
			
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Bus_TransactionReport.this);
				builder.setTitle("cancel ticket summery");
				builder.setMessage("You Need to Cancel All Ticket Seats:-"+seats)	
					.setView(ll)				
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									jsonwriterforcancel jwc= new jsonwriterforcancel();
								
						// The request carries every seat of the booking, taken from the seats
						// field set when the row was tapped.
						String	canreq=""+jwc.jsonwriterforcancel(Bus_TransactionReport.this, etstnmbr, seats);
						String	 remarks=editText.getText().toString();
						FinalCancelTicket( canreq,  remarks,  bookid);
							}
						})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Bus_TransactionReport.this.dialog.cancel();						
									}
								}).show();
					
			}
		});
	}

	/**
	 * Holds one booking row. Its fields are set only by the constructor and are read through the
	 * getters that getView and the cancel flow use.
	 */
	public class RechargeData {

		
		private String bookingid;
		private String orderno;
		private String pnr;
		private String bookedon;
		private String total_fare;
		private String operatorname;
		private String to;
		private String from;
		private String bookedby;
		private String status;
		private String bookedseat;
		private String etstnmbr;

		/**
		 * The constructor takes from before to, and its arguments must follow the order used in
		 * setList.
		 */
		public RechargeData(String bookingid, String orderno, String pnrnmbr,
				String bookedon, String totalfare, String operator_name,
				String from, String to, String bookedby, String status,
				String bookedseat, String etstnmbr) {
			this.bookingid = bookingid;
			this.orderno = orderno;
			this.pnr = pnrnmbr;
			this.bookedon = bookedon;
			this.total_fare = totalfare;
			this.operatorname = operator_name;
			this.total_fare = totalfare;
			this.to = to;
			this.from = from;
			this.bookedby = bookedby;
			this.status = status;
			this.bookedseat = bookedseat;
			this.etstnmbr = etstnmbr;
		}

		public String getBookedby() {
			return bookedby;
		}

		public String getOrderno() {
			return orderno;
		}

		public String getPnr() {
			return pnr;
		}

		public String getTotal_fare() {
			return total_fare;
		}

		public String getFrom() {
			return from;
		}

		public String getTo() {
			return to;
		}

		public String getBookedseat() {
			return bookedseat;
		}

		public String getOperatorname() {
			return operatorname;
		}

		public String getBookedon() {
			return bookedon;
		}

		public String getStatus() {
			return status;
		}

		public String getBookingid() {
			return bookingid;
		}

		public String getEtstnmbr() {
			return etstnmbr;
		}
	}

	/**
	 * Backs the report ListView. datalist is the list that is displayed, and arraylist is a
	 * private copy used as the unfiltered source for filter.
	 */
	class ListViewAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater inflater;
		private List<RechargeData> datalist = null;
		private ArrayList<RechargeData> arraylist;

		public ListViewAdapter(Context context,
				List<RechargeData> reportlist) {
			mContext = context;
			// The list passed in is stored by reference, so filter changes the activity's
			// arraylist field as well.
			this.datalist = reportlist;
			inflater = LayoutInflater.from(mContext);
			// This copy is made once and is never filtered, so filter can restore every row from
			// it.
			this.arraylist = new ArrayList<RechargeData>();
			this.arraylist.addAll(reportlist);
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public RechargeData getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		/**
		 * A new row view is inflated on every call and the recycled view is not reused. The holder
		 * only gathers the row's views for the binding below.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			final ViewHolder holder = new ViewHolder();
			view = inflater.inflate(R.layout.bus_report_item, null);

			holder.bookedby = (TextView) view.findViewById(R.id.mob);
			holder.orderno = (TextView) view.findViewById(R.id.transaction);
			holder.add = (Button) view.findViewById(R.id.add_bt);
			holder.pnr = (TextView) view.findViewById(R.id.date);
			holder.totalfare = (TextView) view.findViewById(R.id.amt);
			holder.fromto = (TextView) view.findViewById(R.id.fromto);
			holder.bookedseat = (TextView) view.findViewById(R.id.bookseat);
			holder.operatorname = (TextView) view.findViewById(R.id.op_name);
			holder.bookedon = (TextView) view.findViewById(R.id.bookedon_date);
			holder.status = (TextView) view.findViewById(R.id.status);
			holder.cancel_ticket=(Button)view.findViewById(R.id.cancelticket);		
			view.setTag(holder);

			holder.bookedby.setText(datalist.get(position).getBookedby());
			holder.orderno.setText(datalist.get(position).getOrderno());
			holder.pnr.setText(datalist.get(position).getPnr());
			holder.totalfare.setText(datalist.get(position).getTotal_fare());
			holder.fromto.setText(datalist.get(position).getFrom()
					+ " to " + datalist.get(position).getTo());
			holder.bookedseat
					.setText(datalist.get(position).getBookedseat());
			holder.operatorname.setText(datalist.get(position)
					.getOperatorname());
			holder.bookedon.setText(datalist.get(position).getBookedon());
			holder.status.setText(datalist.get(position).getStatus());
			// Only an exact "Cancelled" status hides the print and cancel buttons; any other value
			// shows them.
			if(datalist.get(position).getStatus().compareTo("Cancelled")==0){
				holder.add.setVisibility(Button.GONE);	
				holder.cancel_ticket.setVisibility(Button.GONE);
			}
			else{
				holder.add.setVisibility(Button.VISIBLE);	
				holder.cancel_ticket.setVisibility(Button.VISIBLE);	
				
			}
			// The print button opens TicketPrint_WebView and passes the row's ETS number and
			// booking id as the extras "etstnmbr" and "bookid".
			holder.add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Bus_TransactionReport.this,
							TicketPrint_WebView.class);
					String etstnmbr = datalist.get(position).getEtstnmbr();
					String bookid = datalist.get(position).getBookingid();
					intent.putExtra("etstnmbr", etstnmbr);
					intent.putExtra("bookid", bookid);
					startActivity(intent);
				}
			});
			// The cancel button first shows the progress dialog, then copies the row's booking
			// into the activity fields. The booked seats, such as "12,14", are split into
			// {"12","14"} for the checkbox dialog. The whole seat list is then sent as
			// "checkcancelbusticket" to ask whether the booking may be cancelled.
			holder.cancel_ticket.setOnClickListener(new View.OnClickListener() {

                 @Override
                 public void onClick(View v) {
               dialog.show();
               bookid =datalist.get(position).getBookingid();
               etstnmbr =datalist.get(position).getEtstnmbr();
               seats=datalist.get(position).getBookedseat();
               nmbrof_seat=seats.split(",");  
           	
               jsonwriterforcancel jwc= new jsonwriterforcancel();
				String	canreq=""+jwc.jsonwriterforcancel(Bus_TransactionReport.this, etstnmbr, seats);	

				settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
				String devip = settings.getString("devip", "").toString();
				String devid = settings.getString("devid", "").toString();
				String mcode = settings.getString("mcode", "").toString();

				final ArrayList<String> key = new ArrayList<String>();
				final ArrayList<String> data = new ArrayList<String>();
				String urll = getString(R.string.domain_name);
				data.add(urll);
				data.add("checkcancelbusticket");
				data.add(mcode);
				data.add(devid);
				data.add(devip);
				data.add(canreq);
				key.add("url");
				key.add("OPERATIONNAME");
				key.add("mcode");
				key.add("deviceid");
				key.add("loginip");
				key.add("canreq");			
				System.out.println("Key" + key + "Data" + data);

				new Thread() {
					public void run() {
						GetResponce request = new GetResponce(ctx, key, data);

						try {
							String res = request.execute().get();
							System.out.println("response..." + res);

							JSONObject jobj = new JSONObject(res);
							JSONArray jsonarray=  jobj.getJSONArray("checkcancelbusticket");
						    JSONObject jObj = jsonarray.getJSONObject(0);
							if (jObj.getString("ResponseCode").contains("1")) {

									// ResponseStatus holds a second JSON object as a string, so it
									// is parsed again. Its flags are compared to "true" ignoring
									// case.
									JSONObject	jbj=new JSONObject( jObj.getString("ResponseStatus"));
									
									if (jbj.getString("IsCallSucess").compareToIgnoreCase("true")==0) {
										if (jbj.getString("Cancellable").compareToIgnoreCase("true")==0) {
											// A partly cancellable booking gets the seat
											// checkboxes, and any other cancellable booking gets
											// the all-seats dialog. In both cases the progress
											// dialog stays open until the user answers.
											if (jbj.getString("partiallyCancellable").compareToIgnoreCase("true")==0) {
												CancelDialog();
											} 
											else {
												CancelDialog2();
											}
										}
										else {
											// When the booking cannot be cancelled, or the call
											// did not succeed, the progress dialog is closed here
											// and the reason is shown.
											dialog.cancel();
											showToast("Toast cancellation process not possible");
										}
									}
									else {
										dialog.cancel();
										showToast("Toast " + jbj.getString("message"));
									}				
								} 
								else {
								// This branch uses the same account-inactive handling as
								// fetchData.
								dialog.dismiss();
								if (jObj.getString("ResponseStatus").contains(
										"Your account not active")) {
									showToast("Toast Other Device Is Logged Please Login Again !!");
									Intent intent = new Intent(Bus_TransactionReport.this,
											Login.class);
									startActivity(intent);

								} else {
									showToast("Toast " + jObj.getString("ResponseStatus"));

								}

							}

						} catch (InterruptedException e) {
							dialog.dismiss();
							showToast("Toast InterruptedException");
						} catch (ExecutionException e) {
							dialog.dismiss();
							showToast("Toast ExecutionException");
						} catch (JSONException e) {
							dialog.dismiss();
							showToast("Toast Error In Getting Data From Server");
							e.printStackTrace();
						}
					}
				}.start();                
                 }
			});
			
          return view;
       }

		/**
		 * With empty text, filter restores every row from the copy. Otherwise it keeps rows whose
		 * lowercased PNR starts with the text, so "ab" matches "AB123" but not "XAB1". The "no
		 * record" view follows whether anything is left to show, and notifyDataSetChanged redraws
		 * the list.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			// datalist is cleared first, so the rows left after this call are only those added
			// back below.
			datalist.clear();
			if (charText.length() == 0) {

				if (arraylist.size() == 0) {
					norecord.setVisibility(View.VISIBLE);
				} else {
					norecord.setVisibility(View.GONE);
				}
				datalist.addAll(arraylist);
			} else {
				for (RechargeData booking : arraylist) {
					if (booking.getPnr().toLowerCase(Locale.getDefault())
							.startsWith(charText)) {
						datalist.add(booking);
					}
				}

				if (datalist.size() == 0) {
					norecord.setVisibility(View.VISIBLE);
				} else {
					norecord.setVisibility(View.GONE);
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Holds the views of one row. It is set as the row's tag, but getView does not read it
		 * back.
		 */
		public class ViewHolder {
			TextView bookedby;
			TextView orderno;
			TextView pnr;
			TextView totalfare;
			TextView fromto;
			TextView bookedseat;
			TextView operatorname;
			TextView bookedon;
			TextView status;
			Button cancel_ticket;
			Button add;

		}
	}
}
