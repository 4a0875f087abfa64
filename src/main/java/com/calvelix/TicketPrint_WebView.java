/*
 * Shows a printable bus ticket by loading a web page keyed by the two ticket identifiers passed in
 * the intent extras, with JavaScript enabled.
 */
package com.calvelix;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class TicketPrint_WebView extends AppCompatActivity {
	 WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticketprint_webview);

		webView=(WebView)findViewById(R.id.ticket_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Uri.encode escapes each extra before it goes into the query string, so a space becomes
		// %20 and an & cannot split a parameter.
		webView.loadUrl("http://www.ticketservice.example/BusTicketPrint.aspx?EstNo="+Uri.encode(getIntent().getStringExtra("etstnmbr"))+"&Bn="+Uri.encode(getIntent().getStringExtra("bookid")));
	}

}
