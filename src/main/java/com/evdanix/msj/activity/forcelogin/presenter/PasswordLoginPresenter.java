/*
 * Runs the password login call and reports its outcome to a PasswordLoginView. login passes phone,
 * password and deviceCode to PasswordLoginRequest with a new ApiSubscriber. That subscriber shows
 * loading on start, hides it in onCompleted, sends a successful body to showUser and maps failures
 * to showRequestError tagged LOGIN_WITH_STATUS. A state error is split by its state value: -2
 * becomes a request error, and any other value goes whole to showLoginResult.
 */
package com.evdanix.msj.activity.forcelogin.presenter;

import android.app.Activity;

import com.evdanix.msj.activity.forcelogin.request.PasswordLoginRequest;
import com.evdanix.msj.activity.forcelogin.view.PasswordLoginView;
import com.evdanix.msj.activity.forcelogin.view.PresenterView;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.http.ApiSubscriber;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

public class PasswordLoginPresenter {
    private Activity activity;
    /**
     * Receives loading changes, the user body, request errors and non-(-2) state results.
     */
    private PasswordLoginView view;
    private PasswordLoginRequest request;
    private boolean showToastOnEmpty;

    public PasswordLoginPresenter(Activity activity, boolean showToastOnEmpty, PasswordLoginView view){
        this.activity=activity;
        this.view=view;
        this.showToastOnEmpty=showToastOnEmpty;
        request=new PasswordLoginRequest();
    }

    public void login(String phone, String password, String deviceCode, RxFragmentActivity rxFragmentActivity){
        // A new subscriber is built for each call, carrying this presenter's activity and
        // showToastOnEmpty setting into the base class.
        request.loginWithPassword(phone, password, deviceCode, rxFragmentActivity, new ApiSubscriber<BaseModle<User>>(activity,showToastOnEmpty){
            @Override
            public void onStart() {
                // The base behaviour of onStart() is kept, and the view's loading state is shown after
                // it. onCompleted() hides it again.
                super.onStart();
                view.showLoading();
            }
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            public void onResult(BaseModle<User> user) {
                view.showUser(user);
            }

            // Only the throwable reaches the view; the body is dropped.
            public void onResultFailure(Throwable ex, BaseModle<User> body) {
                view.showRequestError(ex, PresenterView.ERROR_NORMAL, PresenterView.LOGIN_WITH_STATUS);
            }

            public void onStateErrorResult(BaseModle<User> body) {
                // A body with state -2 is reported without its content as ERROR_STATE; any other
                // state, for example 1, is handed to showLoginResult with the full body and
                // ERROR_NORMAL.
                if(body.getState() == -2) {
                    view.showRequestError(null, PresenterView.ERROR_STATE, PresenterView.LOGIN_WITH_STATUS);
                } else {
                    view.showLoginResult(body,PresenterView.ERROR_NORMAL,PresenterView.LOGIN_WITH_STATUS);
                }
            }

            @Override
            public void onEmpty() {
                // Neither this nor onNoNetwork hides loading; that is left to onCompleted.
                view.showRequestError(null, PresenterView.ERROR_EMPTY, PresenterView.LOGIN_WITH_STATUS);
            }

            @Override
            public void onNoNetwork() {
                view.showRequestError(null, PresenterView.ERROR_NO_NETWORK, PresenterView.LOGIN_WITH_STATUS);
            }
            @Override
            public void onData(BaseModle<User> data) {
                onResult(data);
            }
            @Override
            public void onFailure(Throwable e, BaseModle<User> errorMessage) {
                onResultFailure(e,errorMessage);
            }
            // Forwards to the helper, so the -2 split above applies to every state error of this
            // call.
            @Override
            public void onStateError(BaseModle<User> data) {
                onStateErrorResult(data);
            }

        });
    }
}
