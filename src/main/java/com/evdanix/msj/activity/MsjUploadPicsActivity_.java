/*
 * Subclass that fills the @ViewById fields of MsjUploadPicsActivity and is the class to launch.
 * onCreate swaps in its own notifier, registers itself, runs the parent onCreate, restores the
 * previous notifier and only then sets the layout. Every setContentView overload then notifies
 * onViewChanged, which looks up the five views and calls runAfterViews. Because the layout is set
 * after super.onCreate, those fields are still null while the parent's onCreate runs.
 */
package com.evdanix.msj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evdanix.msj.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MsjUploadPicsActivity_
    extends MsjUploadPicsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ must happen while this notifier is the current one, so the
        // listener lands on onViewChangedNotifier_ and not on the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_msj_upload_pics);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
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
        // Any id missing from the layout leaves its field null.
        recyclerPics = hasViews.internalFindViewById(R.id.msj_rv_uploadpics);
        backButton = hasViews.internalFindViewById(R.id.img_action_back);
        titleText = hasViews.internalFindViewById(R.id.textview_action_title);
        newBookButton = hasViews.internalFindViewById(R.id.text_action_new_book);
        wordsText = hasViews.internalFindViewById(R.id.text_words_shengciben);
        runAfterViews();
    }

}
