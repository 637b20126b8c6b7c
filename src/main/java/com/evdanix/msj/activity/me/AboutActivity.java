/*
 * Screen that shows the app name and installed version and closes on the back button.
 * readIntentExtras sets the layout itself; in the generated subclass that call binds the view
 * fields before they are used. The version text is built from the package's versionName, with a
 * string resource as fallback.
 */
package com.evdanix.msj.activity.me;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.activity.BaseActivity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于我们
 */
@EActivity
public class AboutActivity extends BaseActivity {

    @ViewById(R.id.textview_action_title)
    TextView titleText;
    @ViewById(R.id.img_action_back)
    RelativeLayout backButton;
    @ViewById(R.id.about_tv_version)
    TextView versionText;

    @Override
    public void readIntentExtras() {
        // The layout is set here, not in onCreate, so the views are bound before versionText is
        // used below.
        setContentView(R.layout.activity_about);
        String packageName = getPackageName();
        // Fallback value, kept when the package lookup throws.
        String version = getString(R.string.version);
        try {
            version = getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String name = getString(R.string.app_name);
        // Displays the app name, a space, "V" and the version, so version "1.2" is shown as the
        // name followed by " V1.2".
        versionText.setText(name + " V" + version);
    }

    @Override
    public void refreshTitle() {
        titleText.setText(getString(R.string.text_about));
    }

    @Override
    public void loadContent() {

    }

    @Override
    public void onResumeExtra() {

    }

    @Override
    public void onPauseExtra() {

    }

    @Override
    public void releaseResources() {

    }

    /**
     * Only the back view is bound, so the switch has a single case.
     */
    @Click({R.id.img_action_back})
    void onBackClick(View v) {
        switch (v.getId()) {
            case R.id.img_action_back:
                this.finish();
                break;

        }

    }

}
