/*
 * Shows the partner sign-up web page inside a WebView with JavaScript turned on so the page's
 * scripts run; the action bar's Up button closes the activity, and other menu items get the
 * default handling.
 */
package com.calvelix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;

public class PartnerRegWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_web);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = (WebView) findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);


        webView.loadUrl("http://www.signup-portal.example/membersignup.aspx");
        webView.canGoBack();



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // android.R.id.home is the Up arrow enabled in onCreate; finishing returns to the
            // previous screen.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
