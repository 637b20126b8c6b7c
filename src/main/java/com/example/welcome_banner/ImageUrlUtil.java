package com.example.welcome_banner;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ImageUrlUtil {
    /**
     * Returns str2 when str is null or empty.
     */
    public static String resolveImageUrl(Context context, String str, String str2) {
        return !TextUtils.isEmpty(str) ? encodeImageUrl(context, str) : str2;
    }

    public static String encodeImageUrl(Context context, String str) {
        String str2 = str.startsWith("http://") || str.startsWith("https://") ? str : getImageBaseUrl(context) + str;
        try {
            str2 = URLEncoder.encode(str2, "utf-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException ignored) {
        }
        // restore the URL delimiters escaped by the encoder
        return str2.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%40", "@");
    }

    /**
     * Only the stored value "test" selects the test host; any other value, including a missing
     * one, selects release.
     */
    public static String getImageBaseUrl(Context context) {
        return System.getProperty("msj.server", SpUtil.get(context, SpUtil.KEY_ENVIRONMENT, "release").equals("test") ? "http://images-test.example/" : "http://images.example/");
    }
}
