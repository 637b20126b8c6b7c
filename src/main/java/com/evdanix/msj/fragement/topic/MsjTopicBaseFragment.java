/*
 * Shared base for the topic fragments. initData reads the host activity, the type code and the
 * title id, and loadTitle then fetches the title for that id. The request runs on an io thread,
 * answers on the main thread and is tied to the fragment's lifecycle. On success titleInfo is
 * stored and onTitleLoaded lets the subclass render it; every failure path shows the same message
 * and finishes the host activity. loadTitle reads titleId and activity, so initData must have run
 * before it.
 */
package com.evdanix.msj.fragement.topic;

import android.os.Bundle;
import android.widget.Toast;

import com.evdanix.msj.activity.answer.MsjAnswerActivity;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.MsjTitle;
import com.evdanix.msj.fragements.BaseFragment;
import com.evdanix.msj.http.ApiClient;
import com.evdanix.msj.http.ApiSubscriber;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@EFragment
public abstract class MsjTopicBaseFragment extends BaseFragment {

    /**
     * These fields are public so subclasses can read them. titleInfo stays null until the request
     * succeeds, and subclasses check it before using the title.
     */
    public MsjAnswerActivity activity;
    /**
     * Subclasses compare this against "1" and "4" to choose what to show.
     */
    public String type;
    public int titleId;
    public MsjTitle titleInfo;

    @Override
    public void initData() {
        // The cast requires the host to be MsjAnswerActivity, and the arguments bundle must exist.
        // A missing titleId reads as 0.
        activity = (MsjAnswerActivity) getActivity();
        Bundle arguments = getArguments();
        type = arguments.getString("type");
        titleId = arguments.getInt("titleId");
    }

    @AfterViews
    public void loadTitle(){
        if(activity != null) {
            activity.showLoadingDialog();
        }
        // Results are observed on the main thread because the callbacks touch views and the
        // activity. bindToLifecycle drops the subscription when the fragment's lifecycle ends, so
        // late answers are not delivered.
        ApiClient.getMsjService().getMsbTitle(titleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModle<MsjTitle>>bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModle<MsjTitle>>(activity, false) {
                    @Override
                    public void onData(BaseModle<MsjTitle> msjTitle) {
                        // titleInfo must be set before onTitleLoaded, since subclasses read it
                        // there.
                        titleInfo = msjTitle.getResInfo();
                        activity.decreaseLoadingCount();
                        onTitleLoaded();
                    }

                    @Override
                    public void onFailure(Throwable throwable, BaseModle<MsjTitle> msjTitle) {
                        // Each failure callback below does the same thing: it shows a short fixed
                        // message and closes the host activity, so the screen does not stay open
                        // without a title.
                        Toast.makeText(getActivity(), "网络获取失败 请稍候再试", Toast.LENGTH_SHORT).show();
                        if(activity != null) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onStateError(BaseModle<MsjTitle> msjTitle) {
                        Toast.makeText(getActivity(), "网络获取失败 请稍候再试", Toast.LENGTH_SHORT).show();
                        if(activity != null) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onEmpty() {
                        Toast.makeText(getActivity(), "网络获取失败 请稍候再试", Toast.LENGTH_SHORT).show();
                        if(activity != null) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        Toast.makeText(getActivity(), "网络获取失败 请稍候再试", Toast.LENGTH_SHORT).show();
                        if(activity != null) {
                            activity.finish();
                        }
                    }

                    // Nothing to do on completion, because success is handled in onData.
                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Called on the main thread right after titleInfo is set.
     */
    public abstract void onTitleLoaded();

}
