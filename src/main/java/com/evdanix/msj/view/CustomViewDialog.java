/*
 * Wraps an AlertDialog around a layout inflated once in the constructor, so callers can reach its
 * views through contentView before the dialog is shown; onCreate then installs that same view.
 */
package com.evdanix.msj.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class CustomViewDialog extends AlertDialog {

    Context context;
    int layoutId;
    public View contentView;

    public CustomViewDialog( Context context, int layoutId ) {
        super(context);
        this.context = context;
        this.layoutId = layoutId;
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.contentView);
    }
}
