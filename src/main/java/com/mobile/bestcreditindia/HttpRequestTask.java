/*
 * Each instance performs one request, because AsyncTask allows execute only once. Callers
 * therefore create a new task per request, with the complete URL and query string already built.
 */
package com.mobile.bestcreditindia;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs url on a background thread; the body (UTF-8) goes to callback.onMessage on the main thread,
 * a failed request (exception or no body) calls callback.onFinished() there.
 */
public class HttpRequestTask extends AsyncTask<Void, Void, String> {

    Context context;
    String url;
    ResponseCallback callback;

    public HttpRequestTask(Context context, String url, ResponseCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // getInputStream throws for HTTP error statuses such as 404 or 500. Those cases end in
            // the catch and reach onFinished rather than onMessage.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The body is read in 4096-byte chunks until read returns -1, and the whole body is
            // held in memory before decoding.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // A successful reply with an empty body is treated the same as an exception.
        if (result == null || result.length() == 0) {
            callback.onFinished();
        } else {
            callback.onMessage(result);
        }
    }
}
