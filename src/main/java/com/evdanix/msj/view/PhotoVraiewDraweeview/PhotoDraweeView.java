package com.evdanix.msj.view.PhotoVraiewDraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Drawee that shows one photo of the pictures viewer. It keeps the size of the loaded picture and
 * reports a single tap.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private int imageWidth;
    private int imageHeight;

    public PhotoDraweeView(Context context) {
        super(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called once the picture is loaded, with its size in pixels.
     */
    public void updateSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        invalidate();
    }

    public void setOnPhotoDraweeViewOneClickListener(final PhotoDraweeViewListener.OneClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOneClick();
            }
        });
    }
}
