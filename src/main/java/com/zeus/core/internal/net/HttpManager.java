/*
 * Callbacks run on a fresh worker thread, not the caller's, and connect and read each have a
 * 10-second timeout. request picks GET or POST by whether a body is given, and uploadInfo posts to
 * the config's upload URL and only logs the outcome. Any IOException, including a timeout or a
 * malformed URL, becomes onFailed with code -1.
 */
package com.zeus.core.internal.net;

import com.zeus.core.callback.RequestCallback;
import com.zeus.core.internal.app.AppConfig;
import com.zeus.core.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests, each on a daemon thread of its own. The callback hears onSuccess with the body
 * on 200, otherwise onFailed.
 */
public final class HttpManager {

    private static final String TAG = HttpManager.class.getName();
    /**
     * Applied to both connect and read, so a stalled server fails the request after about 10 s in
     * either phase.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    public static void sendRequest(String url, RequestCallback callback) {
        request(url, null, callback);
    }

    public static void sendFallbackRequest(String url, RequestCallback callback) {
        request(url, null, callback);
    }

    /**
     * POSTs the text to the config's upload URL and logs the answer.
     */
    public static void uploadInfo(String info) {
        request(AppConfig.getUploadUrl(), info, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d(TAG, "[upload info success] " + response);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.w(TAG, "[upload info failed] code=" + code + ",msg=" + msg);
            }
        });
    }

    /**
     * GETs the url, or POSTs the body when there is one.
     */
    private static void request(final String url, final String body, final RequestCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // new URL throws MalformedURLException, an IOException, so a bad URL ends in
                    // onFailed(-1) on the worker thread.
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    // Setting doOutput makes HttpURLConnection send POST; without a body the
                    // request stays GET.
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                        // The body is written and the stream closed before getResponseCode, which
                        // sends the request.
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes("UTF-8"));
                        }
                    }
                    int code = connection.getResponseCode();
                    // Only exactly 200 counts as success; any other code, even 204, goes to
                    // onFailed with the server's message.
                    if (code == HttpURLConnection.HTTP_OK) {
                        callback.onSuccess(read(connection.getInputStream()));
                    } else {
                        callback.onFailed(code, connection.getResponseMessage());
                    }
                } catch (IOException e) {
                    callback.onFailed(-1, e.getMessage());
                } finally {
                    if (connection != null) {
                        // disconnect runs on every path, including after a callback throws.
                        connection.disconnect();
                    }
                }
            }
        });
        // Daemon, so a pending request doesn't keep the process from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4 KB chunks until no more bytes come, then decodes the whole body at once as
        // UTF-8, so multi-byte characters split across chunks stay intact.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
