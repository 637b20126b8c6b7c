/*
 * Connects LifecycleRequest to an AnswerView. Each loadData overload builds an ApiSubscriber whose
 * callbacks map every outcome to one view call, and the request is tied to the lifecycle of either
 * a fragment or an activity. The two overloads differ only in that lifecycle owner.
 */
package com.evdanix.msj.fragement.presenter;

import android.app.Activity;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.MainEntity;
import com.evdanix.msj.fragement.request.LifecycleRequest;
import com.evdanix.msj.fragement.mvp.view.AnswerView;
import com.evdanix.msj.http.ApiSubscriber;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

/**
 * Turns the main-data request result into view calls. Every path ends in exactly one of
 * onDataLoaded or showRequestError.
 */
public class AnswerSubmitPresenter {
    /**
     * Passed to ApiSubscriber together with showLoading; the presenter uses it for nothing else.
     */
    private Activity activity;
    private AnswerView view;
    private boolean showLoading;
    private LifecycleRequest request;
    public AnswerSubmitPresenter(Activity activity, boolean showLoading, AnswerView view) {
        this.activity = activity;
        this.view = view;
        this.showLoading = showLoading;
        // One request object per presenter, reused by every load.
        request=new LifecycleRequest();
    }
    /**
     * 加载数据
     */
    public void loadData(String ownerId, String userId, RxFragment fragment){
        // ApiSubscriber hands results over as Object, so each callback casts to
        // BaseModle<MainEntity>. Any other payload type throws ClassCastException.
        request.loadData(ownerId, userId,fragment,new ApiSubscriber(activity, showLoading) {

            @Override
            public void onFailure(Throwable e, Object errorMsg) {
                deliverFailure(e, (BaseModle<MainEntity>) errorMsg);
            }

            @Override
            public void onStateError(Object responseMsg) {
                deliverStateError((BaseModle<MainEntity>) responseMsg);
            }

            @Override
            public void onData(Object responseObject) {
                deliverData((BaseModle<MainEntity>) responseObject);
            }

            @Override
            public void onCompleted() {

            }

            public void deliverData(BaseModle<MainEntity> responseObject) {
                view.onDataLoaded(responseObject);
            }

            public void deliverFailure(Throwable e, BaseModle<MainEntity> errorMsg) {
                // A failure whose message mentions IllegalStateException is reported with the same
                // code 2 as an empty result. Any other failure passes the throwable with code 0.
                if (e != null && e.getMessage() != null && e.getMessage().contains("IllegalStateException")) {
                    view.showRequestError(null, 2, 1);
                } else {
                    view.showRequestError(e, 0, 1);
                }

            }

            public void deliverStateError(BaseModle<MainEntity> responseMsg
            ) {
                // Code 1 and a null throwable; the response content is ignored.
                view.showRequestError(null, 1, 1);
            }

            @Override
            public void onEmpty() {
                view.showRequestError(null, 2, 1);
            }

            @Override
            public void onNoNetwork() {
                // Code 3 and a null throwable.
                view.showRequestError(null, 3, 1);
            }

        });
    }
    /**
     * 加载数据
     */
    public void loadData(String ownerId, String userId, RxFragmentActivity rxFragmentActivity){
        // Same mapping as the fragment overload, so a change to one must be copied to the other.
        request.loadData(ownerId, userId,rxFragmentActivity,new ApiSubscriber(activity, showLoading) {

            @Override
            public void onFailure(Throwable e, Object errorMsg) {
                deliverFailure(e, (BaseModle<MainEntity>) errorMsg);
            }

            @Override
            public void onStateError(Object responseMsg) {
                deliverStateError((BaseModle<MainEntity>) responseMsg);
            }

            @Override
            public void onData(Object responseObject) {
                deliverData((BaseModle<MainEntity>) responseObject);
            }

            @Override
            public void onCompleted() {

            }

            public void deliverData(BaseModle<MainEntity> responseObject) {
                view.onDataLoaded(responseObject);
            }

            public void deliverFailure(Throwable e, BaseModle<MainEntity> errorMsg) {
                if (e != null && e.getMessage() != null && e.getMessage().contains("IllegalStateException")) {
                    view.showRequestError(null, 2, 1);
                } else {
                    view.showRequestError(e, 0, 1);
                }

            }

            public void deliverStateError(BaseModle<MainEntity> responseMsg
            ) {
                view.showRequestError(null, 1, 1);
            }

            @Override
            public void onEmpty() {
                view.showRequestError(null, 2, 1);
            }

            @Override
            public void onNoNetwork() {
                view.showRequestError(null, 3, 1);
            }

        });
    }
}
