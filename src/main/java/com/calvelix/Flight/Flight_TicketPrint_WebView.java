/*
 * Shows the printed ticket page for the "bookid" intent extra in a JavaScript-enabled WebView.
 */
package com.calvelix.Flight;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.calvelix.R;

public class Flight_TicketPrint_WebView extends AppCompatActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticketprint_webview);
		webView = (WebView) findViewById(R.id.ticket_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Uri.encode percent-escapes the booking id so it stays inside the pnrno query parameter.
		webView.loadUrl("https://www.ticketprint.example/FlightTicketPrint.aspx?pnrno="+Uri.encode(getIntent().getStringExtra("bookid")));

	}
}
