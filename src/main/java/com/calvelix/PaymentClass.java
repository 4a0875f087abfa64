/*
 * Starts a payment for the purchase details given to the constructor and hands the user off to a
 * web view. SendAtom builds a gateway URL from those details and the current time, and fetchList
 * sends it as a Volley GET. The XML reply gives a redirect URL and four named params, which are
 * joined into a second URL and passed to Webview with the purchase details. The calling activity
 * is then finished. Only the many-argument constructor sets context, dialog and requestQueue, so
 * SendAtom must be called on an instance built that way. The context must also be an Activity,
 * since it is cast to one at the end.
 */
package com.calvelix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PaymentClass {

	/**
	 * Used for the dialog, the request queue, preferences and starting Webview; it is cast to
	 * Activity once the reply is handled.
	 */
	Context context;
	private Dialog dialog;
	RequestQueue requestQueue;
	String userid, mobile, optr_name, optr_code, payAmount, type,
			circle, promoamt, promoCode, promotype, date, emailid,recAmt,vVenderURL,history_id,returnUrl;

	/**
	 * Filled while parsing the gateway reply and read when the second request URL is built.
	 */
	String xmlURL    = "", 
			 xmltype = null;
	/**
	 * These start empty, so a param missing from the reply shows up as an empty value in the
	 * second URL rather than as "null".
	 */
	String xmlttype  = "", 
			 xmltempTxnId ="", 
			 xmltoken     ="", 
			 xmltxnStage ="";
	public PaymentClass() {
		
	}

	/**
	 * Stores every argument, then creates the spinner dialog and the queue that fetchList relies
	 * on.
	 */
	public PaymentClass(Context con, String userid, String mobile,
			String optr_name, String optr_code, String payAmount,
			String promoamt, String promoCode, String promotype,
			String type,  String recAmt,String history_id) {
		this.context = con;
		this.userid = userid;
		this.mobile = mobile;
		this.optr_name = optr_name;
		this.optr_code = optr_code;
		this.payAmount = payAmount;
		this.promoamt = promoamt;
		this.promoCode = promoCode;
		this.promotype = promotype;
		this.type = type;
		this.recAmt = recAmt;
		this.history_id = history_id;

		dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);

		requestQueue = Volley.newRequestQueue(context);

	}

	public void SendAtom() {
		// The dialog stays up until the reply is handled or the request fails; both paths dismiss
		// it.
		dialog.show();
		// date and returnUrl must be set before the URL string below is concatenated, or the
		// literal "null" would be sent in their place.
		date = getDate();
		returnUrl=getReturnUrl();
		emailid = context.getSharedPreferences(
				"LoginPrefs", Context.MODE_PRIVATE).getString("emailid", "");

		// history_id is sent as txnid and also embedded in the return URL, which ties both to the
		// same transaction.
		vVenderURL =
				"https://paynetzuat.atomtech.in/paynetz/epi/fts?login=YOUR_LOGIN&pass=YOUR_PASSWORD&ttype=NBFundTransfer"+
				"&prodid=NSE&amt="+payAmount+"&txncurr=INR&txnscamt=0&clientcode=007&txnid="+history_id+
				"&date="+date+"&udf2="+emailid+"&udf3="+userid+"&custacc=1234567890&ru="+returnUrl;

		// Only spaces are encoded, so a value with '&' or '=' would split into extra query params.
		// The date always carries one space between day and time, which becomes %20.
		vVenderURL = vVenderURL.replaceAll(" ", "%20");

		fetchList();

	}

    private String getReturnUrl()
    {
        String url="http://shop.example/APISMS/pgreturn.aspx?id="+history_id;


      return url;
    }

	private String getDate() {
		Calendar cal = Calendar.getInstance();
		// The pattern gives day/month/year and 24-hour time to the second, using the device's
		// default time zone and locale.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String strDate = sdf.format(cal.getTime());
		return strDate;
	}



	private void fetchList() {

		// Volley delivers both callbacks on the main thread, so they can touch the dialog and show
		// toasts directly.
		StringRequest strReq = new StringRequest(Request.Method.GET,
				vVenderURL,	new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("TAG", response.toString());
                System.out.println("response"+response);
				try {
					
					String vXMLStr = "";
			        String inputLine;
			        System.out.println("Getting Content");
			        
					// Lines are joined without separators, so the XML reaches the parser as one
					// line; getBytes and InputStreamReader both use the platform default charset.
					InputStream is = new ByteArrayInputStream(response.getBytes()) ;
					BufferedReader inBuf = new BufferedReader(new InputStreamReader(is));
					while ((inputLine = inBuf.readLine()) != null) {
			        	vXMLStr += inputLine;
			        }
			         inBuf.close();
			        System.out.println("Got Content");
			        System.out.println(vXMLStr);

		  			// parse XML from String
		  			DocumentBuilderFactory dbFactory 	= DocumentBuilderFactory.newInstance();
		  			try {
		  				// With this feature on, any document that has a DOCTYPE declaration is
		  				// rejected. A parser that lacks the feature keeps its defaults.
		  				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		  			} catch (ParserConfigurationException ignored) {
		  				// parser does not support this feature
		  			}
		  			DocumentBuilder dBuilder 			= dbFactory.newDocumentBuilder();
		  			InputSource isBuf = new InputSource();
		  			isBuf.setCharacterStream(new StringReader(vXMLStr));
		  			Document doc = dBuilder.parse(isBuf);
		  			
		  			// Normalizing merges adjacent text nodes, so item(0) below returns the whole
		  			// text of each element.
		  			doc.getDocumentElement().normalize();
		  			
		  			System.out.println("Root element :" + doc.getDocumentElement().getNodeName());
		  			NodeList nList = doc.getElementsByTagName("RESPONSE");
		  			
		  			// The second request is built and launched inside this loop, once per RESPONSE
		  			// element. With no RESPONSE element nothing is launched.
		  			for (int tempN = 0; tempN < nList.getLength(); tempN++) {
		  				Node nNode = nList.item(tempN);
		  				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
		  				 	Element eElement = (Element) nNode;
		  				  	System.out.println("URL : " + eElement.getElementsByTagName("url").item(0).getChildNodes().item(0).getNodeValue());
		  				 	// A missing url element, or one with no text, throws here; the outer
		  				 	// catch then shows the error toast.
		  				 	xmlURL = eElement.getElementsByTagName("url").item(0).getChildNodes().item(0).getNodeValue();
		  				  	NodeList aList = eElement.getElementsByTagName("param");
		  				 	for (int atrCnt = 0; atrCnt < aList.getLength(); atrCnt++) {
		  				 		// The param is chosen by its name attribute and its value is the
		  				 		// first child's text. Unknown names are ignored, and a repeated
		  				 		// name keeps the last value.
		  				 		String vParamName =
		  				 				aList.item(atrCnt).getAttributes().getNamedItem("name").getNodeValue();
		  				 		System.out.println("<br>paramName : : " + vParamName);
								  if (vParamName.equals("ttype")) {
									  xmlttype = aList.item(atrCnt).getChildNodes().item(0).getNodeValue();
								  }
								 	else if (vParamName.equals("tempTxnId")) {
								 		xmltempTxnId = aList.item(atrCnt).getChildNodes().item(0).getNodeValue();
		  				  		} else if (vParamName.equals("token")) {
		  				  			xmltoken = aList.item(atrCnt).getChildNodes().item(0).getNodeValue();
		  				  		} else if (vParamName.equals("txnStage")) {
		  				  			xmltxnStage = aList.item(atrCnt).getChildNodes().item(0).getNodeValue();
		  				  		}
		  				 	}

							  System.out.println("<br><b>URL               : </b>" + xmlURL);
							  System.out.println("<br><b>param : ttype     : </b>" + xmlttype);
							  System.out.println("<br><b>param : tempTxnId : </b>" + xmltempTxnId);
							  System.out.println("<br><b>param : token     : </b>" + xmltoken);
							  System.out.println("<br><b>param : txnStage  : </b>" + xmltxnStage);
		  				}

						String Atom2Request = xmlURL +
								"?ttype=" + xmlttype +
								"&tempTxnId=" + xmltempTxnId +
								"&token=" + xmltoken +
								"&txnStage=" + xmltxnStage;
						// As with the first URL, only spaces are escaped.
						Atom2Request = Atom2Request.replace(" ", "%20");
						  System.out.println("ATOM 2nd Request : " + Atom2Request);
						System.out.println("<br>ATOM 2nd Request : <br><b>" + Atom2Request + "</b>");
						// The purchase details travel with the URL so Webview receives everything
						// in one serializable extra.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("userid",userid);
						map.put("number",mobile);
						map.put("op_name",optr_name);
						map.put("optr_code",optr_code);
						map.put("type",type);
						map.put("payamt",payAmount);
						map.put("rcamt", recAmt);
						map.put("history_id",history_id);
						map.put("promoamt",promoamt);
						map.put("promoCode",promoCode);
						map.put("promotype",promotype);
						map.put("url", Atom2Request);

						dialog.dismiss();
						Intent rechrag = new Intent(context, Webview.class);
						rechrag.putExtra("map", map);
						context.startActivity(rechrag);
						((Activity) context).finish();

					}


				} catch (Exception ex) {
						// Any parse or lookup failure ends here; the toast includes the exception
						// text.
						dialog.dismiss();
						Toast.makeText(context, "Some Problem" + ex.toString(),
								Toast.LENGTH_LONG).show();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Volley", "Error");
				Toast.makeText(context, "Network Problem",
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});

		// The request runs asynchronously; SendAtom returns before any callback fires.
		requestQueue.add(strReq);
	}
}
