/*
 * ViewPager subclass for the pictures viewer that adds nothing beyond the inflation constructor
 * layouts need.
 */
package com.evdanix.msj.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the pictures viewer.
 */
public class PhotoviewPage extends ViewPager {

    public PhotoviewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
