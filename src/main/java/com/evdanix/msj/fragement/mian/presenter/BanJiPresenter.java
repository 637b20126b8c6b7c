/*
 * Loads class categories, classes and messages through the repository and hands each outcome to
 * the list view. Each request gets its own ApiSubscriber that maps the result callbacks onto the
 * view: data goes to a type-specific show method, and every error case goes to showRequestError.
 * The second argument there is the cause (0 failure, 1 state error, 2 empty, 3 no network) and the
 * third is the request (1 classes, 2 categories, 3 messages), so the view can tell which list
 * failed and why.
 */
package com.evdanix.msj.fragement.mian.presenter;

import android.app.Activity;

import com.evdanix.msj.entity.BanJiEntity;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.CategoryEntity;
import com.evdanix.msj.entity.MessageEntity;
import com.evdanix.msj.fragement.mian.repository.BanJiRepository;
import com.evdanix.msj.fragement.mian.view.ListDataView;
import com.evdanix.msj.http.ApiSubscriber;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.List;

public class BanJiPresenter {

    private Activity activity;
    private ListDataView view;
    private boolean showToastOnEmpty;
    /**
     * Created in the constructor and kept for the presenter's life; each load call starts a new
     * request on it.
     */
    private BanJiRepository repository;

    /**
     * The view and activity are kept for every later callback, and the activity is also handed to
     * each ApiSubscriber.
     */
    public BanJiPresenter(Activity activity, boolean showToastOnEmpty,
                                ListDataView view) {
        super();
        this.activity = activity;
        this.view = view;
        this.showToastOnEmpty = showToastOnEmpty;
        this.repository = new BanJiRepository();
    }

    /**
     * 获取班级类别信息
     */
    public void loadCategories(String classTypeId, RxFragment rxFragment) {
        // Only this request uses the showToastOnEmpty field. The class and message requests always pass
        // true.
        repository.fetchCategories(classTypeId, rxFragment, new ApiSubscriber<BaseModle<List<CategoryEntity>>>(activity,
                showToastOnEmpty) {

            @Override
            public void onNoNetwork() {
                // No network on the category request maps to cause 3 with request tag 2; the view
                // gets no Throwable here.
                view.showRequestError(null, 3, 2);
            }

            @Override
            public void onEmpty() {
                view.showRequestError(null, 2, 2);
            }

            @Override
            public void onStateError(BaseModle<List<CategoryEntity>> baseModle) {
                view.showRequestError(null, 1, 2);
            }

            @Override
            public void onFailure(Throwable e, BaseModle<List<CategoryEntity>> baseModle) {
                // Only the failure path forwards the Throwable; the other error cases pass null.
                view.showRequestError(e, 0, 2);

            }

            // Only the category request calls hideLoading. onCompleted() is empty for the class and
            // message requests.
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onData(BaseModle<List<CategoryEntity>> baseModle) {
                // 显示获取的数据
                view.showCategoryList(baseModle);
            }
        });
    }

    /**
     * 获取班级信息
     */
    public void loadBanJis(String userId, RxFragment rxFragment) {
        repository.fetchBanJis(userId, rxFragment, new ApiSubscriber<BaseModle<List<BanJiEntity>>>(activity, true) {

            @Override
            public void onStateError(BaseModle<List<BanJiEntity>> response) {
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

            @Override
            public void onData(BaseModle<List<BanJiEntity>> result) {
                // The whole BaseModle wrapper is handed over, not just its list, so the view
                // unwraps it.
                view.showBanJiList(result);
            }

            @Override
            public void onFailure(Throwable e, BaseModle<List<BanJiEntity>> result) {
                view.showRequestError(e, 0, 1);
            }

            @Override
            public void onCompleted() {
            }

            // This override only calls super, so it behaves the same as not overriding onStart().
            @Override
            public void onStart() {
                super.onStart();
            }

        });
    }

    /**
     * 获取消息列表
     */
    public void loadMessages(String classId, final String userId, RxFragment rxFragment) {
        // classId and userId are forwarded in that order, and every outcome here uses request tag
        // 3.
        repository.fetchMessages(classId,userId, rxFragment, new ApiSubscriber<BaseModle<List<MessageEntity>>>(activity, true) {


            @Override
            public void onStateError(BaseModle<List<MessageEntity>> response) {
                view.showRequestError(null, 1, 3);
            }

            @Override
            public void onEmpty() {
                view.showRequestError(null, 2, 3);
            }

            @Override
            public void onNoNetwork() {
                view.showRequestError(null, 3, 3);
            }

            @Override
            public void onData(BaseModle<List<MessageEntity>> result) {
                view.showMessageList(result);
            }

            @Override
            public void onFailure(Throwable e, BaseModle<List<MessageEntity>> result) {
                view.showRequestError(e, 0, 3);
            }

            @Override
            public void onCompleted() {
            }

        });
    }
}
