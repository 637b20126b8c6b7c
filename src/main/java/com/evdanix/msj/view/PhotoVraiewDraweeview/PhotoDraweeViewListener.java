/*
 * Groups the callback interfaces a PhotoDraweeView reports to; only the single-tap one exists.
 */
package com.evdanix.msj.view.PhotoVraiewDraweeview;

/**
 * Callbacks of a PhotoDraweeView.
 */
public interface PhotoDraweeViewListener {

    /**
     * A single tap on the photo.
     */
    interface OneClickListener {
        void onOneClick();
    }
}
