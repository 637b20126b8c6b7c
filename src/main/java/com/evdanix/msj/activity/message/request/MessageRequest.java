package com.evdanix.msj.activity.message.request;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.MessageEntity;
import com.evdanix.msj.http.ApiClient;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import rx.i_2;

public class MessageRequest {

    public void send(String userId, String content, RxFragmentActivity context, i_2<BaseModle<MessageEntity>> subscriber) {
        ApiClient.getMsjService().sendMessage(userId, content)
                .b(rx.h.a_2.b())
                .a(rx.a.b.a_2.a())
                .a(context.r())
                .b(subscriber);
    }
}
