/*
 * Binds a click handler to one view: with() wraps the view, and setAction() subscribes the given
 * ClickAction to that view's click stream.
 */
package com.common.android.click;

import android.view.View;

import com.evdanix.msj.ClickAction;
import com.jakewharton.rxbinding.view.RxView;

/**
 * Runs a ClickAction each time the given view is clicked, e.g. a retry on an error layout.
 */
public class RetryRequest {

    private final View view;

    private RetryRequest(View view) {
        this.view = view;
    }

    public static RetryRequest with(View view) {
        return new RetryRequest(view);
    }

    /**
     * Each call subscribes the action again, and the returned subscription is not kept, so nothing
     * here unsubscribes it.
     */
    public void setAction(ClickAction action) {
        RxView.clicks(view).subscribe(action);
    }
}
