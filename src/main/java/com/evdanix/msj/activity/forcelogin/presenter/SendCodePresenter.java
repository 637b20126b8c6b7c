/*
 * Requests a BaseModle<User> for a phone number through SendCodeRequest and reports the outcome to
 * a LoginStatusView. sendCode gives the request a new ApiSubscriber that shows loading on start
 * and sends a successful body to showUser. Each failure kind goes to showRequestError tagged
 * LOGIN_WITH_STATUS, followed by hideLoading.
 */
package com.evdanix.msj.activity.forcelogin.presenter;

import android.app.Activity;

import com.evdanix.msj.activity.forcelogin.request.SendCodeRequest;
import com.evdanix.msj.activity.forcelogin.view.LoginStatusView;
import com.evdanix.msj.activity.forcelogin.view.PresenterView;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.http.ApiSubscriber;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

public class SendCodePresenter {

    /**
     * Handed to each ApiSubscriber with showToastOnEmpty.
     */
    private Activity activity;
    private LoginStatusView view;
    private SendCodeRequest request;
    private boolean showToastOnEmpty;

    public SendCodePresenter(Activity activity, boolean showToastOnEmpty, LoginStatusView view) {
        this.activity = activity;
        this.view = view;
        this.showToastOnEmpty = showToastOnEmpty;
        request = new SendCodeRequest();
    }

    /**
     * phone goes unchanged to the request; a new subscriber per call means repeated calls each get
     * their own callbacks.
     */
    public void sendCode(String phone, RxFragmentActivity rxFragmentActivity){

        request.sendCode(phone, rxFragmentActivity, new ApiSubscriber<BaseModle<User>>(activity,showToastOnEmpty) {

            public void onResult(BaseModle<User> user) {
                view.showUser(user);
            }

            @Override
            public void onStart() {
                super.onStart();
                view.showLoading();
            }

            public void onResultFailure(Throwable ex, BaseModle<User> body) {
                // Every failure path shows the error and then hides loading itself, because onCompleted() is
                // left empty. On success nothing here hides loading, so showUser has to end it.
                view.showRequestError(ex, PresenterView.ERROR_NORMAL, PresenterView.LOGIN_WITH_STATUS);
                view.hideLoading();
            }

            // The body is dropped; only the ERROR_STATE kind reaches the view.
            public void onStateErrorResult(BaseModle<User> body) {
                view.showRequestError(null, PresenterView.ERROR_STATE, PresenterView.LOGIN_WITH_STATUS);
                view.hideLoading();
            }

            @Override
            public void onEmpty() {
                // An empty response is handled like the other failures: error first, then loading
                // is hidden.
                view.showRequestError(null, PresenterView.ERROR_EMPTY, PresenterView.LOGIN_WITH_STATUS);
                view.hideLoading();
            }

            @Override
            public void onNoNetwork() {
                view.showRequestError(null, PresenterView.ERROR_NO_NETWORK, PresenterView.LOGIN_WITH_STATUS);
                view.hideLoading();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onFailure(Throwable e, BaseModle<User> errorMessage) {
                onResultFailure(e,errorMessage);
            }

            // Both forwarding overrides keep the real handling in the helpers above.
            @Override
            public void onStateError(BaseModle<User> data) {
                onStateErrorResult(data);
            }

            @Override
            public void onData(BaseModle<User> data) {
                onResult(data);
            }
        });
    }



}
