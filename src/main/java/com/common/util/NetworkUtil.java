/*
 * Runs WeChat API GET requests off the main thread and hands each response body back to the
 * caller's handler, which handles it on its own looper. The optional host property lets tests send
 * these requests to a local server.
 */
package com.common.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.common.sdk.BuglySDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {
    private static String TAG = "JJJ_NetworkUtil";
    /**
     * System property that, when set, replaces the scheme and host of the WeChat API URLs, e.g.
     * http://127.0.0.1:8080 for a server on this machine.
     */
    public static final String WX_API_HOST = "wxapi.host";

    /**
     * GETs the url on a background thread and sends the body, read as UTF-8, to the handler as
     * message what, under the key "result" of its data. A failure is logged and sends nothing.
     */
    public static void sendWxAPI(final Handler handler, final String url, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String host = System.getProperty(WX_API_HOST);
                    // In the url, indexOf("://") + 3 is where the host begins and the next '/'
                    // starts the path. The path and query are kept and only the scheme and host
                    // are swapped, so the url needs a path.
                    String target = host == null ? url : host + url.substring(url.indexOf('/', url.indexOf("://") + 3));
                    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // HttpURLConnection throws IOException here for error statuses, so those also
                    // end in the catch and send nothing.
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    Bundle data = new Bundle();
                    // The body is decoded only after every chunk is read, so a multi-byte
                    // character split between two reads stays whole.
                    data.putString("result", body.toString("UTF-8"));
                    Message msg = handler.obtainMessage(what);
                    msg.setData(data);
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    BuglySDK.postCatchedException(e);
                    Log.e(TAG, "sendWxAPI " + what + " failed: " + e);
                }
            }
        }).start();
    }
}
