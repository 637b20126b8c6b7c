/*
 * Fetches a BaseModle<User> for a phone number through the user service's getUser. The call runs
 * on the io scheduler, results arrive on the Android main thread, and delivery stops once the
 * given activity reaches its matching closing lifecycle event.
 */
package com.evdanix.msj.activity.forcelogin.request;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.http.ApiClient;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import rx.Subscriber;

public class SendCodeRequest {

    /**
     * The activity must be an RxFragmentActivity so that bindToLifecycle is available.
     */
    public void sendCode(String phone, RxFragmentActivity activity, Subscriber<BaseModle<User>> subscriber){
        ApiClient.getUserService().getUser(phone)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(subscriber);
    }

}
