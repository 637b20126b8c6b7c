package com.evdanix.msj.activity.me.model;

import com.evdanix.msj.activity.me.contract.VideoShareContract;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.vedioShareEntity;
import com.evdanix.msj.http.ApiClient;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import java.util.ArrayList;

import rx.i_2;

/**
 * Both requests take an activity, tie the call to it, and hand the result to subs.
 */
public class VideoShareModelImpl implements VideoShareContract.VideoShareModel {
    @Override
    public void fetchVideoList(int classid, int videosubject, RxFragmentActivity fragment, i_2<BaseModle<ArrayList<vedioShareEntity>>> subs) {
        ApiClient.getMsjService().
                getVideoShareList(classid, videosubject).
                b(rx.h.a_2.b()).
                a(rx.a.b.a_2.a()).
                a(fragment.r())
                .b(subs);
    }

    @Override
    public void postShare(long classid, long questionId, int videosubject, RxFragmentActivity fragment, i_2<BaseModle<String>> subs) {
        ApiClient.getMsjService().
                saveVideoShare(classid, questionId, videosubject).
                b(rx.h.a_2.b()).
                a(rx.a.b.a_2.a()).
                a(fragment.r())
                .b(subs);

    }
}
