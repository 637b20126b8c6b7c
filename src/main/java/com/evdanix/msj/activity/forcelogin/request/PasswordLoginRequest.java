package com.evdanix.msj.activity.forcelogin.request;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.http.ApiClient;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import rx.Subscriber;

/**
 * The type Password login request.
 */
public class PasswordLoginRequest {
    /**
     * Login with password.
     *
     * @param phone    the phone
     * @param password the password
     * @param deviceCode the deviceCode
     * @param launchActivity launchActivity must be a RxFragmentActivity
     * @param subscriber the ApiSubscriber
     */
    public void loginWithPassword(String phone, String password, String deviceCode,
                                  RxFragmentActivity launchActivity,
                                  Subscriber<BaseModle<User>> subscriber) {
        // The fourth login argument is always sent as the text "0". The activity takes part in the
        // chain, so it must be an RxFragmentActivity. The result reaches the given subscriber.
        ApiClient.getLoginService().login(phone, password, deviceCode, String.valueOf(0))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(launchActivity.bindToLifecycle())
                .subscribe(subscriber);
    }
}
