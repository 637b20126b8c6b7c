/*
 * Subclass of AboutActivity that binds its view fields and its back-button click each time a
 * layout is set. onCreate makes this class's notifier the current one while the activity registers
 * itself and the parent onCreate runs, then restores the previous notifier. Unlike its sibling
 * generated classes, onCreate sets no layout here; AboutActivity.readIntentExtras calls
 * setContentView, and the overrides below turn that call into onViewChanged. onViewChanged finds
 * the title, back and version views, wires the back click to onBackClick and then calls
 * runAfterViews.
 */
package com.evdanix.msj.activity.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_ extends AboutActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registers with the notifier that is current at that moment, which is why
        // viewHelper is put in place first and swapped out only after the parent onCreate.
        OnViewChangedNotifier previousViewHelperValue = OnViewChangedNotifier.replaceNotifier(viewHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelperValue);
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
        titleText = ((TextView) hasViews.internalFindViewById(R.id.textview_action_title));
        backButton = ((RelativeLayout) hasViews.internalFindViewById(R.id.img_action_back));
        versionText = ((TextView) hasViews.internalFindViewById(R.id.about_tv_version));
        // The click listener is attached only when the layout contains the back view, so a layout
        // without it gives no crash here.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Passes the tapped view along, so onBackClick's switch on its id matches the
                    // back button.
                    AboutActivity_.this.onBackClick(view);
                }

            });
        }
        runAfterViews();
    }

}
