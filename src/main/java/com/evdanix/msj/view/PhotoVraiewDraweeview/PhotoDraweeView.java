/*
 * SimpleDraweeView that shows one photo of the pictures viewer and turns a plain click into a
 * one-click callback.
 */
package com.evdanix.msj.view.PhotoVraiewDraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Drawee that shows one photo of the pictures viewer and reports a single tap.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called once the picture is loaded, with its size in pixels; the view has no zoom, so the
     * drawee's own scale type lays the picture out.
     */
    public void updateSize(int imageWidth, int imageHeight) {
    }

    public void setOnPhotoDraweeViewOneClickListener(final PhotoDraweeViewListener.OneClickListener listener) {
        // This replaces any earlier click listener on the view. The captured listener is called on
        // every click, so it must not be null.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOneClick();
            }
        });
    }
}
