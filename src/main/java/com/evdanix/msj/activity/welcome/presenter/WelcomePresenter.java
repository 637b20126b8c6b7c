/*
 * Runs the welcome screen's single-MAC check. checkSingleMac hands WelcomeRequest an ApiSubscriber
 * that routes the outcome to WelcomeView. Success goes to onDataLoaded. Failure, bad state, empty
 * result and no network each reach showRequestError with their own PresenterView code and action
 * type 1.
 */
package com.evdanix.msj.activity.welcome.presenter;

import android.app.Activity;

import com.evdanix.msj.activity.forcelogin.view.PresenterView;
import com.evdanix.msj.activity.welcome.model.WelcomeRequest;
import com.evdanix.msj.activity.welcome.view.WelcomeView;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.http.ApiSubscriber;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

public class WelcomePresenter{

	private Activity activity;
	private WelcomeView view;
	private boolean showToastOnEmpty;
	private WelcomeRequest request;

	public WelcomePresenter(Activity activity, boolean showToastOnEmpty, WelcomeView welcomeView) {
		this.activity = activity;
		this.view = welcomeView;
		this.showToastOnEmpty = showToastOnEmpty;
		request = new WelcomeRequest();
	}

	public void checkSingleMac(String type, String mac, RxFragmentActivity fragment) {
		// The activity and the showToastOnEmpty flag from the constructor are passed on to
		// ApiSubscriber.
		request.request(type, mac, fragment, new ApiSubscriber<BaseModle<String>>(activity, showToastOnEmpty) {
			@Override
			public void onStart() {
			}

			@Override
			public void onData(BaseModle<String> baseModel) {
				view.onDataLoaded(baseModel);
			}

			@Override
			public void onFailure(Throwable e, BaseModle<String> errorResult) {
				// Only onFailure forwards the Throwable; the other error paths pass null.
				view.showRequestError(e, PresenterView.ERROR_NORMAL, 1);
			}

			@Override
			public void onStateError(BaseModle<String> errorResult) {
				view.showRequestError(null, PresenterView.ERROR_STATE, 1);
			}


			@Override
			public void onEmpty() {
				view.showRequestError(null, PresenterView.ERROR_EMPTY, 1);
			}
			@Override
			public void onNoNetwork() {
				view.showRequestError(null, PresenterView.ERROR_NO_NETWORK, 1);
			}

			@Override
			public void onCompleted() {
			}
		});
	}
}
