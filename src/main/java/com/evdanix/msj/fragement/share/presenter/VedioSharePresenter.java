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
 * and 2 for the share URL.
 */
public class VedioSharePresenter {

    private Activity activity;
    private VedioShareView view;
    private boolean showLoading;
    private VedioShareRequest request;

    public VedioSharePresenter(Activity activity, boolean showLoading,
                               VedioShareView view) {
        super();
        this.activity = activity;
        this.view = view;
        this.showLoading = showLoading;
        request = new VedioShareRequest();
    }

    /**
     * The first argument is sent as the request's chapterid.
     */
    public void loadVideoShares(int huanYuanZhuangBeiId, int classtypeid, int page, int pageSize, RxFragment rxFragment) {
        request.fetchVideoShares(huanYuanZhuangBeiId, classtypeid, page, pageSize, rxFragment, new ApiSubscriber<BaseModle<List<vedioShareEntity>>>(activity, showLoading) {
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
     * never called for the URL request.
     */
    public void loadShareUrl(long huanYuanZhuangBeiId, long chapterId, int classTypeId, RxFragment rxFragment) {
        request.fetchShareUrl(huanYuanZhuangBeiId, chapterId, classTypeId, rxFragment, new ApiSubscriber<BaseModle<String>>(activity, showLoading) {
            @Override
            public void onData(BaseModle<String> result) {
                view.showShareUrl(result);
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
