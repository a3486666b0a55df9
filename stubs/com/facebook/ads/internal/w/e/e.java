// Stand-in for the Facebook Audience Network SDK internals (not rebuilt here) that k.java and g.java call.
// The pinger: a GET of each URL with the params as its query, off the main thread.
package com.facebook.ads.internal.w.e;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class e extends AsyncTask<String, Void, Void> {
    private final Map<String, String> params;

    public e(Context context, Map<String, String> params) {
        this.params = params;
    }

    @Override
    protected Void doInBackground(String... urls) {
        for (String url : urls) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    builder.appendQueryParameter(param.getKey(), param.getValue());
                }
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception ex) {
                // a lost ping is not retried
            }
        }
        return null;
    }
}
