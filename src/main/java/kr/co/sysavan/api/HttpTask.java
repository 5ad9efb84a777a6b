/*
 * Runs one HTTP exchange off the main thread. doInBackground opens the connection, writes the form
 * body when params is set, reads the whole answer into response and returns whether the status was
 * 2xx. onPostExecute then hands both values to the callback. ApiSettings.sendRequest builds the
 * task, and as an AsyncTask each instance can be executed once.
 */
package kr.co.sysavan.api;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One request: GET when params is null, otherwise a form POST. The callback runs on the main
 * thread with true and the body for a 2xx answer, otherwise false.
 */
public class HttpTask extends AsyncTask<Long, Void, Boolean> {

    public interface HttpCallback {
        void onResult(boolean result, String response);
    }

    private final String url;
    private final String params;
    private final HttpCallback callback;
    private String response = null;

    HttpTask(String url, String params, HttpCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Long... unused) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 15 s between reads; a timeout is an IOException and yields
            // false.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (params != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(params.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = conn.getResponseCode();
            // For an error status of 400 and up, HttpURLConnection throws here, which ends in the
            // false branch.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            response = buf.toString("UTF-8");
            return code >= 200 && code < 300;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // response is still null when no body was read, as after any IOException.
        callback.onResult(result, response);
    }
}
