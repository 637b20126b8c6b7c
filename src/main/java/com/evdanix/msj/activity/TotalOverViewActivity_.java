/*
 * Subclass of TotalOverViewActivity that fills its annotated view fields, including the guide
 * ViewStub, from the current layout and then calls runAfterViews. onCreate makes this instance's
 * OnViewChangedNotifier current just long enough for registerCallbacks to register the activity on
 * it. It then restores the prior notifier and sets activity_totalloverview. Every setContentView
 * overload forwards to the notifier, so onViewChanged runs again whenever the content view is
 * replaced.
 */
package com.evdanix.msj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TotalOverViewActivity_
    extends TotalOverViewActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        registerCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because the listener was registered on this instance's own notifier, this call still
        // reaches onViewChanged even though the previous notifier is current again.
        setContentView(R.layout.activity_totalloverview);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The caller's target type must match the real view, or the assignment throws
        // ClassCastException.
        return findViewById(id);
    }

    private void registerCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * A view missing from the layout leaves its field null, since findViewById returns null for an
     * id it cannot find.
     */
    public void onViewChanged(HasViews hasViews) {
        topLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_top));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.textview_action_title));
        listView = ((ListView) hasViews.internalFindViewById(R.id.lv_subjectall));
        preExamView = ((TextView) hasViews.internalFindViewById(R.id.tv_yuzhukaoshi));
        teacherPraiseView = ((TextView) hasViews.internalFindViewById(R.id.tv_gototeacherpraise));
        totalTimeView = ((TextView) hasViews.internalFindViewById(R.id.totalltime));
        stub = ((ViewStub) hasViews.internalFindViewById(R.id.totaloverview_st));
        runAfterViews();
    }

}
