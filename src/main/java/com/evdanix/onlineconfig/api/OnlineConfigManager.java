/*
 * Two-stage store for online parameters. The agent's timer thread hands over a fetched map, and
 * the next init or getConfig from a caller with a Context writes it into the online_config
 * preferences, replacing every earlier key. Both steps synchronize on the single instance, so a
 * handover can't interleave with a write.
 */
package com.evdanix.onlineconfig.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 在线参数: answers the keys from the app's preferences, where the values OnlineConfigAgent
 * fetched last are stored.
 */
public class OnlineConfigManager {

    private static final String PREFS_NAME = "online_config";

    private static OnlineConfigManager instance;

    /** values fetched by the agent and not yet stored */
    private Map<String, String> fetched;

    public static synchronized OnlineConfigManager getInstance() {
        if (instance == null) {
            instance = new OnlineConfigManager();
        }
        return instance;
    }

    /**
     * Stores the values the agent fetched since the last call; they replace the stored ones.
     */
    public synchronized void init(Context context) {
        if (fetched != null) {
            // clear comes before the puts in the same apply, so keys absent from the new fetch
            // disappear. fetched is then nulled so each map is stored only once.
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear();
            for (Map.Entry<String, String> entry : fetched.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.apply();
            fetched = null;
        }
    }

    /**
     * @return the value, or "" for a key the server did not send
     */
    public String getConfig(Context context, String key) {
        // Flushing first makes a fetch that arrived since the last call visible here; without a
        // new fetch, the stored values answer.
        init(context);
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    synchronized void setFetched(Map<String, String> values) {
        fetched = values;
    }
}
