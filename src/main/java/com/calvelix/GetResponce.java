/*
 * Posts one URL-encoded form to the address in data index 0 and returns the reply body as a
 * string. Each later data entry is sent under the key at the same index, so key must be at least
 * as long as data, and key index 0 is never sent. The connection is opened and the form written
 * first, then the response is read. A failure at each stage returns its own fixed message instead
 * of throwing.
 */
package com.calvelix;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The form POST of LogInTab.LoginVerify as a class. data index 0 is the URL, and indices 1 onward
 * are sent as fields named by the matching key entries. Callers run it with execute().get() from a
 * worker thread, so it touches no view and never returns null.
 */
public class GetResponce extends AsyncTask<String, String, String> {

    Context ctx;
    ArrayList<String> key;
    ArrayList<String> data;

    public GetResponce(Context ctx, ArrayList<String> key, ArrayList<String> data) {
        this.ctx = ctx;
        this.key = key;
        this.data = data;
    }

    @Override
    protected String doInBackground(String... params) {
        // Assigned only inside the first try, whose catch returns, so the second block can always
        // use it.
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(data.get(0)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            Uri.Builder builder = new Uri.Builder();
            // Example: key [url, OPERATIONNAME, mcode] and data [address, login, 42] give the body
            // OPERATIONNAME=login&mcode=42.
            for (int ite = 1; ite < data.size(); ite++) {
                builder.appendQueryParameter(key.get(ite), data.get(ite));
            }
            String query = builder.build().getEncodedQuery();

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            return "exception";
        }

        try {
            // Any status other than 200 yields this message without reading the body; the finally
            // block still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Connection Error";
            }
            InputStream input = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            StringBuilder result = new StringBuilder();
            String line;
            // readLine drops line breaks, so a multi-line body comes back joined into one line.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "Network Error Try Again";
        } finally {
            conn.disconnect();
        }
    }
}
