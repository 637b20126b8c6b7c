/*
 * Login screen that lets only VIP accounts in. If a saved user exists it opens the main screen at
 * once. Otherwise it binds clicks for login, showing or hiding the password, and a sign-up link.
 * login() throttles taps, checks the inputs and sends the request through PasswordLoginPresenter
 * with a device identifier. The presenter answers through showUser, showLoginResult or
 * showRequestError. On success the user is saved, an identifier and user id are kept in the
 * "SINGLEMAC" preferences, and the main screen opens.
 */
package com.evdanix.msj.activity.forcelogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.ClickAction;
import com.evdanix.msj.R;
import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.activity.forcelogin.presenter.PasswordLoginPresenter;
import com.evdanix.msj.activity.forcelogin.view.PasswordLoginView;
import com.evdanix.msj.activity.forcelogin.view.PresenterView;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.CloseMainEntity;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.jpush.JpushTags;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DeviceUtils;
import com.evdanix.msj.util.NetworkUtils;
import com.evdanix.msj.util.PreferenceUtils;
import com.evdanix.msj.util.StringUtils;
import com.evdanix.msj.view.ClearEditText;
import com.evdanix.msj.view.EmailAutoCompleteTextView;
import com.evdanix.onlineconfig.api.OnlineConfigManager;
import com.example.welcome_banner.WelcomeBannerUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_forcelogin)
public class ForceLoginActivity extends BaseActivity implements PasswordLoginView {

    @ViewById(R.id.edt_login_useremil)
    EmailAutoCompleteTextView accountInput;
    @ViewById(R.id.edt_login_password)
    ClearEditText passwordInput;
    @ViewById(R.id.tv_login)
    TextView loginButton;
    @ViewById(R.id.rl_boban)
    RelativeLayout baobanLayout;
    @ViewById(R.id.iv_eye)
    ImageView eyeButton;
    /**
     * Hold the values of the last login attempt; they are saved to preferences on success, and
     * account is passed to verification on a state error.
     */
    String account, password;
    private PasswordLoginPresenter presenter;
    private User user;// 本地用户
    private SharedPreferences sharedPreferences;
    List<Integer> selectedIds = new ArrayList<>();
    /**
     * Time of the last accepted login tap; rejected taps do not update it.
     */
    private long lastClickTime = 0L;
    /**
     * Time of the last back press that showed the exit toast; zero until the first press.
     */
    private long lastBackTime;

