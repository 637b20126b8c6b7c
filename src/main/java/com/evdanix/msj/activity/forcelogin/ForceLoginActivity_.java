/*
 * Final subclass of ForceLoginActivity that sets the login layout, fills the five view fields
 * declared in the parent and lets other code start the screen through an intent builder. During
 * onCreate, this activity's own notifier briefly becomes the current one, so the activity
 * registers itself as its listener. Every setContentView override then tells that notifier the
 * views changed, which calls onViewChanged. onViewChanged looks up each view by id and then calls
 * runAfterViews, so the parent's fields are filled before that hook runs.
 */
package com.evdanix.msj.activity.forcelogin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.view.ClearEditText;
import com.evdanix.msj.view.EmailAutoCompleteTextView;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForceLoginActivity_ extends ForceLoginActivity implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered while it was the current notifier; the three setContentView
     * overrides fire it after each layout change.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is handed back to replaceNotifier after super.onCreate, so this activity's
        // helper applies only while injection and the base onCreate run.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Runs after the previous notifier is restored, and goes through the override below, so
        // onViewChanged fills the fields before onCreate returns.
        this.setContentView(R.layout.activity_forcelogin);
    }

    @Override
	public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if T does not match the view's real class, the ClassCastException is
        // thrown in the caller, not here.
        return ((T) findViewById(id));
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Registers with whichever notifier is current at call time, which is viewHelper because
        // onCreate swaps it in first.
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
	public void onViewChanged(HasViews finder) {
        // If the layout lacks one of these ids, that field is left null, and runAfterViews still
        // runs.
        accountInput = ((EmailAutoCompleteTextView) finder.internalFindViewById(R.id.edt_login_useremil));
        passwordInput = ((ClearEditText) finder.internalFindViewById(R.id.edt_login_password));
        loginButton = ((TextView) finder.internalFindViewById(R.id.tv_login));
        baobanLayout = ((RelativeLayout) finder.internalFindViewById(R.id.rl_boban));
        eyeButton = ((ImageView) finder.internalFindViewById(R.id.iv_eye));
        runAfterViews();
	}

    public static ForceLoginActivity_.IntentBuilder newIntentBuilder(Context context) {
        return new ForceLoginActivity_.IntentBuilder(context);
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<ForceLoginActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ForceLoginActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then framework fragment, then Activity context; only
            // a non-Activity context uses plain startActivity, which drops requestCode so no
            // result comes back.
            if (supportFragment!= null) {
            	// This path, unlike the others, does not pass lastOptions.
            	supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
