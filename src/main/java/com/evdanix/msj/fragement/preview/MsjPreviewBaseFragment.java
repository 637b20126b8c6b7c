/*
 * Base for answer-preview fragments: it fetches the current user's answer for one title from the
 * server, stores it in answer and hands display off to the subclass's showAnswer. initData caches
 * the hosting MsjAnswerActivity and the titleId argument, and it must run before loadAnswer, which
 * AndroidAnnotations calls once the views exist. The request runs on the io scheduler, delivers on
 * the main thread and is bound to the fragment lifecycle. Every failure callback (state error,
 * failure, empty result, no network) shows the same toast and finishes the activity.
 */
package com.evdanix.msj.fragement.preview;

import android.widget.Toast;

import com.evdanix.msj.activity.answer.MsjAnswerActivity;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.MsjAnswer;
import com.evdanix.msj.fragement.answer.MsjBaseFragment;
import com.evdanix.msj.http.ApiClient;
import com.evdanix.msj.http.ApiSubscriber;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 答案预览界面
 */
@EFragment
public abstract class MsjPreviewBaseFragment extends MsjBaseFragment {

    public MsjAnswerActivity answerActivity;

    public int titleId;

    public MsjAnswer answer;

    @Override
    public void initData() {
        // The cast assumes an MsjAnswerActivity host; any other activity throws ClassCastException
        // here.
        answerActivity = (MsjAnswerActivity) getActivity();

        // getArguments() must be non-null; a Bundle without a "titleId" int yields 0.
        titleId = getArguments().getInt("titleId");
    }

    @AfterViews
    public void loadAnswer() {
        if (answerActivity != null) {
            answerActivity.showLoadingDialog();
        }
        // getUserId(true) supplies the user for the request, and compose(bindToLifecycle()) cuts
        // the callbacks off when the fragment's lifecycle ends.
        ApiClient.getMsjService().getUserTitle(titleId, UserDao.getInstance().getUserId(true))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModle<MsjAnswer>>(answerActivity, false) {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onStateError(BaseModle<MsjAnswer> response) {
                        Toast.makeText(appContext, "网络获取失败 请稍候再试", Toast.LENGTH_SHORT).show();
                        if (answerActivity != null) {
                            answerActivity.finish();
                        }
                    }

                    @Override
                    public void onData(BaseModle<MsjAnswer> response) {
                        // 获取答案信息
                        answer = response.getResInfo();
                        // Balances the showLoadingDialog call above before the subclass renders;
                        // the error paths skip this and finish the activity instead.
                        answerActivity.decreaseLoadingCount();
                        showAnswer();
                    }

                    @Override
                    public void onFailure(Throwable e, BaseModle<MsjAnswer> msjEvaluateUserTitleBaseModel) {
                        Toast.makeText(appContext, "网络获取失败 请稍候再试", Toast.LENGTH_SHORT).show();
                        if (answerActivity != null) {
                            answerActivity.finish();
                        }
                    }

                    @Override
                    public void onEmpty() {
                        Toast.makeText(appContext, "网络获取失败 请稍候再试", Toast.LENGTH_SHORT).show();
                        if (answerActivity != null) {
                            answerActivity.finish();
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        Toast.makeText(appContext, "网络获取失败 请稍候再试", Toast.LENGTH_SHORT).show();
                        if (answerActivity != null) {
                            answerActivity.finish();
                        }
                    }
                });
    }

    public abstract void showAnswer();
}
