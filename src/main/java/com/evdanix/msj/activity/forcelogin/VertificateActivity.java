/*
 * Screen that loads the user behind a phone number and shows that user's mobile number partly
 * masked. The title refresh reads the "phone" extra and shows the loading dialog. It then asks
 * SendCodePresenter to fetch the user, and the presenter answers through showUser or
 * showRequestError, both of which hide the dialog. Tapping the start-verify view opens the message
 * screen with the mobile from the response. The activity registers with EventBus in
 * readIntentExtras and unregisters in releaseResources; a CloseMainEntity event finishes it.
 */
package com.evdanix.msj.activity.forcelogin;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.ClickAction;
import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.activity.forcelogin.presenter.SendCodePresenter;
import com.evdanix.msj.activity.forcelogin.view.LoginStatusView;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.StringUtils;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.CloseMainEntity;
import com.evdanix.msj.entity.User;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**验证手机验证码页面*/
@EActivity(R.layout.activity_vertificate)
public class VertificateActivity extends BaseActivity implements LoginStatusView {

	@ViewById(R.id.tv_curren_right)
	TextView currentRightText;
	
	@ViewById(R.id.tv_startvertify)
	TextView startVertifyText;

	@ViewById(R.id.img_action_back)
	RelativeLayout backLayout;

	@ViewById(R.id.textview_action_title)
	TextView titleText;
	
	@ViewById(R.id.text_words_shengciben)
	TextView wordsText;
	/**
	 * phone comes from the intent; mobile comes from the server response, and only mobile is
	 * passed on to the next screen.
	 */
	String phone;
	String mobile;
	private SendCodePresenter presenter;
	private User user;

	@Override
	public void readIntentExtras() {
		EventBus.getDefault().register(this);
	}

	@Override
	public void refreshTitle() {
		titleText.setText("填写验证码");
		// A missing extra leaves phone null, and it is handed to the presenter as is.
		phone = getIntent().getStringExtra("phone");
		showLoadingDialog();
		presenter = new SendCodePresenter(this, true, this);
		presenter.sendCode(phone, this);
		bindClickListeners();
	}

	private void bindClickListeners() {
		com.jakewharton.rxbinding.view.RxView.clicks(backLayout).subscribe(new ClickAction() {
			@Override
			public void onClick() {
				finish();
			}
		});
		com.jakewharton.rxbinding.view.RxView.clicks(startVertifyText).subscribe(new ClickAction() {
			@Override
			public void onClick() {
				// mobile is null until showUser sets it, so a tap before the response arrives
				// passes null.
				ActivityLauncher.openVertificateMessage(VertificateActivity.this,mobile);
			}
		});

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
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void showUser(BaseModle<User> model) {
		user = model.getResInfo();
		if (user!=null) {
			mobile = user.getMobile();
		if (!StringUtils.isEmpty(mobile)) {
			// Keeps the first three and last four characters, e.g. "13812345678" becomes
			// "138****5678"; this needs at least four characters or substring throws.
			String startStr = mobile.substring(0, 3);
			String endStr = mobile.substring(mobile.length()-4, mobile.length());
			currentRightText.setText(startStr+"****"+endStr);
		}
		}
		// Runs whether or not a user came back, so the dialog never stays up after a response.
		hideLoadingDialog();
	}
	@Override
	public void showLoading() {
	}
	@Override
	public void hideLoading() {

	}

	/**
	 * EventBus 2 delivers events to public onEvent methods by parameter type, so posting a
	 * CloseMainEntity closes this screen.
	 */
	public void onEvent(CloseMainEntity event) {
		this.finish();
	}

	@Override
	public void showRequestError(Throwable e, int errorType, int source) {
		MobclickAgent.onEvent(appContext, "MSJ_LoginFail");
		hideLoadingDialog();
		showToast(getString(R.string.msj_getuserfailed));
	}

}
