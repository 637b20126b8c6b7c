/*
 * Stores and reads simple values in one private SharedPreferences file named from the app folder
 * name plus "config". Each getter and setter opens the file lazily through the passed context and
 * caches it in a static field shared by all calls. Writes use commit, which blocks the calling
 * thread until the value is stored. The public key constants and the key builders name the entries
 * callers use.
 */
package com.evdanix.msj.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 包名：com.evdanix.msj.util
 * 描述：手机偏好信息的存取工具类
 */

public class PreferenceUtils {
    public static String redDotKey = "reddot";
    public static String canSeePasswordKey = "canseepassword";
    
    public static String usernameKey = "username";
    public static String passwordKey = "password";
    
    private static String prefsName = AppConfig.getAppFolderName() + "config";
    /**
     * Set by the first call from whichever context it is given; contexts passed to later calls are
     * ignored.
     */
    private static SharedPreferences prefs;

    /**
     * Builds a key per index by joining the prefix with i through StringUtils.join.
     */
    public static String getProvinceNameKey(int i) {
        return StringUtils.join("shaChangSelectedProviceName_", i);
    }
    public static String getProvinceIdKey(int i) {
        return StringUtils.join("shaChangSelectedProviceId_", i);
    }
    
    public static void putBoolean(Context aty, String key, boolean value) {
        if (prefs == null) {
            prefs = aty.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        // commit runs on the calling thread and waits for the write to finish.
        prefs.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context aty, String key, boolean def) {
        if (prefs == null) {
            prefs = aty.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        // def is returned when the key is absent. A key stored under another type makes getBoolean
        // throw ClassCastException.
        return prefs.getBoolean(key, def);
    }
    
    public static void putString(Context aty, String key, String value) {
        if (prefs == null) {
            prefs = aty.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        prefs.edit().putString(key, value).commit();
    }

    public static String getString(Context aty, String key, String def) {
        if (prefs == null) {
            prefs = aty.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getString(key, def);
    }

    public static void putInt(Context aty, String key, int value) {
        if (prefs == null) {
            prefs = aty.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(key, value).commit();
    }

    public static int getInt(Context aty, String key, int def) {
        if (prefs == null) {
            prefs = aty.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, def);
    }
    
    public static void putLong(Context aty, String key, long value) {
        if (prefs == null) {
            prefs = aty.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        prefs.edit().putLong(key, value).commit();
    }
    
    public static long getLong(Context aty, String key, long def) {
        if (prefs == null) {
            prefs = aty.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getLong(key, def);
    }
}
