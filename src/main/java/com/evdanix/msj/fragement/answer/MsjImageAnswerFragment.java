/*
 * Countdown screen for an image answer with start/pause, reset and finish buttons bound through
 * RxView clicks. Start subscribes to a one-second interval limited to the remaining seconds and
 * shows the time left. Pause adds the current run's ticks to elapsedTime. Interval completion or a
 * finish click calls submitAnswer, which pauses and opens MsjUploadPicsActivity_ with the start
 * time, end time and elapsed seconds. The click handlers, pauseCountdown and submitAnswer share
 * the state fields below, and all of it runs on the main thread.
 */
package com.evdanix.msj.fragement.answer;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdanix.msj.R;
import com.evdanix.msj.activity.MsjUploadPicsActivity_;
import com.evdanix.msj.entity.MsjTitle;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.util.DraweeHelper;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;
import rx.Observer;
import rx.Subscription;

@EFragment(R.layout.fragment_msj_answer_base)
public class MsjImageAnswerFragment extends MsjAnswerBaseFragment {

    /**
     * The running interval, replaced on every start and unsubscribed by reset and pause.
     */
    private Subscription countdownSubscription;
    /**
     * Wall-clock milliseconds of the first start. A value of 0 means not started; reset and finish
     * check this.
     */
    long startTimestamp;
    /**
     * Seconds counted in finished runs. lastSegmentTime holds the ticks of the current run, and
     * pauseCountdown adds it here.
     */
    long elapsedTime;
    boolean isCountingDown;
    long lastSegmentTime;
    long remainingTime;
    /**
     * Set when the interval completes. Later pauses then grey out start and disable it.
     */
    boolean isTimeUp;


    /**
     * Runs after the views are injected. bindControls comes last: subscribing to RxView.clicks
     * sets click listeners, and Android makes a view clickable again when a click listener is set.
     * The reset and finish handlers therefore guard on startTimestamp rather than rely on
     * clickability.
     */
    @AfterViews
    void initViews() {
        voiceDesText.setText("编写教案倒计时");
        voiceProgressLayout.setVisibility(View.GONE);
        bottomVideoText.setVisibility(View.GONE);
        bottomDesText.setVisibility(View.INVISIBLE);
        startVideoImage.setVisibility(View.GONE);
        resetLayout.setClickable(false);
        startLayout.setClickable(false);
        answerTimeText.setText(formatTime(countDownTime));
        // setMargins takes pixels.
        if (DensityUtil.isSmallScreen(activity)) {
            ((RelativeLayout.LayoutParams) answerTimeText.getLayoutParams()).setMargins(0, 38, 0, 0);
        }
        bindControls();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Banks the running seconds and stops the ticks whenever the fragment leaves the
        // foreground.
        pauseCountdown();
    }

