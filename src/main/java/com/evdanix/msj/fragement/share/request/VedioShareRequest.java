/*
 * Sends the video share list and like requests. Both methods run the call on the io scheduler,
 * observe on the main thread, bind it to the fragment lifecycle and then subscribe the given
 * subscriber, so results come back only through that subscriber.
 */
package com.evdanix.msj.fragement.share.request;

import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.vedioShareEntity;
import com.evdanix.msj.http.ApiClient;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.List;

import rx.Subscriber;

public class VedioShareRequest {

    /**
     * The userId and page values are sent as given, with no checks or defaults.
     */
    public void fetchVideoShares(int sortType, int userId, int classTypeId, int page, RxFragment rxFragment, Subscriber<BaseModle<List<vedioShareEntity>>> subscriber) {
        // sortType is passed first, ahead of userId, classTypeId and page.
        ApiClient.getMsjService()
                    .getCourses(sortType, userId, classTypeId,
                        page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(rxFragment.bindToLifecycle())
                .subscribe(subscriber);
    }

    public void fetchLike(long userId, long courseId, int isLike, RxFragment rxFragment, Subscriber<BaseModle<String>> subscriber){
        // userId, courseId and isLike are forwarded unchanged to likeCourse, and the result
        // arrives as a wrapped String.
        ApiClient.getMsjService()
                .likeCourse(userId, courseId, isLike)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(rxFragment.bindToLifecycle())
                .subscribe(subscriber);

    }
}
