package com.example.welcome_banner;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ImageUrlUtil {
    /**
     * Returns fallback when path is null or empty.
     */
    public static String resolveImageUrl(Context context, String path, String fallback) {
        return !TextUtils.isEmpty(path) ? encodeImageUrl(context, path) : fallback;
    }

    public static String encodeImageUrl(Context context, String path) {
        String url = path.startsWith("http://") || path.startsWith("https://") ? path : getImageBaseUrl(context) + path;
        try {
            // URLEncoder writes spaces as "+", so they are changed to %20 for use in a URL path.
            url = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException ignored) {
        }
        // restore the URL delimiters escaped by the encoder
        return url.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%40", "@");
    }

    public static String getImageBaseUrl(Context context) {
        // The msj.server system property overrides both hosts. Otherwise a stored environment of
        // "test" selects the test host. ParamUrlUtil reads the same property.
        return System.getProperty("msj.server", SpUtil.get(context, SpUtil.KEY_ENVIRONMENT, "release").equals("test") ? "http://images-test.example/" : "http://images.example/");
    }
}
