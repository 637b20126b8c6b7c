/*
 * Fetches the online parameters of one environment on a daemon Timer thread, immediately and then
 * every refreshInterval ms. It hands the key-value map to OnlineConfigManager, which stores the
 * map on its next access. Calling init again cancels the previous timer, so only one schedule
 * runs. Failures are logged and skipped, and the next tick simply tries again.
 */
package com.evdanix.onlineconfig.api;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fetches the online parameters of the given environment from the config server at once and then
 * every refreshInterval ms, and hands them to OnlineConfigManager.
 */
public class OnlineConfigAgent {

    private static Timer timer;

    public static synchronized void init(final int environment, long refreshInterval) {
        if (timer != null) {
            timer.cancel();
        }
        // The daemon timer never keeps the process alive. Delay 0 runs the first fetch at once,
        // and refreshInterval must be positive or schedule throws.
        timer = new Timer("OnlineConfigAgent", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                fetch(environment);
            }
        }, 0, refreshInterval);
    }

    /**
     * GET onlineconfig/getParams?environment=N answers {"state":0,"stateInfo":"","resInfo":{"key":"value",...}}.
     */
    private static void fetch(int environment) {
        HttpURLConnection connection = null;
        try {
            // The base address comes from the msj.server system property. It must end with a
            // slash, since the path is appended directly.
            URL url = new URL(System.getProperty("msj.server", "http://config.example/") + "onlineconfig/getParams?environment=" + environment);
            connection = (HttpURLConnection) url.openConnection();
            // Connecting and reading each give up after 10 s, which lands in the catch below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The whole body is read in 4 KB chunks and decoded as UTF-8 before parsing.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            JSONObject resInfo = json.optJSONObject("resInfo");
            // A missing state counts as -1, so only an explicit state 0 together with a resInfo
            // object is accepted.
            if (json.optInt("state", -1) != 0 || resInfo == null) {
                Log.e("OnlineConfigAgent", "getParams failed: " + json.optString("stateInfo"));
                return;
            }
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = resInfo.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value is kept as a string; optString renders numbers and booleans as text.
                values.put(key, resInfo.optString(key));
            }
            OnlineConfigManager.getInstance().setFetched(values);
        } catch (Exception e) {
            Log.e("OnlineConfigAgent", "getParams failed", e);
        } finally {
            // The finally block disconnects after success, after an exception and after the early
            // return alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
