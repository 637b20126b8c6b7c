/*
 * WebView that passes the new vertical offset of every scroll change to an optional callback.
 */
package com.evdanix.msj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its vertical scroll offset to a callback, e.g. to collapse itself.
 */
public class MyWeb extends WebView {

    private WebCallback callback;

    public MyWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebCallback(WebCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call keeps WebView's own scroll handling. The callback gets only t, the new
        // top offset in pixels, and is skipped when none is set.
        super.onScrollChanged(l, t, oldl, oldt);
        if (callback != null) {
            callback.onScrolled(t);
        }
    }

    public interface WebCallback {
        void onScrolled(int totalScrolled);
    }
}