    /**
     * Called from refreshTitle, after the views are bound; each listener is subscribed once per
     * call.
     */
    private void bindClickListeners() {
        com.jakewharton.rxbinding.view.RxView.clicks(loginButton).subscribe(new ClickAction() {

            @Override
            public void onClick() {
                login();
            }
        });
        com.jakewharton.rxbinding.view.RxView.clicks(eyeButton).subscribe(new ClickAction() {
            @Override
            public void onClick() {
                // The stored preference, not the button's selected state, decides which way to
                // toggle, so the choice persists across launches.
                if (PreferenceUtils.getBoolean(ForceLoginActivity.this, PreferenceUtils.canSeePasswordKey, false)) {
                    eyeButton.setSelected(false);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    PreferenceUtils.putBoolean(ForceLoginActivity.this, PreferenceUtils.canSeePasswordKey, false);
                } else {
                    eyeButton.setSelected(true);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    PreferenceUtils.putBoolean(ForceLoginActivity.this, PreferenceUtils.canSeePasswordKey, true);

                }
                // Replacing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
        com.jakewharton.rxbinding.view.RxView.clicks(baobanLayout).subscribe(new ClickAction() {
            @Override
            public void onClick() {
                if (!NetworkUtils.isNetworkAvailable()) {
                    showToast(getString(R.string.msj_nonet_baoban));
                } else {
                    // With a network but an empty configured URL, the tap does nothing.
                    String babanUrl = OnlineConfigManager.getInstance().getConfig(appContext, "MSJ_BAOBANTIE");
                    if (!StringUtils.isEmpty(babanUrl)) {
                        ActivityLauncher.openWebView(ForceLoginActivity.this, "我要报班", babanUrl);
                    }
                }

            }
        });
    }

    /**
     * A CloseMainEntity on the default EventBus also closes this login screen.
     */
    public void onEvent(CloseMainEntity closeMainEntity) {
        finish();
    }

    private void login() {
        // Taps less than 1000 ms after the last accepted one are refused: accepted at 0, refused
        // at 500, accepted at 1200.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            showToast(getString(R.string.msj_notchongfu));
        } else {
            lastClickTime = System.currentTimeMillis();
            account = accountInput.getText().toString();
            password = passwordInput.getText().toString();
            if (StringUtils.isEmpty(account)) {
                showToast(getString(R.string.msj_nouername));
            } else if (StringUtils.isEmpty(password)) {
                showToast(getString(R.string.msj_nopassword));
            } else {
                // A new presenter is made per attempt; earlier ones are not reused.
                presenter = new PasswordLoginPresenter(this, true, this);
                //版本
                String phoneVersion = DeviceUtils.getOsRelease();
                // Takes the major number of the OS release string, e.g. "7.1.2" gives 7.
                int phoneVersionCode = Integer.parseInt(phoneVersion.split("\\.")[0]);
                // On 6 and above the identifier from DeviceUtils is sent and stored here; below 6
                // getMacAddress reads it and stores it itself.
                if (phoneVersionCode >= 6) {
                    presenter.login(account, password, DeviceUtils.getMacAddress(), this);// 发送登陆请求
                    sharedPreferences = appContext.getSharedPreferences("SINGLEMAC",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("single_mac", DeviceUtils.getMacAddress());
                    editor.commit();
                } else {
                    presenter.login(account, password, getMacAddress(), this);// 发送登陆请求
                }
            }
        }
    }

    @Override
    public void readIntentExtras() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void refreshTitle() {
        OnlineConfigManager.getInstance().init(appContext);
        user = UserDao.getInstance().findUser();// 先从本地取一遍
        // With a saved user the main screen is opened and finish is requested, but the rest of
        // this method still runs.
        if (user != null) {
            ActivityLauncher.openMain(this, 1 );// 先进入首页
            finish();
        }
        // Accounts are entered with the phone keypad.
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // 获取是否能看登录密码
        if (PreferenceUtils.getBoolean(this, PreferenceUtils.canSeePasswordKey, false)) {
            eyeButton.setSelected(true);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            eyeButton.setSelected(false);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        bindClickListeners();
    }

    @Override
    public void loadContent() {
        String baboonString = OnlineConfigManager.getInstance().getConfig(getApplicationContext(), "baboon_showorhide");
        // The sign-up entry stays visible only if the online config value contains "true".
        if (!baboonString.contains("true")) {
            baobanLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResumeExtra() {
        // Saved credentials are refilled on every resume, overwriting whatever was typed.
        if (!StringUtils.isEmpty(PreferenceUtils.getString(this, PreferenceUtils.usernameKey, ""))) {
            accountInput.setText(PreferenceUtils.getString(this, PreferenceUtils.usernameKey, ""));
        }
        if (!StringUtils.isEmpty(PreferenceUtils.getString(this, PreferenceUtils.passwordKey, ""))) {
            passwordInput.setText(PreferenceUtils.getString(this, PreferenceUtils.passwordKey, ""));
        }
    }

    @Override
    public void onPauseExtra() {

    }

    @Override
    public void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showUser(BaseModle<User> modle) {
        // A null result does nothing; any vip value other than 1 shows the not-VIP toast and stays
        // on this screen.
        User info = modle.getResInfo();
        if (info != null) {
            if (info.getVip() == 1) {
                hideKeyboard();
                // 保存用户
                //本地数据库
                UserDao.getInstance().saveUser(info);
                UserDao.getInstance().markAlive();
                //本地全局
                user = info;
                if (user.getVip() == 1) {
                    WelcomeBannerUtil.saveVipShow(this,true);
                } else {
                    WelcomeBannerUtil.saveVipShow(this,false);
                }
                //用户ID
                sharedPreferences = appContext.getSharedPreferences("SINGLEMAC", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The user id is stored next to single_mac in the same "SINGLEMAC" file.
                editor.putInt("userId", UserDao.getInstance().getUserId(true));
                editor.commit();

                JpushTags.resetPushTags(this);
                ActivityLauncher.openMain(this, 1);
                //存储用户名和密码
                PreferenceUtils.putString(this, PreferenceUtils.usernameKey, account);
                PreferenceUtils.putString(this, PreferenceUtils.passwordKey, password);
                // The credentials are saved only after a successful VIP login; the screen then
                // closes.
                finish();
            } else {
                showToast(getString(R.string.msj_notvip));
            }

        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void showLoginResult(BaseModle<User> modle, int errorType, int source) {
        hideLoadingDialog();
        // Server-side refusal: the server's own state message is shown and a login-failure
        // analytics event is sent.
        showToast(modle.getStateInfo());
        MobclickAgent.onEvent(appContext, "MSJ_LoginFail");
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void showRequestError(Throwable throwable, int errorType, int source) {
        MobclickAgent.onEvent(appContext, "MSJ_LoginFail");
        hideLoadingDialog();
        // Only failures from LOGIN_WITH_STATUS show feedback; ERROR_STATE sends the user to
        // verification with the typed account, and any other source opens the main screen instead.
        if (source == PresenterView.LOGIN_WITH_STATUS) {
            if (errorType == PresenterView.ERROR_NORMAL) {
                showToast(getString(R.string.msj_loginfail));
            } else if (PresenterView.ERROR_NO_NETWORK == errorType) {
                showToast(getString(R.string.msj_nonet));
            } else if (PresenterView.ERROR_STATE == errorType) {
                ActivityLauncher.openVertificate(this, account);
            }
        } else {
            ActivityLauncher.openMain(this, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {//捕获返回键  并设置连续点击才能生效
            long now = System.currentTimeMillis();
            // Back exits only when pressed again within 2000 ms: a press at 0 shows the toast, a
            // second at 1500 finishes, one at 2500 shows the toast again.
            if (now - lastBackTime > 2000L) {
                showToast(getString(R.string.msj_exit));
                lastBackTime = now;
            } else {
                finish();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 返回当前终端的MAC地址，取不到时使用设备ID。
     */
    private String getMacAddress() {
        // Makes up to 3 Wi-Fi read attempts; if the address is null or empty the telephony device
        // id is used instead, and the result is stored as single_mac.
        String macAddress = ForceLoginActivity.readMacAddress(appContext, 3);
        Log.e("loginStatus", "==========准备向本地存储mac地址信息==mac=");
        sharedPreferences = appContext.getSharedPreferences("SINGLEMAC", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (macAddress == null || TextUtils.isEmpty(macAddress)) {
            Log.e("loginStatus", "==========mac地址获取异常为null，友好提示=");
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            macAddress = tm.getDeviceId();
        }
        editor.putString("single_mac", macAddress);
        editor.commit();
        return macAddress;
    }

    /**
     * Blocks the calling thread: if the first read returns "", Wi-Fi may be switched on and read
     * again up to wait times, sleeping 100 ms between attempts, so at most (wait−1)×100 ms. Wi-Fi
     * is turned off again only if this method switched it on.
     */
    private static String readMacAddress(Context context, int wait) {
        String mac = "";
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // 首先尝试一遍，如果有mac地址，就直接返回
        mac = getWifiMacAddress(wm);
        if ("".equals(mac)) {
            // 第一次失败，必要时打开Wifi后重试
            boolean isEnable = ForceLoginActivity.enableWifiIfNeeded(wm);
            for (int i = 0; i < wait; i++) {
                if (i != 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mac = getWifiMacAddress(wm);
                if (!"".equals(mac)) {
                    break;
                }
            }
            if (isEnable) {
                ForceLoginActivity.disableWifi(wm);
            }
        }
        return mac;
    }

    private static String getWifiMacAddress(WifiManager wm) {
        String mac = null;
        WifiInfo info = wm.getConnectionInfo();
        if (info != null && info.getMacAddress() != null) {
            // Normalises the address by removing colons and uppercasing, e.g. "aa:bb:cc:dd:ee:ff"
            // becomes "AABBCCDDEEFF".
            mac = info.getMacAddress().replaceAll(":", "").trim().toUpperCase();
        }
        return mac;
    }

    private static void disableWifi(WifiManager wm) {
        wm.setWifiEnabled(false);
    }

    /**
     * Returns true only when it asked for Wi-Fi to be enabled; the enabled and enabling states are
     * left alone, so the caller never disables Wi-Fi that the user had on.
     */
    private static boolean enableWifiIfNeeded(WifiManager wm) {
        boolean isEnable = true;
        int state = wm.getWifiState();
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLED:
            case WifiManager.WIFI_STATE_ENABLING:
                isEnable = false;
                break;
            default:
                // 不可用的状态，需要打开Wifi信号
                wm.setWifiEnabled(true);
                break;
        }
        return isEnable;
    }
}
