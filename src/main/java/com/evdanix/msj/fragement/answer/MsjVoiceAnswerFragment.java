/*
 * Records a spoken answer to one question, plays it back and uploads it. The start image records
 * or plays depending on hasRecording, the right tab stops recording or starts an upload, and the
 * left tab discards. finishRecording saves an answer cache row keyed by titleId and builds a
 * MediaPlayer on the recorder's file. restoreRecordedState reads that row when the views are
 * ready, so a saved answer comes back as playable. uploadRecording reads the same row and the
 * audio file named after titleId, and one shared dialog offers a retry on mobile data or after a
 * failed upload.
 */
package com.evdanix.msj.fragement.answer;

import android.Manifest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.msj.R;
import com.evdanix.msj.db.dao.AnswerCacheDao;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.util.AudioRecorder;
import com.evdanix.msj.util.NetworkUtils;
import com.evdanix.msj.util.StorageUtils;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.MsjAnswerCache;
import com.evdanix.msj.entity.MsjTitle;
import com.evdanix.msj.fragement.topic.MsjVoiceTopicFragment_;
import com.evdanix.msj.http.ApiClient;
import com.evdanix.msj.http.ApiSubscriber;
import com.evdanix.msj.view.CustomViewDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * @desc 录音答题
 */
@EFragment(R.layout.fragment_msj_answer_base)
public class MsjVoiceAnswerFragment extends MsjAnswerBaseFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * True once a recording has been finished or restored from the cache; it makes the start image
     * play or pause instead of record, and the right tab upload instead of stop. Only
     * discardRecording sets it back to false.
     */
    public boolean hasRecording;
    /**
     * Null until the first preparePlayer call, which replaces it on every call; togglePlayback and
     * onStopTrackingTouch use it unchecked, so they depend on hasRecording having led to a
     * preparePlayer call.
     */
    public MediaPlayer mediaPlayer;
    public AudioRecorder recorder;
    /**
     * Recording length as mm:ss, filled in by onPrepared and redrawn on each playback tick and on
     * completion.
     */
    String totalTimeText = "00:00";
    private TextView laterUploadNoWifiText;//稍后再上传（非wift模式）
    private TextView againUploadText;//重新上传（非wift模式）
    private TextView failLaterText;//稍后再上传（失败模式）
    private TextView newUploadText;//重新上传（失败模式）
    private RelativeLayout noWifiLayout, uploadFailLayout;
    /**
     * One-second ticker that moves the seek bar during playback; pausePlayback and the completion
     * listener unsubscribe it.
     */
    private Subscription timerSubscription;
    /**
     * Holds answer rows keyed by titleId; a row for this question is what marks a finished
     * recording.
     */
    private AnswerCacheDao answerCacheManager;
    /**
     * One dialog holds both noWifiLayout and uploadFailLayout; each caller makes one visible and
     * hides the other before show().
     */
    private CustomViewDialog submitDialog;
    @Override
    public void initData() {
        super.initData();
        // bindListeners, onPause and discardRecording all dereference recorder, so it has to exist
        // before any of them runs.
        recorder = new AudioRecorder(answerActivity, titleId);
        answerCacheManager = new AnswerCacheDao(answerActivity);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses, so the player and the seek bar position stay in place.
        if (hasRecording) {
            pausePlayback();
        }

        // A recording in progress is stopped and saved to the cache, not thrown away, when the
        // fragment leaves the foreground.
        if (recorder.isRecording()) {
            finishRecording();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // preparePlayer builds a fresh player, but startPlayback seeks to the seek bar's progress,
        // so playback still resumes where the bar was left.
        if (hasRecording) {
            preparePlayer();
        }
    }

    @AfterViews
    public void initViews() {
        voiceDesText.setText("录制音频倒计时");
        voiceProgressLayout.setVisibility(View.GONE);
        bottomDesText.setVisibility(View.INVISIBLE);
        bottomVideoText.setVisibility(View.GONE);
        startVideoImage.setVisibility(View.GONE);
        startImage.setImageDrawable(getResources().getDrawable(R.drawable.msj_voice_answer_start));
        tabRightText.setText(getResources().getString(R.string.click_stop_record));

        // Before any recording, the label shows the whole countdown; onProgress counts it down.
        answerTimeText.setText(formatTime(countDownTime));

        restoreRecordedState();
        initSubmitDialog();
        bindListeners();
    }
    private void restoreRecordedState(){
        // restore hasRecording state
        if (answerCacheManager.findByTitleId(titleId) != null) {
            hasRecording = true;
            startImage.setImageDrawable(getResources().getDrawable(R.drawable.msj_voice_answer_play));
            voiceProgressLayout.setVisibility(View.GONE);
            tabRightText.setText(getResources().getString(R.string.click_upload_record));
            preparePlayer();
            voiceProgressBar.setOnSeekBarChangeListener(this);
        }
    }

    private void initSubmitDialog(){
        // Each dialog button is looked up once here, and those fields stay fixed for the
        // fragment's life.
        submitDialog = new CustomViewDialog(answerActivity,R.layout.dialog_submit_answer);

        noWifiLayout = (RelativeLayout) submitDialog.contentView.findViewById(R.id.relative_recoder_notwifi);
        uploadFailLayout = (RelativeLayout) submitDialog.contentView.findViewById(R.id.relative_recoder_uploadfail);
        laterUploadNoWifiText = (TextView) submitDialog.contentView.findViewById(R.id.text_lateruploadnotWifi);
        againUploadText = (TextView) submitDialog.contentView.findViewById(R.id.text_againupload234g);
        failLaterText = (TextView) submitDialog.contentView.findViewById(R.id.text_fail_letaerup);
        newUploadText = (TextView) submitDialog.contentView.findViewById(R.id.text_newupload);
    }

    public void bindListeners() {

        // Both "later" buttons only close the dialog; both retry buttons upload and then close it.
        RxView.clicks(laterUploadNoWifiText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                submitDialog.dismiss();
            }
        });

        RxView.clicks(againUploadText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                uploadRecording();
                submitDialog.dismiss();
            }
        });

        RxView.clicks(failLaterText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                submitDialog.dismiss();
            }
        });

        RxView.clicks(newUploadText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                uploadRecording();
                submitDialog.dismiss();
            }
        });

        // Taps within one second of the last accepted tap are dropped. RxPermissions checks
        // RECORD_AUDIO on each tap and passes on whether it is granted.
        RxView.clicks(startImage)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(new RxPermissions(answerActivity).ensure(Manifest.permission.RECORD_AUDIO))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // The question's own audio is paused, when the topic fragment is the
                            // voice kind, so it never plays over the answer being recorded or
                            // played.
                            if (answerActivity.topicFragment instanceof MsjVoiceTopicFragment_) {
                                if (((MsjVoiceTopicFragment_) answerActivity.topicFragment).mediaPlayer != null && ((MsjVoiceTopicFragment_) answerActivity.topicFragment).mediaPlayer.isPlaying()) {
                                    ((MsjVoiceTopicFragment_) answerActivity.topicFragment).pauseAudio();
                                }
                            }
                            if (hasRecording) {
                                togglePlayback();
                            } else {
                                startRecording();
                            }
                        } else {
                            Toast.makeText(answerActivity, "没有录音权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // On mobile data the no-wifi variant of the dialog asks before uploading; on any other
        // network the upload starts at once. Without a recording, this tab stops recording
        // instead.
        RxView.clicks(tabRightText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (hasRecording) {
                    if (NetworkUtils.isMobile()) {
                        noWifiLayout.setVisibility(View.VISIBLE);
                        uploadFailLayout.setVisibility(View.GONE);
                        submitDialog.show();
                    } else {
                        uploadRecording();
                    }
                } else {
                    //提示时间过短
                    if (recorder.recorder != null) {
                        // The recorder has started but is under 3 units of its duration, so
                        // stopping is refused. If recorder.recorder is null, finishRecording shows
                        // its own "not recorded" message.
                        if (recorder.duration < 3) {
                            Toast.makeText(answerActivity, "录音时间过短", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    finishRecording();
                }
            }
        });

        RxView.clicks(tabLeftText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                discardRecording();
            }
        });

        // setup recorder progress listener
        recorder.setListener(new AudioRecorder.RecordListener() {
            @Override
            public void onProgress(double value, long duration) {
                // Remaining time is countDownTime minus duration. With countDownTime 120 and
                // duration 45, the label shows formatTime(75). At duration 120 it shows zero, and
                // at 121 the recording is stopped automatically.
                if ((countDownTime - duration) >= 0) {
                    answerTimeText.setText(formatTime(countDownTime - duration));
                } else {
                    finishRecording();
                }
            }

            @Override
            public void onError(String error) {
                // Only the exact "Failure" string triggers a discard; any other error text is
                // ignored.
                if ("Failure".equals(error)) {
                    discardRecording();
                    MobclickAgent.onEvent(appContext, "MSJ_Audio_RecordFail");
                    Toast.makeText(answerActivity, "当前分贝为0 请检查是否打开录音权限", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void togglePlayback() {
        if (mediaPlayer.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * Null-safe, so onPause can call it before any player exists. Stopping the ticker freezes the
     * seek bar, and startPlayback later seeks to that frozen position.
     */
    public void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        bottomDesText.setVisibility(View.INVISIBLE);
        startImage.setImageResource(R.drawable.msj_voice_answer_play);
    }

    public void startPlayback() {
        startImage.setImageResource(R.drawable.msj_voice_answer_pause);
        bottomDesText.setVisibility(View.VISIBLE);
        bottomDesText.setText("点击暂停语音");
        // The seek bar counts milliseconds, since onPrepared sets its max to getDuration().
        mediaPlayer.seekTo(voiceProgressBar.getProgress());
        mediaPlayer.start();

        // Fires at once and then every second. bindUntilDestroy ends it with the fragment, and
        // results come back on the main thread because they touch views. Each call replaces
        // timerSubscription.
        timerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .compose(bindUntilDestroy()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        voiceProgressBar.setProgress(mediaPlayer.getCurrentPosition());
                        // Position 75,500 ms gives time 75, minutes 1 and seconds 15, shown as
                        // 01:15.
                        int time = mediaPlayer.getCurrentPosition() / 1000;
                        int minutes = time / 60;
                        int seconds = time % 60;
                        String currentTime = (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
                        voiceProgressCurrentTimeText.setText(currentTime);
                        voiceProgressTimeText.setText(totalTimeText);
                    }
                });
    }

    public void startRecording() {
        // A second tap while recording only shows a toast; it never restarts the recorder.
        if (recorder.isRecording()) {
            Toast.makeText(answerActivity, "录音中...", Toast.LENGTH_SHORT).show();
        } else {
            startImage.setImageResource(R.drawable.msj_voice_answer_start_no);
            recorder.start();
        }
    }

    public void discardRecording() {
        // The recorder's file is deleted first, even when the toast below shows that nothing was
        // recorded.
        File file = new File(recorder.filePath);
        if (file.exists()) {
            file.delete();
        }

        if (!hasRecording && !recorder.isRecording()) {
            Toast.makeText(answerActivity, "还没有开始录音", Toast.LENGTH_SHORT).show();
        } else {
            voiceProgressLayout.setVisibility(View.GONE);
            startImage.setImageResource(R.drawable.msj_voice_answer_start);
            bottomDesText.setVisibility(View.INVISIBLE);

            // Deleting the cache row keeps restoreRecordedState from bringing the recording back
            // on the next visit.
            answerCacheManager.deleteByTitleId(titleId);

            tabRightText.setText(getResources().getString(R.string.click_stop_record));
            answerTimeText.setText(formatTime(countDownTime));

            if (recorder.isRecording()) {
                recorder.cancel();
            }

            // The player is stopped but not released; the next preparePlayer releases it before
            // making a new one.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            hasRecording = false;
        }
    }

    public void finishRecording() {

        // A null recorder.recorder is taken to mean recording never started.
        if (recorder.recorder != null) {
            recorder.stop();

            hasRecording = true;
            startImage.setImageDrawable(getResources().getDrawable(R.drawable.msj_voice_answer_play));
            voiceProgressLayout.setVisibility(View.GONE);
            tabRightText.setText(getResources().getString(R.string.click_upload_record));
            bottomDesText.setVisibility(View.INVISIBLE);

            // 保存答案数据
            MsjTitle.MsbTitleBean msbTitleBean = answerActivity.topicFragment.titleInfo.getMsbTitle();
            String fullPath = buildFilePath("Audio", titleId + ".aac");
            // The recorder's duration and start and end times are stored with the file path built
            // from titleId. The zeros and empty strings fill fields this screen does not set.
            MsjAnswerCache answerCache = new MsjAnswerCache(
                    UserDao.getInstance().getUserId(true)
                    , UserDao.getInstance().getClassId()
                    , msbTitleBean.getGruopId()
                    , msbTitleBean.getTitleTypeId()
                    , msbTitleBean.getId()
                    , recorder.duration
                    , recorder.startTime
                    , recorder.endTime
                    , 0
                    , 0
                    , 0
                    , answerType
                    , ""
                    , 0
                    , fullPath
                    , ""
                    , ""
            );

            // The row is saved before the player is prepared, so restoreRecordedState and
            // uploadRecording can both find it.
            answerCacheManager.save(answerCache);
            preparePlayer();
            // Seeking is wired up only once a recording exists to play.
            voiceProgressBar.setOnSeekBarChangeListener(this);

        } else {
            Toast.makeText(answerActivity, "还未录制", Toast.LENGTH_SHORT).show();
        }
    }

    public void uploadRecording() {
        // 从前面步骤的录音得到文件路径
        String fullPath = buildFilePath("Audio", titleId + ".aac");
        File file = new File(fullPath);
        // The MIME type comes from the file name, so the titleId + ".aac" name chooses it.
        String mimeType = StorageUtils.getMimeType(file.getName());
        RequestBody requestFile = RequestBody.create(
                MediaType.parse(mimeType), file);

        showLoading();

        MsjTitle.MsbTitleBean msbTitleBean = answerActivity.topicFragment.titleInfo.getMsbTitle();
        // The times sent come from the row finishRecording saved, not from the recorder, so an
        // upload after a restart still has them.
        MsjAnswerCache answerCache = answerCacheManager.findByTitleId(titleId);

        ApiClient.getMsjService().submitAudioJob(
                msbTitleBean.getTitleTypeId(),
                UserDao.getInstance().getUserId(true),
                msbTitleBean.getGruopId(),
                titleId,
                answerCache.getStartTime(),
                answerCache.getEndTime(),
                answerCache.getDoTime(),
                answerType,
                requestFile)
                .subscribeOn(Schedulers.io())//事物在IO线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .compose(bindUntilDestroy())// 自动摧毁orRxjava
                .subscribe(new ApiSubscriber<BaseModle<String>>(getActivity(), false)
                {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onData(BaseModle<String> response) {
                        hideLoading();
                        Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                        answerActivity.finish();
                    }

                    @Override
                    public void onFailure(Throwable e, BaseModle<String > response) {
                        hideLoading();
                        noWifiLayout.setVisibility(View.GONE);
                        uploadFailLayout.setVisibility(View.VISIBLE);
                        submitDialog.show();
                        MobclickAgent.onEvent(answerActivity, "MSJ_Audio_UploadFail");
                    }

                    @Override
                    public void onStateError(BaseModle<String> response) {
                        hideLoading();
                        noWifiLayout.setVisibility(View.GONE);
                        uploadFailLayout.setVisibility(View.VISIBLE);
                        submitDialog.show();
                        MobclickAgent.onEvent(answerActivity, "MSJ_Audio_UploadFail");
                    }

                    @Override
                    public void onEmpty() {
                        hideLoading();
                        noWifiLayout.setVisibility(View.GONE);
                        uploadFailLayout.setVisibility(View.VISIBLE);
                        submitDialog.show();
                        MobclickAgent.onEvent(answerActivity, "MSJ_Audio_UploadFail");
                    }

                    @Override
                    public void onNoNetwork() {
                        hideLoading();
                        noWifiLayout.setVisibility(View.GONE);
                        uploadFailLayout.setVisibility(View.VISIBLE);
                        submitDialog.show();
                    }
                });
    }


    /**
     * A failed setDataSource or prepare is logged and reported, and the listeners are still
     * attached. A player made by an earlier call is released first.
     */
    public void preparePlayer() {
        String filePath = recorder.filePath;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // Each call builds a new player, so a player from an earlier call is never reused.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            MobclickAgent.onEvent(answerActivity, "MSJ_Audio_PlayFail");
        }

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The seek bar goes back to 0, so the next startPlayback plays from the start.
                if (timerSubscription != null) {
                    timerSubscription.unsubscribe();
                }
                startImage.setImageResource(R.drawable.msj_voice_answer_play);

                voiceProgressBar.setProgress(0);
                bottomDesText.setVisibility(View.INVISIBLE);
                voiceProgressCurrentTimeText.setText("00:00");
                voiceProgressTimeText.setText(totalTimeText);
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A 95,000 ms recording gives time 95, shown as 01:35. The bar max stays in
                // milliseconds to match getCurrentPosition.
                int time = mp.getDuration() / 1000;
                voiceProgressBar.setMax(mp.getDuration());
                int minutes = time / 60;
                int seconds = time % 60;
                totalTimeText = (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
                voiceProgressCurrentTimeText.setText("00:00");
                voiceProgressTimeText.setText(totalTimeText);
                //倒计时
                answerTimeText.setText(totalTimeText);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Setting the field to null lets a later preparePlayer skip releasing a player that is
        // already gone.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek only takes effect while playing; while paused, startPlayback applies the bar's
        // position when play resumes.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }

}
