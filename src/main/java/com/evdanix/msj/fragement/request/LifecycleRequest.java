package com.evdanix.msj.fragement.request;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.MainEntity;
import com.evdanix.msj.http.ApiClient;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import rx.i_2;

/**
 * Both overloads send the same request and differ only in whether the fragment or the activity
 * supplies the lifecycle binding.
 */
public class LifecycleRequest {
    public void loadData(String ownerId, String userId, RxFragment fragment,i_2<BaseModle<MainEntity>> callback){
        ApiClient.getMsjService().getMainData(ownerId, userId)
                .b(rx.h.a_2.b())
                .a(rx.a.b.a_2.a())
                .a(fragment.p())
                .b(callback);


    }

    /**
     * Activity variant for callers that have no RxFragment. The chain is the same apart from the
     * lifecycle source.
     */
    public void loadData(String ownerId, String userId, RxFragmentActivity activity, i_2<BaseModle<MainEntity>> callback){
        ApiClient.getMsjService().getMainData(ownerId, userId)
                .b(rx.h.a_2.b())
                .a(rx.a.b.a_2.a())
                .a(activity.r())
                .b(callback);

    }


}
