/*
 * Sets up the answer screen for video answers. Once views are bound, it hides the timer, voice,
 * tab and control panels of the shared layout, shows the video start image and the bottom video
 * text, and makes either one open the video recorder. The recorder receives the current title's
 * type, group and id, plus the answer type and three time values held by the base fragment.
 */
package com.evdanix.msj.fragement.answer;

import android.view.View;

import com.jakewharton.rxbinding.view.RxView;
import com.evdanix.msj.R;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.entity.MsjTitle;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

import rx.functions.Action1;

/**
 * The layout named here is the one MsjVideoAnswerFragment_ inflates when super.onCreateView
 * returns null.
 */
@EFragment(R.layout.fragment_msj_answer_base)
public class MsjVideoAnswerFragment extends MsjAnswerBaseFragment{

    /**
     * Called from onViewChanged after every view field is assigned, and called again for each new
     * view. A field is null here only if the layout lacks its id.
     */
    @AfterViews
    void setupVideoViews(){
        bottomLine1.setVisibility(View.GONE);
        bottomTabLayout.setVisibility(View.GONE);
        voiceDesText.setVisibility(View.GONE);
        voiceProgressLayout.setVisibility(View.GONE);
        answerTimeLayout.setVisibility(View.GONE);
        answerTimeText.setVisibility(View.GONE);
        startLayout.setVisibility(View.GONE);
        resetLayout.setVisibility(View.GONE);
        stopOrStartText.setVisibility(View.GONE);
        finishLayout.setVisibility(View.GONE);
        countdownLayout.setVisibility(View.GONE);
        hourMinuteLayout.setVisibility(View.GONE);
        startVideoImage.setVisibility(View.VISIBLE);

        // The start image gets the video-specific drawable, while startImage, the other start
        // image, is hidden just below.
        startVideoImage.setImageDrawable(getResources().getDrawable(R.drawable.msj_answer_video_start));
        startImage.setVisibility(View.GONE);
        bottomVideoText.setVisibility(View.VISIBLE);
        bottomDesText.setVisibility(View.GONE);


        // throttleFirst passes the first tap and drops further taps for one second. For example,
        // taps at 0.0 s, 0.4 s and 1.2 s open the recorder at 0.0 s and 1.2 s only, so a quick
        // double tap does not launch it twice.
        RxView.clicks(startVideoImage)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void v) {
                        // The title is read when the callback runs, not at setup, so it reflects
                        // whatever titleInfo topicFragment holds at that moment. Both callbacks
                        // pass identical arguments.
                        MsjTitle.MsbTitleBean msbTitleBean = answerActivity.topicFragment.titleInfo.getMsbTitle();
                        ActivityLauncher.openVideoRecorder(answerActivity, msbTitleBean.getTitleTypeId(),
                                msbTitleBean.getGruopId(), msbTitleBean.getId(), answerType, reminderTime, countDownTime, courseLimitTime);
                    }
                });
        // The bottom text is a second entry point with the same one-second throttle, kept separate
        // from the image's, so a tap on each within one second still opens the recorder twice.
        RxView.clicks(bottomVideoText)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void v) {
                        MsjTitle.MsbTitleBean msbTitleBean = answerActivity.topicFragment.titleInfo.getMsbTitle();
                        ActivityLauncher.openVideoRecorder(answerActivity, msbTitleBean.getTitleTypeId(),
                                msbTitleBean.getGruopId(), msbTitleBean.getId(), answerType, reminderTime, countDownTime, courseLimitTime);
                    }
                });
    }
}
