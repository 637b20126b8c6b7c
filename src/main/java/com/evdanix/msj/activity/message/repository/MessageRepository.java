/*
 * Fetches the message list for a class and user from the API service and hands every outcome to
 * the caller's subscriber.
 */
package com.evdanix.msj.activity.message.repository;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.MessageEntity;
import com.evdanix.msj.http.ApiClient;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import java.util.List;

import rx.Subscriber;

public class MessageRepository {

    /**
     * classId and userId go to getMessageList as strings. The result, or the error, is delivered to
     * callback.
     */
    public void fetchMessages(String classId, String userId, RxFragmentActivity context, Subscriber<BaseModle<List<MessageEntity>>> callback) {
        // The request runs on the io scheduler and results arrive on the Android main thread;
        // bindToLifecycle ties the subscription to the activity, so it ends with that activity's
        // lifecycle.
        ApiClient
                .getMsjService()
                .getMessageList(classId, userId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(context.bindToLifecycle())
                .subscribe(callback);
    }

}
