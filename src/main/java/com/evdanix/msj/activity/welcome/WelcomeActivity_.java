/*
 * Binds WelcomeActivity's two layout views by id each time content is set, then runs the
 * after-views step. onCreate installs its own OnViewChangedNotifier only around initInjection and
 * super.onCreate. During that window this activity registers as a listener on it, and then the
 * previous notifier is restored. Each setContentView then notifies it, and onViewChanged fills
 * rootLayout and bannerLayout.
 */
package com.evdanix.msj.activity.welcome;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evdanix.msj.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WelcomeActivity_ extends WelcomeActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong view type fails at the explicit cast in onViewChanged.
        return ((T) (findViewById(id)));
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews holder) {
        // Both views are assigned before runAfterViews, so that step can use these fields.
        rootLayout = ((LinearLayout) holder.internalFindViewById(R.id.cet_welcome_rootview));
        bannerLayout = ((FrameLayout) holder.internalFindViewById(R.id.cet_activity_welcome_banner_layout));
        runAfterViews();
    }
}
