/*
 * Issues the class, category and message requests for the presenter. Each method builds the
 * service call, runs it on the io scheduler, delivers results on the Android main thread and binds
 * the stream to the fragment lifecycle before subscribing the caller's subscriber, so callbacks
 * can touch views and stop at the matching lifecycle event.
 */
package com.evdanix.msj.fragement.mian.repository;

import com.evdanix.msj.entity.BanJiEntity;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.CategoryEntity;
import com.evdanix.msj.entity.MessageEntity;
import com.evdanix.msj.http.ApiClient;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.List;

import rx.Subscriber;

public class BanJiRepository {

    // 获取班级列表
    public void fetchBanJis(String userId, RxFragment rxFragment, Subscriber<BaseModle<List<BanJiEntity>>> subscriber) {
        // Subscribing starts the request; the method returns at once and results arrive only
        // through the subscriber.
        ApiClient.getMsjService()
                .getClassList(userId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(rxFragment.bindToLifecycle())
                .subscribe(subscriber);
    }

    // 获取类别
    public void fetchCategories(String classTypeId, RxFragment rxFragment, Subscriber<BaseModle<List<CategoryEntity>>> subscriber) {
        // The second query argument is the fixed string "1" on every call.
        ApiClient.getMsjService()
                .getCategoryList(classTypeId, "1")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(rxFragment.bindToLifecycle())
                .subscribe(subscriber);
    }

    // 获取消息列表
    public void fetchMessages(String classId, String userId, RxFragment rxFragment, Subscriber<BaseModle<List<MessageEntity>>> subscriber) {
        ApiClient.getMsjService()
                .getMessageList(classId,userId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(rxFragment.bindToLifecycle())
                .subscribe(subscriber);
    }
}
