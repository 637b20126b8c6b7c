/*
 * Runs two user-service calls through the same Rx pipeline. Each network call is subscribed on the
 * io scheduler, and its results are delivered on the Android main thread. The stream is bound to
 * the given activity's lifecycle before the caller's subscriber is attached, so every callback
 * runs on the main thread and delivery stops at the activity's matching closing event.
 */
package com.evdanix.msj.activity.forcelogin.request;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.LoginStatusMsg;
import com.evdanix.msj.http.ApiClient;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import rx.Subscriber;

public class LoginStatusRequest {

    /**
     * type and phoneNum go unchanged to getVerificationCode; nothing is sent until subscribe is
     * reached.
     */
    public void requestLoginStatus(int type,String phoneNum, RxFragmentActivity rxFragmentActivity, Subscriber<BaseModle<LoginStatusMsg>> subscriber) {
        ApiClient.getUserService().getVerificationCode(type,phoneNum).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(rxFragmentActivity.bindToLifecycle())
                .subscribe(subscriber);
    }

    /**
     * Same pipeline as requestLoginStatus, applied to checkVerificationCode with all four values
     * passed unchanged.
     */
    public void requestLoginStatusWithAccount(int type,String account,String password,String uniquecode,RxFragmentActivity rxFragmentActivity, Subscriber<BaseModle<LoginStatusMsg>> subscriber) {
        ApiClient.getUserService().checkVerificationCode(type,account,password,uniquecode).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(rxFragmentActivity.bindToLifecycle())
                .subscribe(subscriber);
    }
}