    public void bindControls() {

        // throttleFirst drops further taps within one second of the first, so a double tap cannot
        // start and pause at once.
        com.jakewharton.rxbinding.view.RxView.clicks(startLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        if (!isCountingDown) {
                            // Only the first run sets startTimestamp. A resume after a pause keeps
                            // the original start time.
                            if (elapsedTime == 0) {
                                startTimestamp = System.currentTimeMillis();
                            }
                            DraweeHelper.loadImage(activity, startDraweeView, DraweeHelper.resourceUri(R.drawable.ti_hong));
                            DraweeHelper.loadImage(activity, resetDraweeView, DraweeHelper.resourceUri(R.drawable.ti_lan));
                            DraweeHelper.loadImage(activity, finishDraweeView, DraweeHelper.resourceUri(R.drawable.ti_lan));
                            stopOrStartText.setVisibility(View.VISIBLE);
                            stopOrStartText.setText("点击暂停倒计时");
                            startText.setText("暂停");
                            resetLayout.setClickable(true);
                            finishLayout.setClickable(true);
                            bottomDesText.setText("点击暂停计时");
                            // Example: countDownTime 600 with 120 seconds banked gives
                            // remainingTime 480.
                            remainingTime = countDownTime - elapsedTime;
                            // The interval emits 0 at once and then one value per second. The
                            // time-based take completes the stream after remainingTime seconds,
                            // which triggers onCompleted. bindToLifecycle ends it with the
                            // fragment, and observeOn delivers ticks on the main thread for the UI
                            // updates.
                            countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                                    .take(remainingTime, TimeUnit.SECONDS)
                                    .subscribeOn(rx.schedulers.Schedulers.io())
                                    .compose(MsjImageAnswerFragment.this.<Long>bindToLifecycle())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<Long>() {
                                        @Override
                                        public void onCompleted() {
                                            // isTimeUp is set only after submitAnswer returns. The
                                            // pauseCountdown inside it therefore takes the
                                            // not-time-up branch, and later pauses, such as
                                            // onPause, take the grey branch.
                                            submitAnswer();
                                            isTimeUp = true;
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onNext(Long elapsedSeconds) {
                                            // Shifts to a 1-based count so the immediate first
                                            // tick already shows one second gone. With
                                            // remainingTime 480, that tick shows "07:59".
                                            // lastSegmentTime then equals the number of ticks in
                                            // this run.
                                            ++elapsedSeconds;

                                            lastSegmentTime = elapsedSeconds;
                                            // isCountingDown becomes true on the first tick, not
                                            // on the click. Until then another tap would start
                                            // again, which the one-second throttle holds off.
                                            isCountingDown = true;
                                            // Skips any tick that would show a negative time.
                                            if (remainingTime - elapsedSeconds >= 0) {
                                                answerTimeText.setText(formatTime(remainingTime - elapsedSeconds));
                                            }
                                        }

                                    });
                        } else {
                            pauseCountdown();
                        }
                    }
                });
        com.jakewharton.rxbinding.view.RxView.clicks(resetLayout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        // Without a started countdown, reset only shows a toast.
                        if (startTimestamp == 0) {
                            Toast.makeText(answerActivity, "您还没有开始做题", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        bottomDesText.setVisibility(View.INVISIBLE);
                        stopOrStartText.setVisibility(View.GONE);
                        DraweeHelper.loadImage(activity, startDraweeView, DraweeHelper.resourceUri(R.drawable.ti_lan));
                        DraweeHelper.loadImage(activity, resetDraweeView, DraweeHelper.resourceUri(R.drawable.ti_hui));
                        DraweeHelper.loadImage(activity, finishDraweeView, DraweeHelper.resourceUri(R.drawable.ti_hui));
                        startLayout.setClickable(true);
                        resetLayout.setClickable(false);
                        finishLayout.setClickable(false);
                        startText.setText("开始");
                        // Returns every timing field to its initial value, so the next start sets
                        // a new startTimestamp.
                        answerTimeText.setText(formatTime(countDownTime));
                        elapsedTime = 0;
                        lastSegmentTime = 0;
                        startTimestamp = 0;
                        isCountingDown = false;
                        isTimeUp = false;
                        // Unsubscribing does not call onCompleted, so reset never submits.
                        if (countdownSubscription != null) {
                            countdownSubscription.unsubscribe();
                        }
                    }
                });
        com.jakewharton.rxbinding.view.RxView.clicks(finishLayout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        // Submits whether running or paused, provided a run has started.
                        if (startTimestamp != 0) {
                            submitAnswer();
                        } else {
                            Toast.makeText(answerActivity, "您还没有开始做题", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Banks the current run and stops the ticks. For example, 120 seconds banked plus a 60-tick
     * run gives elapsedTime 180. A second call adds nothing because lastSegmentTime is already 0.
     * When nothing was ever started, the null check and the zero run leave all state as it was.
     */
    public void pauseCountdown() {
        if (isTimeUp) {
            DraweeHelper.loadImage(activity, startDraweeView, DraweeHelper.resourceUri(R.drawable.ti_hui));
            startLayout.setClickable(false);
        } else {

            DraweeHelper.loadImage(activity, startDraweeView, DraweeHelper.resourceUri(R.drawable.ti_lan));
            startLayout.setClickable(true);
        }
        startText.setText("开始");
        bottomDesText.setVisibility(View.INVISIBLE);
        stopOrStartText.setVisibility(View.GONE);
        elapsedTime += lastSegmentTime;
        lastSegmentTime = 0;
        isCountingDown = false;
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
    }

    /**
     * Reads the question from answerActivity.topicFragment, so that data must be loaded by now.
     * pauseCountdown runs before the extras are built, so doTime includes the current run. The
     * result returns to onActivityResult with request code 100, and startLayout stays disabled
     * afterwards.
     */
    public void submitAnswer() {
        resetLayout.setClickable(true);
        finishLayout.setClickable(true);
        MsjTitle.MsbTitleBean title = answerActivity.topicFragment.titleInfo.getMsbTitle();
        pauseCountdown();
        startLayout.setClickable(false);
        startActivityForResult(new Intent(appContext, MsjUploadPicsActivity_.class)
                .putExtra("title", title)
                .putExtra("answerType", answerType)
                .putExtra("startTime", startTimestamp)
                .putExtra("endTime", System.currentTimeMillis())
                .putExtra("doTime", elapsedTime)
                .putExtra("titleId", titleId), 100);
    }
}
