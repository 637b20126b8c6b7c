package com.evdanix.msj.activity.forcelogin.request;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.LoginStatusMsg;
import com.evdanix.msj.http.ApiClient;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import rx.i_2;

public class LoginStatusRequest {

    public void requestLoginStatus(int type,String phoneNum, RxFragmentActivity rxFragmentActivity, i_2<BaseModle<LoginStatusMsg>> subscriber) {
        // Queries login status by type and phone number. The response reaches the given
        // subscriber.
        ApiClient.getUserService().getLoginStatus(type,phoneNum).b(rx.h.a_2.b())
                .a(rx.a.b.a_2.a())
                .a(rxFragmentActivity.r())
                .b(subscriber);
    }

    public void requestLoginStatusWithAccount(int type,String account,String password,String uniquecode,RxFragmentActivity rxFragmentActivity, i_2<BaseModle<LoginStatusMsg>> subscriber) {
        // Same query, but sending account, password and unique code instead of a phone number.
        ApiClient.getUserService().getLoginStatusWithAccount(type,account,password,uniquecode).b(rx.h.a_2.b())
                .a(rx.a.b.a_2.a())
                .a(rxFragmentActivity.r())
                .b(subscriber);
    }
}
