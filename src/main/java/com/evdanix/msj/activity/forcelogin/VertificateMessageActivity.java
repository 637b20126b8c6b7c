/*
 * Screen where the user receives an SMS code, types it in and logs in or registers with it. The
 * title refresh first asks SendCodePresenter for the user, and showUser then asks
 * LoginStatusPresenter to send the code. Failures from both kinds of request come back to
 * onLoginStatusFailure, split by the where value. For a code request, ERROR_EMPTY starts the
 * countdown, which uses a one-second background thread and a main-thread Handler. For a login,
 * ERROR_EMPTY saves the user, stores the user id, resets push tags and opens the main screen.
 * isSubmitting blocks a second login request until a reply arrives.
 */
package com.evdanix.msj.activity.forcelogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.ClickAction;
import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.activity.forcelogin.presenter.LoginStatusPresenter;
import com.evdanix.msj.activity.forcelogin.presenter.SendCodePresenter;
import com.evdanix.msj.activity.forcelogin.view.LoginStatusView;
import com.evdanix.msj.activity.forcelogin.view.PresenterView;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.jpush.JpushTags;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.AppConfig;
import com.evdanix.msj.util.DeviceUtils;
import com.evdanix.msj.util.StringUtils;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.CloseMainEntity;
import com.evdanix.msj.entity.LoginStatusMsg;
import com.evdanix.msj.entity.User;
import com.example.welcome_banner.WelcomeBannerUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**验证手机验证码页面*/
@EActivity(R.layout.activity_vertificatemessage)
public class VertificateMessageActivity extends BaseActivity implements
		PresenterView<BaseModle<LoginStatusMsg>>, LoginStatusView {

	@ViewById(R.id.tv_currentuser)
	TextView currentUserText;

	@ViewById(R.id.rl_delete)
	RelativeLayout deleteLayout;

	@ViewById(R.id.iv_delete)
	ImageView deleteIcon;

	@ViewById(R.id.tv_sendyanzhengma)
	TextView sendCodeText;

	@ViewById(R.id.rl_sendyanzhengma)
	RelativeLayout sendCodeLayout;

	@ViewById(R.id.tv_leftseconds)
	TextView leftSecondsText;

	@ViewById(R.id.tv_yanzhengma)
	EditText codeEdit;

	@ViewById(R.id.img_action_back)
	RelativeLayout backLayout;

	@ViewById(R.id.textview_action_title)
	TextView titleText;

	@ViewById(R.id.tv_confirm)
	TextView confirmText;

	/**
	 * loginStatusPresenter both requests codes and logs in. sendCodePresenter fetches the user
	 * first.
	 */
	private LoginStatusPresenter loginStatusPresenter;
	private SendCodePresenter sendCodePresenter;

	private String phone;
	private String inputCode;
	/**
	 * Seconds left before the send button is re-enabled; startCountdown resets it to 120, and
	 * startCountdownFrom uses a server-given value.
	 */
	private int countdownSeconds = 120;
	/**
	 * Only the newest ticker thread is kept; each tick creates a new one.
	 */
	private Thread countdownThread;
	/**
	 * Set on confirm, cleared by resetSubmitting and by any LOGIN_WITH_ACCOUNT failure callback.
	 */
	private boolean isSubmitting = false;
	private boolean isSmsLimited = false;
	private boolean canSendCode = true;
	private User user;
	private SharedPreferences preferences;

	/**
	 * Runs on the main thread, so the UI can be changed here; each message 0 is one elapsed
	 * second.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				countdownSeconds--;
				leftSecondsText.setText("(" + countdownSeconds + "s)");
				countdownHandler.removeCallbacks(countdownThread);
				// At zero, the ticker chain is stopped and the send control is restored; e.g. from
				// 120, this runs on the 120th tick.
				if (countdownSeconds == 0) {
					if (countdownThread != null) {
						countdownThread.interrupt();
						countdownThread = null;
					}
					countdownHandler.removeCallbacksAndMessages(null);
					sendCodeLayout.setSelected(false);
					sendCodeLayout.setClickable(true);
					sendCodeText.setText("发送验证码");
					leftSecondsText.setVisibility(View.GONE);
				} else {
					// Schedules the next second; the chain continues only by this re-arm.
					startTicker();
				}
				break;
			}
		}
	};

	@Override
	public void showStatus(BaseModle<LoginStatusMsg> result) {
		// Any status reply re-enables the confirm button for another login attempt.
		resetSubmitting(result);
	}

	@Override
	public void showFailure(BaseModle<LoginStatusMsg> result, Throwable e, int type, int where) {
		onLoginStatusFailure(result, e, type, where);
	}

	@Override
	public void showResult(BaseModle<LoginStatusMsg> result) {
		onSendCodeSuccess(result);
	}

	@Override
	public void readIntentExtras() {
		EventBus.getDefault().register(this);
	}


	@Override
	public void refreshTitle() {
		bindClickListeners();
		// Read under the key "iphone", unlike the "phone" key the previous screen reads.
		phone = getIntent().getStringExtra("iphone");
		if (!StringUtils.isEmpty(phone)) {
			// Masks to first three plus "****" plus last four, e.g. "13812345678" shows
			// "138****5678".
			String startStr = phone.substring(0, 3);
			String endStr = phone.substring(phone.length() - 4, phone.length());
			currentUserText.setText("我们给手机号码" + startStr + "****" + endStr
					+ "发送了一条验证短信");
		}
		titleText.setText("填写验证码");
		sendCodeLayout.setSelected(false);
		sendCodeLayout.setClickable(true);
		// Selected is the disabled look, so confirm starts greyed out and not clickable.
		confirmText.setSelected(true); // 控制按钮的可点击状态
		confirmText.setClickable(false);
		codeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		codeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(
					CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(
					CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				inputCode = codeEdit.getText().toString();
				// Only enables confirm; emptying the field from the keyboard leaves it enabled,
				// and only the delete control disables it again.
				if (inputCode.length() > 0) {
					deleteIcon.setVisibility(View.VISIBLE);
					confirmText.setSelected(false);
					confirmText.setClickable(true);
				}
			}
		});

		loginStatusPresenter = new LoginStatusPresenter(this, true, this);
		sendCodePresenter = new SendCodePresenter(this, true, this);
		// Only fetches the user; the SMS itself is requested from showUser once the user arrives.
		sendCodePresenter.sendCode(phone, this);
	}

	private void bindClickListeners() {
		com.jakewharton.rxbinding.view.RxView.clicks(backLayout).subscribe(new ClickAction() {
			@Override
			public void onClick() {
				finish();
			}
		});
		// On click, the OS release's major number is compared with 6, e.g. "7.1.1" gives 7 and
		// "10" gives 10. The two branches differ only in the device id sent.
		com.jakewharton.rxbinding.view.RxView.clicks(confirmText).subscribe(new ClickAction() {
			@Override
			public void onClick() {
				// 验证码登录/注册
				if (Integer.parseInt(DeviceUtils.getOsRelease().split("\\.")[0])>=6) {
					// Blocks a double tap from sending a second login before the first reply
					// arrives.
					if (!isSubmitting) {
						isSubmitting = true;
						loginStatusPresenter.loginWithAccount(
								AppConfig.getDbVersion(), phone, inputCode,
								DeviceUtils.getMacAddress(), VertificateMessageActivity.this);
					}
				}else{
					if (!isSubmitting) {
						isSubmitting = true;
						loginStatusPresenter.loginWithAccount(
								AppConfig.getDbVersion(), phone, inputCode,
								getMacOrImei(), VertificateMessageActivity.this);
					}
				}
			}
		});

		com.jakewharton.rxbinding.view.RxView.clicks(deleteLayout).subscribe(new ClickAction() {
			@Override
			public void onClick() {
				deleteIcon.setVisibility(View.GONE);
				confirmText.setSelected(true);
				confirmText.setClickable(false);
				inputCode = "";
				codeEdit.setText(inputCode);
			}
		});

		com.jakewharton.rxbinding.view.RxView.clicks(sendCodeLayout).subscribe(new ClickAction() {
			@Override
			public void onClick() {
				// 发送验证码
				loginStatusPresenter.loginByStatus(AppConfig.getDbVersion(),
						phone, VertificateMessageActivity.this);
			}
		});

	}

	private void startCountdown() {
		// Each fresh send starts at 120 seconds, shown as "(120s)".
		countdownSeconds = 120;
		startTicker();
		sendCodeLayout.setSelected(true);
		sendCodeLayout.setClickable(false);
		sendCodeText.setText("重新发送");
		leftSecondsText.setVisibility(View.VISIBLE);
		leftSecondsText.setText("(" + countdownSeconds + "s)");
	}

	private void startCountdownFrom(String seconds) {
		// Throws NumberFormatException if seconds is not an integer.
		countdownSeconds = Integer.parseInt(seconds);
		startTicker();
		sendCodeLayout.setSelected(true);
		sendCodeLayout.setClickable(false);
		sendCodeText.setText("重新发送");
		leftSecondsText.setVisibility(View.VISIBLE);
		leftSecondsText.setText("(" + countdownSeconds + "s)");
	}

	/**
	 * Each thread sleeps one second, then posts message 0 and ends; the Handler then starts the
	 * next thread.
	 */
	private void startTicker() {
		countdownThread = new Thread() {
			@Override
			public void run() {
				try {
					sleep(1000);
					countdownHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		countdownThread.start();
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
		// Drops pending ticks and interrupts a sleeping ticker, so no message reaches the Handler
		// after the screen is gone.
		if (countdownHandler != null) {
			countdownHandler.removeCallbacksAndMessages(null);
		}
		if (countdownThread != null) {
			countdownThread.interrupt();
			countdownThread = null;
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void showUser(BaseModle<User> model) {
		// Keeps the fetched user for saving after a successful login, then requests the SMS code.
		user = model.getResInfo();
		loginStatusPresenter.loginByStatus(AppConfig.getDbVersion(),
				phone, VertificateMessageActivity.this);
	}


	@Override
	public void showRequestError(Throwable e, int errorType, int source) {
		// ERROR_NO_NETWORK gets the network message; any other value gets the generic one.
		if (ERROR_NO_NETWORK == errorType) {
			showToast("网络连接失败");
		} else {
			showToast("获取用户失败，请返回重试");
		}
	}

	@Override
	public void showLoading() {
		showLoadingDialog();
	}

	@Override
	public void hideLoading() {
		hideLoadingDialog();
	}

	public void onSendCodeSuccess(BaseModle<LoginStatusMsg> model) {

	}

	public void resetSubmitting(BaseModle<LoginStatusMsg> model) {
		isSubmitting = false;
	}

	/**
	 * type is one of the ERROR_ values and where one of the LOGIN_WITH_ values of PresenterView.
	 */
	public void onLoginStatusFailure(BaseModle<LoginStatusMsg> model,
			Throwable e, int type, int where) {
		MobclickAgent.onEvent(appContext, "MSJ_LoginFail");
		// Branches on where: LOGIN_WITH_STATUS is the code-sending request, and LOGIN_WITH_ACCOUNT
		// is the code login.
		if (where == LOGIN_WITH_STATUS) {
			hideLoadingDialog();
			if (ERROR_EMPTY == type) {
				// Here ERROR_EMPTY is handled as success: the code was sent, so the resend
				// countdown begins.
				startCountdown();
			} else if (ERROR_STATE == type) {
				if (model.getState() == -1) {
					showToast(getString(R.string.forget_getToken_error));
				} else if (model.getState() == -2) {
					showToast(getString(R.string.forget_phone_error));
				} else if (model.getState() == -4) {
					LoginStatusMsg data = model.getResInfo();
					if (data!=null&&data.getCode()!=null) {
						// Each server code shows its own toast; three of them also clear
						// canSendCode.
						if (data.getCode().equals("160038")) {
							showToast("短信验证码发送过频繁");
						} else if (data.getCode().equals("160039")) {
							showToast("短信验证次数超限");
							canSendCode = false;
						} else if (data.getCode().equals("160040")) {
							showToast("短信验证次数超限");
							canSendCode = false;
						} else if (data.getCode().equals("160041")) {
							showToast("短信验证次数超限");
							canSendCode = false;
						} else if (data.getCode().equals("160050")) {
							showToast("短信发送失败");
						} else if (data.getCode().equals("160034")) {
							showToast("号码黑名单");
						} else if (data.getCode().equals("-4")) {
							showToast(data.getMsg());
							if (data.getMsg().contains("秒后")) {
								sendCodeLayout.setClickable(false);
								// Takes the digits just before 秒后, e.g. "请60秒后再试" gives
								// "60" and "请5秒后再试" gives "5".
								String msg = data.getMsg().replaceAll("^.*?(\\d+)秒后.*$", "$1");
								// Stops the current ticker before the new countdown, so two chains
								// cannot both decrement countdownSeconds.
								if (countdownThread != null) {
									countdownThread.interrupt();
									countdownThread = null;
								}
								countdownHandler.removeCallbacksAndMessages(null);
								startCountdownFrom(msg);
							}
						}
					}else {
						showToast(model.getStateInfo());
						if (model.getStateInfo().contains("秒后")) {
							sendCodeLayout.setClickable(false);
						}
					}
				} else if (model.getState() == -7) {
					showToast(getString(R.string.check_phone_unregist));
				} else if (model.getState() == -8) {
					showToast("手机号码有误");
				}
			} else {
				showToast("短信发送失败");
			}
		}
		if (where == LOGIN_WITH_ACCOUNT) {
			isSubmitting = false;
			if (ERROR_EMPTY == type) {
				if (null != user) {
					// Saves the user fetched earlier in showUser, not data from the login reply; a
					// null user skips the whole success path.
					UserDao.getInstance().saveUser(user);
					UserDao.getInstance().markAlive();
					if (user.getVip() == 1) {
						WelcomeBannerUtil.saveVipShow(this, true);
					} else {
						WelcomeBannerUtil.saveVipShow(this, false);
					}
					preferences = appContext.getSharedPreferences(
							"SINGLEMAC", Context.MODE_PRIVATE);
					// commit writes synchronously, so the id is stored before the main screen
					// opens.
					preferences.edit()
							.putInt("userId",UserDao.getInstance().getUserId(true)).commit();
					UserDao.getInstance().getUserId(true);
					JpushTags.resetPushTags(this);
					ActivityLauncher.openMain(VertificateMessageActivity.this, 2);
				}
			} else if (ERROR_STATE == type) {
				if (model.getState() == -1) {
					showToast(getString(R.string.check_token_error));
				} else if (model.getState() == -2) {
					showToast(getString(R.string.forget_phone_error));
				} else if (model.getState() == -5) {
					showToast(getString(R.string.check_input_token_error));
				} else if (model.getState() == -6) {
					showToast(getString(R.string.check_token_expire));
				}  else if (model.getState() == -7) {
					showToast(getString(R.string.check_phone_unregist));
				} else if (model.getState() == -8) {
					showToast("手机号码有误");
				} else {
					showToast(model.getStateInfo());
				}
			} else {
				showToast("验证码验证失败");
			}
		}
	}

	public void onEvent(CloseMainEntity event) {
		this.finish();
	}
	/**
	 * Uses the Wi-Fi MAC address when one can be read; otherwise falls back to the telephony
	 * device id.
	 */
	private String getMacOrImei() {
		String macAddress ="";
		macAddress = getWifiMacAddress(appContext,3);
		Log.e("loginStatus", "==========准备向本地存储mac地址信息==mac=");
		if (macAddress==null||TextUtils.isEmpty(macAddress)) {
			Log.e("loginStatus", "==========mac地址获取异常为null，友好提示=");
			TelephonyManager tm = (TelephonyManager) getSystemService(Context. TELEPHONY_SERVICE);
			macAddress = tm.getDeviceId();  
		}
		return macAddress;
	}
	/**
	 * If the first read gives "", this turns Wi-Fi on when it was off and retries up to tryCount
	 * times with 100 ms between tries (200 ms of sleep for 3). It then turns Wi-Fi back off only
	 * if it was the one that turned it on.
	 */
	private static String getWifiMacAddress(Context context, int tryCount) {
		String macAddress = "";

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		// 第一次先直接抓取
		macAddress = readMacAddress(wifiManager);

		if ("".equals(macAddress)) {
			boolean openWifiSwitch = enableWifiIfNeeded(wifiManager);

			for (int i = 0; i < tryCount; i++) {
				if (i != 0) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				macAddress = readMacAddress(wifiManager);

				if (!"".equals(macAddress)) {
					// 抓取到Mac地址
					break;
				}
			}

			// 将Wifi 开关恢复原来状态
			if (openWifiSwitch) {
				disableWifi(wifiManager);
			}

			return macAddress;
		}

		return macAddress;
	}

	private static String readMacAddress(WifiManager wifiManager) {

		WifiInfo wifiInfo = wifiManager.getConnectionInfo(); // 系统API

		// 确保Wifi设备可用
		if (wifiInfo != null) {

			if (wifiInfo.getMacAddress() != null) {
				// Strips colons and upper-cases, e.g. "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
				return wifiInfo.getMacAddress().replaceAll(":", "").trim().toUpperCase(); // 转大写

			}

		}

		return null;

	}

	private static void disableWifi(WifiManager wifiManager) {

		wifiManager.setWifiEnabled(false);

	}

	private static boolean enableWifiIfNeeded(WifiManager wifiManager) {
		boolean openWifiSwitch = false;
		int currentState = wifiManager.getWifiState();

		// 当前Wifi设备为禁用状态，才考虑临时打开Wifi
		if (currentState != WifiManager.WIFI_STATE_ENABLED && currentState!=WifiManager.WIFI_STATE_ENABLING) {
			openWifiSwitch = true;
			wifiManager.setWifiEnabled(true);
		}

		return openWifiSwitch;
	}
}
