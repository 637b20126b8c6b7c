/*
 * Subclass of TitleCardActivity that binds its annotated view fields by id after each content view
 * is set, then calls runAfterViews. onCreate swaps in this instance's OnViewChangedNotifier so
 * that registerCallbacks adds the activity as its listener. It then restores the previous
 * notifier, and only after that inflates activity_titlecard. Each setContentView overload notifies
 * that notifier, which calls onViewChanged.
 */
package com.evdanix.msj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TitleCardActivity_
    extends TitleCardActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Registration must happen while this notifier is current; otherwise the listener would
        // join the previous notifier and onViewChanged would never run for this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        registerCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_titlecard);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void registerCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(((HasViews) this));
    }

    /**
     * Each lookup is cast to the field's type, so a layout holding a view of another type under
     * one of these ids throws ClassCastException here.
     */
    public void onViewChanged(HasViews hasViews) {
        backButton = ((RelativeLayout) hasViews.internalFindViewById(R.id.img_action_back));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.textview_action_title));
        gridView = ((GridView) hasViews.internalFindViewById(R.id.gv_title));
        runAfterViews();
    }

}
