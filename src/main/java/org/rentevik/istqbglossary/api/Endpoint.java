/*
 * Base for the network tasks: doInBackground downloads the body of the first URL given to execute,
 * and each subclass parses that string in its own onPostExecute. loadingView is set only by the
 * one-argument constructor, so it is null in tasks built with the other one.
 */
package org.rentevik.istqbglossary.api;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class Endpoint extends AsyncTask<String, Void, String> {
    View loadingView;

    public Endpoint() {}

    public Endpoint(View loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    protected String doInBackground(String... urls) {

        // urls comes from the execute() call: urls[0] is the url.
        try {
            // fetchResults returns null when the request or read fails; the fixed message is
            // returned only if an IOException escapes, which can come only from closing the stream
            // in the finally block.
            return fetchResults(urls[0]);
        } catch (IOException e) {
            return "Unable to retrieve web page. URL may be invalid.";
        }

    }

    private String fetchResults(String urlString) throws IOException {
        InputStream is = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            is = conn.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8 );
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null)
            {
                // readLine strips line endings, so each line gets "\n" back, and a non-empty body
                // therefore ends with a newline.
                sb.append(line + "\n");
            }
            is.close();
            return sb.toString();

        } catch (Exception e) {
            Log.e("Exception", "Error: " + e.toString());
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return null;
    }
}
