/*
 * A SurfaceView that setupSurface resizes to the display's pixel size before registering the
 * caller's surface callback on its holder. The view must already have AbsoluteLayout params,
 * because they are cast and edited in place. getSurfaceHolder returns null until setupSurface has
 * run.
 */
package com.evdanix.msj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.evdanix.msj.util.DeviceUtils;

public class SurfaceViewMsj extends SurfaceView {

    private SurfaceHolder holder;

    public SurfaceViewMsj(Context context) {
        this(context,null);
    }
    public SurfaceViewMsj(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setupSurface(final Context context, SurfaceHolder.Callback callback) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        //reset width and height, to solve can't full screen
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) getLayoutParams();
        // For one device model string, the width grows by 220 px and x moves left by 110, so the
        // surface overhangs both screen edges equally.
        if(DeviceUtils.getDeviceModel().contains("OPPO R9m")){
            int extra = 220;
            layoutParams.width = outMetrics.widthPixels + extra;
            layoutParams.x = -extra/2;
        }else{
            layoutParams.width = outMetrics.widthPixels;
        }
        layoutParams.height = outMetrics.heightPixels;
        setLayoutParams(layoutParams);
        holder = getHolder();
        //设置类型
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Keeps the screen on while this surface is shown.
        holder.setKeepScreenOn(true);
        setFocusable(true);
        // The callback is added last, after the size and holder settings, and receives the surface
        // lifecycle calls.
        holder.addCallback(callback);
    }

    public SurfaceHolder getSurfaceHolder(){
        return holder;
    }
}
