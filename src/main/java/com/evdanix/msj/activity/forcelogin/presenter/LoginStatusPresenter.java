/*
 * Sends two login-status calls to the server and turns each response into calls on a
 * PresenterView. loginByStatus and loginWithAccount each give LoginStatusRequest a new
 * ApiSubscriber built from the stored activity and showToastOnEmpty. That subscriber's onData,
 * onFailure and onStateError overrides forward to local helpers that call the view. Failures reach
 * showFailure with an ERROR_ kind and a source of LOGIN_WITH_STATUS or LOGIN_WITH_ACCOUNT, so one
 * view can tell which call failed.
 */
package com.evdanix.msj.activity.forcelogin.presenter;

import android.app.Activity;

import com.evdanix.msj.activity.forcelogin.request.LoginStatusRequest;
import com.evdanix.msj.activity.forcelogin.view.PresenterView;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.LoginStatusMsg;
import com.evdanix.msj.http.ApiSubscriber;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

/**
 *  查询登录状态
 */
public class LoginStatusPresenter {

    /**
     * Passed, together with showToastOnEmpty, to every ApiSubscriber this presenter creates.
     */
    private Activity activity;
    /**
     * Receives every result, failure and loading change from both calls.
     */
    private PresenterView<BaseModle<LoginStatusMsg>> view;
    private LoginStatusRequest request;
    private boolean showToastOnEmpty;



    public LoginStatusPresenter(Activity activity, boolean showToastOnEmpty, PresenterView<BaseModle<LoginStatusMsg>> view) {
        this.activity = activity;
        this.view = view;
        this.showToastOnEmpty = showToastOnEmpty;
        request = new LoginStatusRequest();
    }

    /**
     * Shows loading when the subscription starts, sends a successful body to showResult and tags
     * every failure LOGIN_WITH_STATUS; model and phoneNum go unchanged to getVerificationCode
     * through the request.
     */
    public void loginByStatus(int model,String phoneNum,RxFragmentActivity rxFragmentActivity){
        request.requestLoginStatus(model,phoneNum, rxFragmentActivity,new ApiSubscriber<BaseModle<LoginStatusMsg>>(activity,showToastOnEmpty) {
            public void onResult(BaseModle<LoginStatusMsg> loginStatusMsg) {
                view.showResult(loginStatusMsg);
            }

            @Override
            public void onStart() {
                super.onStart();
                view.showLoading();
            }

            // Passes both the throwable and any body that came with it, under ERROR_NORMAL.
            public void onResultFailure(Throwable ex, BaseModle<LoginStatusMsg> body) {
                view.showFailure(body,ex,PresenterView.ERROR_NORMAL, PresenterView.LOGIN_WITH_STATUS);
                view.hideLoading();
            }

            // A state error carries no throwable, so null is passed alongside the body under
            // ERROR_STATE.
            public void onStateErrorResult(BaseModle<LoginStatusMsg> body) {
                view.showFailure(body,null,PresenterView.ERROR_STATE, PresenterView.LOGIN_WITH_STATUS);
                view.hideLoading();
            }

            @Override
            public void onEmpty() {
                // Unlike the other failure callbacks of this subscriber, this one does not hide
                // loading itself.
                view.showFailure(null, null, PresenterView.ERROR_EMPTY, PresenterView.LOGIN_WITH_STATUS);
            }

            @Override
            public void onNoNetwork() {
                view.showFailure(null, null, PresenterView.ERROR_NO_NETWORK, PresenterView.LOGIN_WITH_STATUS);
                view.hideLoading();
            }

            @Override
            public void onCompleted() {
                // onCompleted() hides loading in addition to the failure callbacks, so the view may receive
                // hideLoading more than once.
                view.hideLoading();
            }
            // onFailure, onData and onStateError each only forward to the matching helper above,
            // so changes to what the view receives belong in those helpers.
            @Override
            public void onFailure(Throwable e, BaseModle<LoginStatusMsg> errorMessage) {
                onResultFailure(e,errorMessage);
            }

            @Override
            public void onData(BaseModle<LoginStatusMsg> data) {
                onResult(data);
            }

            @Override
            public void onStateError(BaseModle<LoginStatusMsg> data) {
                onStateErrorResult(data);
            }
        });
    }

    /**
     * Same mapping as loginByStatus, but success goes to showStatus and failures are tagged
     * LOGIN_WITH_ACCOUNT; the four values before the activity go unchanged to
     * checkVerificationCode through the request.
     */
    public void loginWithAccount(int model, String account, String password, String uniquecode, RxFragmentActivity rxFragmentActivity) {
        request.requestLoginStatusWithAccount(model, account, password, uniquecode, rxFragmentActivity, new ApiSubscriber<BaseModle<LoginStatusMsg>>(activity, showToastOnEmpty) {
            public void onResult(BaseModle<LoginStatusMsg> loginStatusMsg) {
                view.showStatus(loginStatusMsg);
            }

            public void onResultFailure(Throwable ex, BaseModle<LoginStatusMsg> body) {
                // No showLoading happens here because onStart() is not overridden. Loading is hidden
                // only in onCompleted().
                view.showFailure(body, ex, PresenterView.ERROR_NORMAL, PresenterView.LOGIN_WITH_ACCOUNT);
            }

            // Only the body and the ERROR_STATE kind reach the view.
            public void onStateErrorResult(BaseModle<LoginStatusMsg> body) {
                view.showFailure(body, null, PresenterView.ERROR_STATE, PresenterView.LOGIN_WITH_ACCOUNT);
            }

            @Override
            public void onEmpty() {
                view.showFailure(null, null, PresenterView.ERROR_EMPTY, PresenterView.LOGIN_WITH_ACCOUNT);
            }

            @Override
            public void onNoNetwork() {
                // Like every failure callback of this subscriber, it leaves loading to
                // onCompleted.
                view.showFailure(null, null, PresenterView.ERROR_NO_NETWORK, PresenterView.LOGIN_WITH_ACCOUNT);
            }

            // This is the only loading call this subscriber makes.
            @Override
            public void onCompleted() {
                view.hideLoading();
            }
            @Override
            public void onFailure(Throwable e, BaseModle<LoginStatusMsg> errorMessage) {
                onResultFailure(e,errorMessage);
            }

            @Override
            public void onData(BaseModle<LoginStatusMsg> data) {
                onResult(data);
            }

            @Override
            public void onStateError(BaseModle<LoginStatusMsg> data) {
                onStateErrorResult(data);
            }

        });
    }
}
