package com.evdanix.msj.fragement.share.presenter;

import android.app.Activity;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.vedioShareEntity;
import com.evdanix.msj.fragement.share.request.VedioShareRequest;
import com.evdanix.msj.fragement.share.view.VedioShareView;
import com.evdanix.msj.http.ApiSubscriber;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.List;

/**
 * Passes each request outcome to the view. The second argument of showRequestError is 0 for
 * failure, 1 for state error, 2 for empty and 3 for no network. The third is 1 for the share list
 * and 2 for the like.
 */
public class VedioSharePresenter {

    private Activity activity;
    private VedioShareView view;
    private boolean showToastOnEmpty;
    private VedioShareRequest request;

    public VedioSharePresenter(Activity activity, boolean showToastOnEmpty,
                               VedioShareView view) {
        super();
        this.activity = activity;
        this.view = view;
        this.showToastOnEmpty = showToastOnEmpty;
        request = new VedioShareRequest();
    }

    /**
     * The first argument is sent as the request's type.
     */
    public void loadVideoShares(int sortType, int userId, int classTypeId, int page, RxFragment rxFragment) {
        request.fetchVideoShares(sortType, userId, classTypeId, page, rxFragment, new ApiSubscriber<BaseModle<List<vedioShareEntity>>>(activity, showToastOnEmpty) {
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onData(BaseModle<List<vedioShareEntity>> result) {
                view.showVideoShares(result);
            }

            @Override
            public void onFailure(Throwable e, BaseModle<List<vedioShareEntity>> result) {
                view.showRequestError(e, 0, 1);
            }

            @Override
            public void onEmpty() {
                view.showRequestError(null, 2, 1);
            }

            @Override
            public void onNoNetwork() {
                view.showRequestError(null, 3, 1);
            }

            @Override
            public void onStateError(BaseModle<List<vedioShareEntity>> result) {
                view.showRequestError(null, 1, 1);
            }

            @Override
            public void onStart() {
                // super.onStart() goes first, so the base handling runs before showLoading reaches
                // the view.
                super.onStart();
                view.showLoading();
            }
        });
    }

    /**
     * Only onData and the error cases reach the view here. onCompleted() is empty, so hideLoading is
     * never called for the like request.
     */
    public void sendLike(long userId, long courseId, int isLike, RxFragment rxFragment) {
        request.fetchLike(userId, courseId, isLike, rxFragment, new ApiSubscriber<BaseModle<String>>(activity, showToastOnEmpty) {
            @Override
            public void onData(BaseModle<String> result) {
                view.showLikeResult(result);
            }

            @Override
            public void onFailure(Throwable e, BaseModle<String> result) {
                view.showRequestError(e, 0, 2);
            }

            @Override
            public void onEmpty() {
                view.showRequestError(null, 2, 2);
            }

            @Override
            public void onNoNetwork() {
                view.showRequestError(null, 3, 2);
            }

            @Override
            public void onStateError(BaseModle<String> result) {
                view.showRequestError(null, 1, 2);
            }

            @Override
            public void onCompleted() {
            }
        });
    }
}
