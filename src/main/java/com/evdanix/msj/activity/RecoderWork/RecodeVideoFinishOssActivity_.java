/*
 * Subclass of RecodeVideoFinishOssActivity that binds four of its views and then calls
 * runAfterViews. onCreate puts this instance's notifier in place while the superclass onCreate
 * runs, restores the previous one, then sets activity_ossplay. Each setContentView overload then
 * fires the notifier, which calls onViewChanged. The dialog panels and buttons are not bound here;
 * the superclass looks them up itself in refreshTitle.
 */
package com.evdanix.msj.activity.RecoderWork;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdanix.msj.R;
import com.evdanix.msj.view.MyVideoView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecodeVideoFinishOssActivity_
extends RecodeVideoFinishOssActivity
implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier in makes injectState register this activity on
        // viewInjector; the old notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        setContentView(R.layout.activity_ossplay);
    }

    @Override
    public  <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Only the four @ViewById fields are bound here; runAfterViews follows once all four are
        // assigned.
        backLayout = ((RelativeLayout) finder.internalFindViewById(R.id.img_recoderfinishBack));
        playIcon = ((ImageView) finder.internalFindViewById(R.id.recodefinidh_starplay));
        coverImage = ((SimpleDraweeView) finder.internalFindViewById(R.id.img_firstviewintro_online));
        videoView = ((MyVideoView) finder.internalFindViewById(R.id.videoView_finish));
        runAfterViews();
    }

}
