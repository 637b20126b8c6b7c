/*
 * Shows a LoadingView inside a dialog and ties the view's start, stop and release calls to the
 * dialog: show starts it, dismiss stops it, and the dismiss listener releases it.
 */
package com.evdanix.msj.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class LoadingDialog extends AlertDialog {

    LoadingView loadingView;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingView = new LoadingView(context);
        setContentView(loadingView);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if( loadingView != null ) {
                    loadingView.release();
                }
            }
        });
    }

    @Override
    public void show() {
        // super.show runs onCreate on first display, which creates loadingView, so start must come
        // after it.
        super.show();
        loadingView.start();
    }

    @Override
    public void dismiss() {
        // Needs the loadingView created by an earlier show. stop runs before super.dismiss, which
        // then fires the listener that releases the view.
        loadingView.stop();
        super.dismiss();
    }

    protected LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }
}
