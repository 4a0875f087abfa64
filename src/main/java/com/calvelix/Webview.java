package com.calvelix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * Shows the payment gateway page whose address PaymentClass passes as "url" in the "map" extra.
 */
public class Webview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        HashMap<?, ?> map = (HashMap<?, ?>) getIntent().getSerializableExtra("map");
        webView.loadUrl(String.valueOf(map.get("url")));
    }
}
