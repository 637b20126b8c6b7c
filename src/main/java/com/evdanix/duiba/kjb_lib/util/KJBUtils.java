/*
 * Returns the display width in pixels for the context's current configuration.
 */
package com.evdanix.duiba.kjb_lib.util;

import android.content.Context;

public class KJBUtils {

    /**
     * 屏幕宽度(像素)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
