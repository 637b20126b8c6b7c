/*
 * Fetches the title group for an owner and user through ApiClient. The network call runs on the io
 * scheduler, results arrive on the main thread, and the subscription is bound to the given owner's
 * lifecycle. Both overloads differ only in whether that owner is a fragment or an activity.
 */
package com.evdanix.msj.fragement.request;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.MainEntity;
import com.evdanix.msj.http.ApiClient;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import rx.Subscriber;

public class LifecycleRequest {
    public void loadData(String ownerId, String userId, RxFragment fragment,Subscriber<BaseModle<MainEntity>> callback){
        // bindToLifecycle follows observeOn, so the callback gets onNext, onError and onCompleted
        // on the main thread and is unsubscribed when the owner reaches its matching lifecycle
        // event.
        ApiClient.getMsjService().getTitleGroup(ownerId, userId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(fragment.bindToLifecycle())
                .subscribe(callback);


    }

    public void loadData(String ownerId, String userId, RxFragmentActivity activity, Subscriber<BaseModle<MainEntity>> callback){
        ApiClient.getMsjService().getTitleGroup(ownerId, userId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(callback);

    }


}
