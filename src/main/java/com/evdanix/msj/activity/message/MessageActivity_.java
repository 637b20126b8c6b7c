/*
 * Subclass of MessageActivity that binds its four @ViewById fields. onCreate installs this
 * activity's own notifier while the base onCreate runs, registering itself as a listener, then
 * restores the previous notifier and sets the message layout. Every setContentView overload
 * notifies that listener, and onViewChanged then looks up the list, back button, title and empty
 * image before calling runAfterViews.
 */
package com.evdanix.msj.activity.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageActivity_
        extends MessageActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier
            onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers makes the registration in initInjection land in this activity's
        // notifier instead of whichever was active before; the old one is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so the view fields are still null while the
        // base onCreate runs.
        setContentView(R.layout.activity_message);
    }

    @Override
    public <T
            extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        messageList = ((ListView) hasViews.internalFindViewById(R.id.lv_message));
        backButton = ((RelativeLayout) hasViews.internalFindViewById(R.id.img_action_back));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.textview_action_title));
        emptyImage = ((ImageView) hasViews.internalFindViewById(R.id.iv_nomessgeimage));
        // Called only once all four fields have been assigned.
        runAfterViews();
    }

}
