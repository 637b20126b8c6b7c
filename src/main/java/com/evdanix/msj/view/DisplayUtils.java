/*
 * Static helpers that turn a millisecond duration into a clock string and read the screen size in
 * pixels from an Activity's default display.
 */
package com.evdanix.msj.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * Splits milliseconds into whole hours, minutes and seconds, pads each value below 10 with a
     * zero and drops the hour field when it is zero: 3725000 gives 01:02:05, and 65000 gives
     * 01:05.
     */
    public static String formatDuration( long duration ) {
        long hour = duration / (60 * 60 * 1000);
        long minute = (duration - hour * 60 * 60 * 1000) / (60 * 1000);
        long second = (duration - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;

        String hourStr = hour < 10 ? "0" + hour : hour + "";
        String minuteStr = minute < 10 ? "0" + minute : minute + "";
        String secondStr = second < 10 ? "0" + second : second + "";

        return hour > 0 ? hourStr + ":" + minuteStr + ":" + secondStr : minuteStr + ":" + secondStr;
    }

    //获取屏幕的宽度
    public static int getScreenWidth(Context context){
        // The context must be an Activity, since any other Context fails the cast.
        DisplayMetrics metrics=new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    //获取屏幕的高度
    public static int getScreenHeight(Context context){
        DisplayMetrics metrics=new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
