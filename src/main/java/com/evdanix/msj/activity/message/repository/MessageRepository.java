package com.evdanix.msj.activity.message.repository;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.MessageEntity;
import com.evdanix.msj.http.ApiClient;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import java.util.List;

import rx.i_2;

public class MessageRepository {

    /**
     * classId and userType go to getMessages as strings. The result, or the error, is delivered to
     * callback.
     */
    public void fetchMessages(String classId, String userType, RxFragmentActivity context, i_2<BaseModle<List<MessageEntity>>> callback) {
        ApiClient
                .getMsjService()
                .getMessages(classId, userType)
                .b(rx.h.a_2.b())
                .a(rx.a.b.a_2.a())
                .a(context.r())
                .b(callback);
    }

}
