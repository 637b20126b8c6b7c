/*
 * Sends the two rating-screen requests through the service from ApiClient: fetching a class's
 * score and comment data, and posting a student's four scores with a comment.
 */
package com.evdanix.msj.activity.me.model;

import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.activity.me.contract.ScoreContract;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.ScoresAllInfo;
import com.evdanix.msj.http.ApiClient;

import rx.Subscriber;

public class ScoreModelImpl implements ScoreContract.ScoreModel {

    @Override
    public void fetchScores(int classId, BaseActivity activity, Subscriber<BaseModle<ScoresAllInfo>> subs) {
        // Each request is bound to the activity's lifecycle, subscribed on the IO scheduler and
        // observed on the main thread, so the caller's subscriber can touch views directly.
        ApiClient.getMsjService().getMassageText(classId).compose(activity.bindToLifecycle())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subs);
    }

    @Override
    public void submitScore(int titleGroupId, int teacherId, int userId, int score1, int score2, int score3, int score4, String comment, BaseActivity activity, Subscriber<BaseModle<String>> subs) {
        ApiClient.getMsjService().submitStudentScore(titleGroupId, teacherId, userId, score1, score2, score3, score4, comment).compose(activity.bindToLifecycle())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subs);
    }

}
