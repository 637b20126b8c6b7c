/*
 * Subclass of MyPraiseListActivity that binds its view fields whenever a layout is set. onCreate
 * makes this class's notifier the current one while the activity registers itself and the parent
 * onCreate runs, then restores the previous notifier and sets activity_my_praise_list. Each
 * setContentView overload calls notifyViewChanged, which lands in onViewChanged. onViewChanged
 * fills the title, back, list, error-area and error-text fields and then calls runAfterViews. No
 * click listeners are attached here, because the parent binds its clicks in loadContent.
 */
package com.evdanix.msj.activity.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyPraiseListActivity_ extends MyPraiseListActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity registers with whichever notifier is current, so viewHelper must be swapped
        // in before registerHelper and kept until the parent onCreate returns.
        OnViewChangedNotifier previousViewHelperValue = OnViewChangedNotifier.replaceNotifier(viewHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelperValue);
        // The layout is set only after the parent onCreate, and this call binds the fields through
        // the override below.
        setContentView(R.layout.activity_my_praise_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id missing from the layout leaves its field null; runAfterViews runs once every
        // field is assigned.
        titleText = ((TextView) hasViews.internalFindViewById(R.id.textview_action_title));
        backButton = ((RelativeLayout) hasViews.internalFindViewById(R.id.img_action_back));
        videoListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.lv_vedioshare));
        errorLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_erro_conn));
        errorText = ((TextView) hasViews.internalFindViewById(R.id.tv_error));
        runAfterViews();
    }

}
