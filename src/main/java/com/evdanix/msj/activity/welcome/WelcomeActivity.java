/*
 * Shows a full-screen splash that fades in for 2.5 seconds and then either opens the forced-login
 * screen or shows a welcome banner fragment. loadContent chooses the path. If the launch scheme
 * matches R.string.msj_open_homepage_scheme while this activity is already running, it brings the
 * app forward and finishes. Otherwise it registers with EventBus, builds the presenter and starts
 * the animation. A banner click arrives as a BannerClickEvent. The presenter reports the
 * single-MAC check through onDataLoaded, which wipes stored login data, or through
 * showRequestError.
 */
package com.evdanix.msj.activity.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evdanix.msj.R;
import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.activity.forcelogin.ForceLoginActivity_;
import com.evdanix.msj.activity.welcome.presenter.WelcomePresenter;
import com.evdanix.msj.activity.welcome.view.WelcomeView;
import com.evdanix.msj.application.MyAppLike;
import com.evdanix.msj.db.AppDatabase;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.http.ApiConstants;
import com.evdanix.msj.jpush.JpushTags;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DeviceUtils;
import com.evdanix.msj.util.NetworkUtils;
import com.example.welcome_banner.BannerClickEvent;
import com.example.welcome_banner.WelcomeBannerFragment;
import com.example.welcome_banner.WelcomeBannerUtil;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * App闪屏页页面实现
 */
@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity implements WelcomeView {

    @ViewById
    LinearLayout rootLayout;//根布局
    @ViewById
    FrameLayout bannerLayout;
    /**
     * Read in loadContent from the "isNotifyGoWelcomeActivity" extra, defaulting to false; when
     * true the banner is skipped.
     */
    boolean isNotifyGoWelcome;//是否是有通知过来的

    /**
     * Created with the activity on the main thread, so the delayed splash decision runs on the UI
     * thread; releaseResources clears it.
     */
    android.os.Handler handler = new android.os.Handler();

    private WelcomePresenter presenter;

    private WelcomeBannerFragment bannerFragment;

    private SharedPreferences sharedPreferences;

    @Override
    public void readIntentExtras() {
        // Full-screen flags make the splash hide the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
    }

    @Override
    public void onResumeExtra() {
    }

    @Override
    public void onPauseExtra() {
    }

    @Override
    public void releaseResources() {
        // Drops the pending 2500 ms callback, so a released activity does not start login or add
        // the banner afterwards.
        handler.removeCallbacksAndMessages(null);
        if (bannerFragment != null && bannerFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(bannerFragment);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshTitle() {

    }

    @Override
    public void onBackPressed() {
        // 不能按返回按钮
    }

    @Override
    public void loadContent() {
        Intent intent = getIntent();
        //判断是否是从Intent过来
        String scheme = intent.getScheme();
        // TextUtils.isEmpty guards against the null scheme of an ordinary launcher start. Only a
        // scheme match that arrives while WelcomeActivity is already running takes the
        // bring-to-front branch.
        if (!TextUtils.isEmpty(scheme) && scheme
                .equals(getString(R.string.msj_open_homepage_scheme)) && DeviceUtils
                .isActivityRunning(appContext, getPackageName(), WelcomeActivity.class.getName())) {
            // 把自己带到最前面
            DeviceUtils.bringAppToFront(appContext, WelcomeActivity.class.getName());
            finish();
        } else {
            isNotifyGoWelcome = intent.getBooleanExtra("isNotifyGoWelcomeActivity", false);
            // Registered only on this path, so BannerClickEvent delivery reaches only an instance
            // that actually runs the splash.
            EventBus.getDefault().register(this);
            presenter = new WelcomePresenter(this, true, this);
            startSplashAnimation();
        }
    }

    /**
     * 启动闪屏动画
     */
    private void startSplashAnimation() {
        // Fades the root layout from 30% to full opacity over the same 2500 ms the handler waits,
        // so the decision below runs as the fade ends.
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(2500);
        rootLayout.startAnimation(animation);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                //三种情况，1：通知push过来的。2：网络问题，3：数据为空
                if (isNotifyGoWelcome || !NetworkUtils.isNetworkAvailable()
                        || !WelcomeBannerUtil.isBannerAvailable(appContext)) {//不显示广告
                    ForceLoginActivity_.newIntentBuilder(WelcomeActivity.this).start();
                    WelcomeActivity.this.finish();
                } else {
                    // Added with commitNowAllowingStateLoss so the fragment is attached
                    // immediately, even if the activity state was saved during the wait.
                    bannerFragment = new WelcomeBannerFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id
                                    .cet_activity_welcome_banner_layout, bannerFragment)
                            .commitNowAllowingStateLoss();
                }
            }
        }, 2500L);
    }

    // 回调结果
    public void onEvent(BannerClickEvent bannerClickEvent) {
        // Login is started before any web page, so the page is launched after it; the splash
        // finishes in both cases.
        ForceLoginActivity_.newIntentBuilder(this).start();
        switch (bannerClickEvent.getClickType()) {
            case 5:
                // 打开网页
                ActivityLauncher.openWebViewWithShare(this, bannerClickEvent.getTarget(), "", true, bannerClickEvent.getImageUrl());
                break;
            default:
                break;
        }
        finish();
    }

    private int requestType;
    private String mac;

    private void requestData() {
        // Sends requestType as a string together with mac, with this activity passed as the
        // lifecycle owner.
        presenter.checkSingleMac(requestType + "", mac, this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showRequestError(Throwable e, int state, int actionType) {
        // Only actionType 0 re-sends the check; WelcomePresenter reports every one of its failures
        // with 1.
        if (actionType == 0) {
            requestData();
        }
    }

    @Override
    public void onDataLoaded(BaseModle<String> baseModel) {
        // Each edit is committed on its own and synchronously. The stored MAC and SKU VIP list
        // become empty strings and userId becomes 0 before clearUserData runs.
        sharedPreferences = appContext.getSharedPreferences("SINGLEMAC", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("single_mac", "").commit();

        sharedPreferences.edit().putString(ApiConstants.skuVipArray, "").commit();
        sharedPreferences.edit().putInt("userId", 0).commit();
        clearUserData();
    }

    public void clearUserData() {
        // 删除数据库中的用户信息
        try {
            // Dropping the User table removes the saved user; a DbException is ignored so that the
            // push-tag reset and VIP flag below still happen.
            AppDatabase.getDb().dropTable(User.class);
        } catch (DbException e) {
        }
        //移除Tag
        JpushTags.resetPushTags(MyAppLike.getMsjApplication());
        //取消 显示 广告Vip标识
        WelcomeBannerUtil.saveVipShow(MyAppLike.getMsjApplication(), false);
    }

}
