package com.evdanix.msj.activity.forcelogin.request;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.http.ApiClient;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import rx.i_2;

public class SendCodeRequest {

    public void sendCode(String phone, RxFragmentActivity activity, i_2<BaseModle<User>> subscriber){
        // Asks the user service to send a code to phone. The response reaches subscriber as a
        // BaseModle<User>.
        ApiClient.getUserService().sendCode(phone)
                .b(rx.h.a_2.b())
                .a(rx.a.b.a_2.a())
                .a(activity.r())
                .b(subscriber);
    }

}
