/*
 * Subclass that wires the view fields of MsjAnswerActivity. During onCreate it installs its own
 * view-change notifier and registers itself, then restores the previous notifier. When
 * setContentView runs, the notifier calls onViewChanged, which looks up the four views by id and
 * then runs runAfterViews.
 */
package com.evdanix.msj.activity.answer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MsjAnswerActivity_ extends MsjAnswerActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    public void onCreate(Bundle bundle) {
        // Swapping in helper makes the registration in init_ attach to this activity's notifier;
        // the old one is restored so later registrations elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout after super.onCreate is what triggers onViewChanged and fills the
        // fields.
        setContentView(R.layout.activity_msj_answer);
    }

    public void setContentView(int i) {
        super.setContentView(i);
        // Every setContentView overload notifies the helper, so the view fields are re-bound
        // whichever overload is used.
        helper.notifyViewChanged((HasViews) this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        helper.notifyViewChanged((HasViews) this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged((HasViews) this);
    }

    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout holds a view of that type under that id; a mismatch throws
        // ClassCastException here.
        topicContainer = (FrameLayout) hasViews.internalFindViewById(R.id.msj_f_topic);
        answerContainer = (FrameLayout) hasViews.internalFindViewById(R.id.msj_f_answer);
        backButton = (RelativeLayout) hasViews.internalFindViewById(R.id.img_action_back);
        titleView = (TextView) hasViews.internalFindViewById(R.id.msj_tv_title);
        // Called only after all four fields are assigned, so code reached from it can use them.
        runAfterViews();
    }

    public <T extends View> T internalFindViewById(int i) {
        // The cast is unchecked; a wrong T fails later, at the caller's assignment.
        return (T) findViewById(i);
    }

}
