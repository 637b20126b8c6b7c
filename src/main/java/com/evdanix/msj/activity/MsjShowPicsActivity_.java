/*
 * Subclass that binds the views of MsjShowPicsActivity by id and then starts its content. During
 * onCreate it swaps in its own view notifier so that registering itself as a listener goes to that
 * notifier, then restores the previous notifier and sets the layout. Each setContentView overload
 * notifies the listener, whose onViewChanged looks up each widget and calls runAfterViews.
 */
package com.evdanix.msj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.view.PhotoviewPage;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MsjShowPicsActivity_
    extends MsjShowPicsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousView = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initInjector(savedInstanceState);
        // super.onCreate reads the intent extras before the layout is set. So refreshTitle and
        // loadContent, reached through setContentView, already have the paths and index.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousView);
        setContentView(R.layout.activity_msj_show_pics);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void initInjector(Bundle bundle) {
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

    /**
     * Runs on every content view change. Setting content again therefore rebinds the fields and
     * reruns runAfterViews, which adds the click and page listeners once more.
     */
    @Override
    public void onViewChanged(final HasViews finder) {
        backButton = ((RelativeLayout) finder.internalFindViewById(R.id.img_action_back));
        titleView = ((TextView) finder.internalFindViewById(R.id.textview_action_title));
        deleteButton = ((RelativeLayout) finder.internalFindViewById(R.id.text_action_new_book));
        rightIcon = ((ImageView) finder.internalFindViewById(R.id.msj_iv_title_right));
        picPager = ((PhotoviewPage) finder.internalFindViewById(R.id.msj_vp_pic_preview));
        titleBar = ((LinearLayout) finder.internalFindViewById(R.id.msj_show_pics_title));
        runAfterViews();
    }

}
