/*
 * Subclass that binds SelectDateActivity's views and wires its two clickable views. onCreate makes
 * holder the current notifier while super.onCreate runs, so registerCallbacks registers this
 * activity with it, and then restores the previous notifier. After any setContentView overload,
 * holder calls onViewChanged, which looks up the views by id, attaches the listeners and calls
 * runAfterViews.
 */
package com.evdanix.msj.activity.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectDateActivity_ extends SelectDateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier local to this activity; setContentView notifies only the listeners registered with
     * it during onCreate.
     */
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Registration must come before any setContentView call, or the fields and click listeners
        // would never be set.
        OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier(holder);
        registerCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousScope);
    }

    @Override
    public <T extends View> T internalFindViewById(int aId) {
        // Unchecked cast; a wrong view type fails at the explicit cast in onViewChanged.
        return ((T) (findViewById(aId)));
    }

    private void registerCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        holder.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        holder.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        holder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        titleView = ((TextView) finder.internalFindViewById(R.id.textview_action_title));
        backButton = ((RelativeLayout) finder.internalFindViewById(R.id.img_action_back));
        dateContainer = ((LinearLayout) finder.internalFindViewById(R.id.date_ll));
        // The save view has no field; it is looked up only to attach a listener.
        View saveView = finder.internalFindViewById(R.id.selectdate_tv_save);
        // Both listeners call onSaveClick, which tells the views apart by id; a view missing from
        // the layout is skipped.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelectDateActivity_.this.onSaveClick(view);
                }

            });
        }
        if (saveView != null) {
            saveView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelectDateActivity_.this.onSaveClick(view);
                }

            });
        }
        // Runs only after every field and listener above is in place.
        runAfterViews();
    }

}
