/*
 * Posts a message on Rx's io scheduler and delivers the result on the Android main thread. The
 * subscription is bound to the activity's lifecycle.
 */
package com.evdanix.msj.activity.message.request;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.MessageEntity;
import com.evdanix.msj.http.ApiClient;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import rx.Subscriber;

public class MessageRequest {

    public void send(String userId, String content, RxFragmentActivity context, Subscriber<BaseModle<MessageEntity>> subscriber) {
        ApiClient.getMsjService().getTitleGroupMessage(userId, content)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(context.bindToLifecycle())
                .subscribe(subscriber);
    }
}
