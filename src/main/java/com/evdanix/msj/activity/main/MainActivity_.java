/*
 * Subclass of MainActivity that fills its view fields whenever a layout is set. onCreate makes
 * this class's notifier the current one, registers the activity as a listener, runs the parent
 * onCreate, restores the previous notifier and then sets activity_main. Each setContentView
 * overload calls notifyViewChanged, which lands in onViewChanged. onViewChanged looks up each view
 * by id into the parent's fields and then calls runAfterViews, so the parent's fields stay null
 * until a layout has been set.
 */
package com.evdanix.msj.activity.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evdanix.msj.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to the current notifier, so viewHelper is swapped in before
        // registerHelper and the previous one is put back only after the parent onCreate has run.
        OnViewChangedNotifier previousViewHelperValue = OnViewChangedNotifier.replaceNotifier(viewHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelperValue);
        // The layout is set after the parent onCreate, and this call triggers onViewChanged
        // through the override below.
        setContentView(R.layout.activity_main);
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
        // Each id that the layout lacks leaves its field null; runAfterViews runs only after every
        // field is assigned.
        radioGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.radiogroup_main));
        examButton = ((RadioButton) hasViews.internalFindViewById(R.id.radiobtn_main_exam));
        myButton = ((RadioButton) hasViews.internalFindViewById(R.id.radiobutnn_main_my));
        fragmentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.framelayout_main_modle));
        classListView = ((ListView) hasViews.internalFindViewById(R.id.lv_banji));
        maskLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_mengban));
        mainStub = ((ViewStub) hasViews.internalFindViewById(R.id.main_st));
        runAfterViews();
    }

}
