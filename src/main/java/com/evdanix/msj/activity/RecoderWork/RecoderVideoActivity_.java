/*
 * Subclass of RecoderVideoActivity that binds the twelve views of the activity_recodervideo layout
 * into its fields and then calls runAfterViews. onCreate installs this instance's notifier while
 * the superclass onCreate runs, restores the previous one, and sets the layout last. Every
 * setContentView overload fires the notifier, so onViewChanged binds again whenever the content is
 * replaced. Unlike RecodeVideoFinishActivity_, this class adds no click listeners or thread
 * hand-offs.
 */
package com.evdanix.msj.activity.RecoderWork;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.view.SurfaceViewMsj;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecoderVideoActivity_
extends RecoderVideoActivity
implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injectState registers on whichever notifier is static at that moment, so viewInjector
        // must be swapped in first.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        setContentView(R.layout.activity_recodervideo);
    }

    @Override
    public  <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type surfaces as ClassCastException at the
        // field assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fired only after the layout is attached, so the lookups in onViewChanged see the new
        // views.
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
        // An id missing from the layout leaves its field null; runAfterViews is reached only after
        // all twelve fields are assigned.
        surfaceView = ((SurfaceViewMsj) finder.internalFindViewById(R.id.surfaceview_recodervideo));
        absoluteLayout = ((AbsoluteLayout) finder.internalFindViewById(R.id.abslute_surfaceview));
        baseLayout = ((RelativeLayout) finder.internalFindViewById(R.id.relative_recoder_base));
        backLayout = ((RelativeLayout) finder.internalFindViewById(R.id.img_recoderBack));
        timeText = ((TextView) finder.internalFindViewById(R.id.text_recodertime));
        delaySetLayout = ((RelativeLayout) finder.internalFindViewById(R.id.img_recoderDelaySet));
        changeCameraLayout = ((RelativeLayout) finder.internalFindViewById(R.id.img_recoderchangeCamera));
        giveUpLayout = ((LinearLayout) finder.internalFindViewById(R.id.img_recodergiveup));
        startImage = ((ImageView) finder.internalFindViewById(R.id.img_recoderstart));
        finishLayout = ((LinearLayout) finder.internalFindViewById(R.id.img_recoderfinish));
        delayCountLayout = ((RelativeLayout) finder.internalFindViewById(R.id.relative_recoder_yanshi));
        delayCountText = ((TextView) finder.internalFindViewById(R.id.text_recoder_yanshiText));
        runAfterViews();
    }

}
