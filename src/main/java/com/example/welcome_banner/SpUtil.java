/*
 * Typed get and put helpers over one private preferences file, with the key names the banner
 * library stores. Each put opens its own editor and applies it asynchronously, yet a get right
 * after it sees the new value in memory. Reading a key with a type other than the one it was
 * stored with throws ClassCastException.
 */
package com.example.welcome_banner;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the banner library (file "welcome_banner").
 */
public class SpUtil {
    public static final String KEY_ENVIRONMENT = "environment";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_VIP_SHOW = "vip_show";
    public static final String KEY_SKU_ID = "sku_id";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("welcome_banner", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static String get(Context context, String key, String def) {
        return getSp(context).getString(key, def);
    }

    public static int get(Context context, String key, int def) {
        return getSp(context).getInt(key, def);
    }

    public static boolean get(Context context, String key, boolean def) {
        return getSp(context).getBoolean(key, def);
    }
}
