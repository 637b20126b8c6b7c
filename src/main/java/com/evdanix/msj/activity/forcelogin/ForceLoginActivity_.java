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

import org.androidannotations.api.a.d;
import org.androidannotations.api.b.a_2;
import org.androidannotations.api.b.b_2;
import org.androidannotations.api.b.c;

public final class ForceLoginActivity_ extends ForceLoginActivity implements a_2, b_2 {

    private final c viewHelper = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is handed back to c.a after super.onCreate, so this activity's
        // helper applies only while injection and the base onCreate run.
        c previousViewHelper = c.a(viewHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousViewHelper);
        // Content is set only after the previous helper is restored. The setContentView overrides
        // below then bind the view fields.
        this.setContentView(R.layout.activity_forcelogin);
    }

    @Override
	public <T extends View> T a(int id) {
        return ((T) findViewById(id));
    }

    private void injectDependencies(Bundle savedInstanceState) {
        c.a((b_2) this);
    }

    @Override
	public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Rebinds the view fields after every content change, whichever setContentView overload is
        // used.
        viewHelper.a((a_2) this);
    }

    @Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.a((a_2) this);
    }

    @Override
	public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.a((a_2) this);
    }

	@Override
	public void a(a_2 finder) {
        accountInput = ((EmailAutoCompleteTextView) finder.a(R.id.edt_login_useremil));
        passwordInput = ((ClearEditText) finder.a(R.id.edt_login_password));
        loginButton = ((TextView) finder.a(R.id.tv_login));
        baobanLayout = ((RelativeLayout) finder.a(R.id.rl_boban));
        eyeButton = ((ImageView) finder.a(R.id.iv_eye));
        // Runs only after all five view fields are assigned, so code there can rely on them.
        runAfterViews();
	}

    public static ForceLoginActivity_.IntentBuilder newIntentBuilder(Context context) {
        return new ForceLoginActivity_.IntentBuilder(context);
    }

    public static class IntentBuilder
        extends org.androidannotations.api.a.a_2<ForceLoginActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ForceLoginActivity_.class);
        }

        /**
         * The launch target is chosen in this order: support fragment, framework fragment,
         * Activity, then a plain start. In the last case no result is delivered for requestCode.
         */
        @Override
        public d a(int requestCode) {
            if (supportFragment!= null) {
            	supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(c, requestCode, a);
                } else {
                    if (b instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) b), c, requestCode, a);
                    } else {
                        b.startActivity(c, a);
                    }
                }
            }
            return new d(b);
        }

    }

}
