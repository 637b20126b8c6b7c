/*
 * Picks the API base URL: the msj.server system property if set, otherwise the test or release
 * config host according to the stored environment.
 */
package com.example.welcome_banner;

import android.content.Context;

public class ParamUrlUtil {
    public static String getBaseUrl(Context context) {
        return System.getProperty("msj.server", SpUtil.get(context, SpUtil.KEY_ENVIRONMENT, "release").equals("test") ? "http://config-test.example/" : "http://config.example/");
    }
}
