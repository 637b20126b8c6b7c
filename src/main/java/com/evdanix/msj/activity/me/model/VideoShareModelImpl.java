/*
 * Requests a user's liked-course list one page at a time and posts a share for one course. Each
 * call delivers its result to the caller's subscriber on the main thread.
 */
package com.evdanix.msj.activity.me.model;

import com.evdanix.msj.activity.me.contract.VideoShareContract;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.vedioShareEntity;
import com.evdanix.msj.http.ApiClient;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import java.util.ArrayList;

import rx.Subscriber;

public class VideoShareModelImpl implements VideoShareContract.VideoShareModel {
    @Override
    public void fetchVideoList(int userId, int page, RxFragmentActivity fragment, Subscriber<BaseModle<ArrayList<vedioShareEntity>>> subs) {
        // Unlike the other models, the lifecycle binding here is applied after subscribeOn and
        // observeOn. The parameter named fragment is the activity whose lifecycle ends the
        // request.
        ApiClient.getMsjService().
                getUserLikeCourseList(userId, page).
                subscribeOn(rx.schedulers.Schedulers.io()).
                observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
                compose(fragment.bindToLifecycle())
                .subscribe(subs);
    }

    @Override
    public void postShare(long userId, long courseId, int type, RxFragmentActivity fragment, Subscriber<BaseModle<String>> subs) {
        ApiClient.getMsjService().
                likeCourse(userId, courseId, type).
                subscribeOn(rx.schedulers.Schedulers.io()).
                observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
                compose(fragment.bindToLifecycle())
                .subscribe(subs);

    }
}
