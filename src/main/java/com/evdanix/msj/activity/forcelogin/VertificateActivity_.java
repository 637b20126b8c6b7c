/*
 * Final subclass of VertificateActivity that sets its layout and fills its five view fields.
 * onCreate makes notifyHelper current only around injection and the parent onCreate, which
 * registers this activity as its listener. Each setContentView override then fires notifyHelper,
 * and onViewChanged looks up the views and calls runAfterViews.
 */
package com.evdanix.msj.activity.forcelogin;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VertificateActivity_ extends VertificateActivity implements HasViews, OnViewChangedListener {

	/**
	 * The notifier the setContentView overrides fire; onViewChanged is its only registered
	 * listener in the shown code.
	 */
	private final OnViewChangedNotifier notifyHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is handed back to replaceNotifier after super.onCreate, limiting this activity's
        // helper to injection and the base onCreate.
        OnViewChangedNotifier previousNotifier =
            OnViewChangedNotifier.replaceNotifier(notifyHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, through the override below, so the fields
        // are set before onCreate returns.
        this.setContentView(R.layout.activity_vertificate);
    }


	@Override
	public <T extends View> T internalFindViewById(int id) {
		return ((T) findViewById(id));
	}

    private void injectDependencies(Bundle savedInstanceState) {
        // Binds to notifyHelper because onCreate made it current just before this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
	public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifyHelper.notifyViewChanged(this);
    }

    @Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifyHelper.notifyViewChanged(this);
    }

    @Override
	public void setContentView(View view) {
        super.setContentView(view);
        notifyHelper.notifyViewChanged(this);
    }

	@Override
	public void onViewChanged(HasViews finder) {
		 currentRightText = ((TextView) finder.internalFindViewById(R.id.tv_curren_right));
		 startVertifyText = ((TextView) finder.internalFindViewById(R.id.tv_startvertify));
		 backLayout = ((RelativeLayout) finder.internalFindViewById(R.id.img_action_back));
	     titleText = ((TextView) finder.internalFindViewById(R.id.textview_action_title));
	     wordsText = ((TextView) finder.internalFindViewById(R.id.text_words_shengciben));
	     // Called only after all five fields are assigned; a missing id leaves its field null.
	     runAfterViews();
	}
	
}
