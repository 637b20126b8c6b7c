package com.evdanix.msj.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable photos. A multi-touch gesture on a page can leave the pager with a
 * pointer index it no longer knows; that touch is dropped instead of crashing.
 */
public class PhotoviewPage extends ViewPager {

    public PhotoviewPage(Context context) {
        super(context);
    }

    public PhotoviewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
