/*
 * Plays a recorded voice answer with a play/pause button, a seek bar and elapsed and total time
 * labels. initData creates the MediaPlayer, and once the answer arrives showAnswer calls
 * prepareAudio, which sets the data source and prepares asynchronously. When preparation finishes,
 * the duration becomes the seek bar max and the mm:ss total, and prepared is set. The start button
 * starts playback only when prepared is true, and it first pauses any audio the topic fragment is
 * playing. While playing, a one-second interval copies the player position into the bar and the
 * current-time label; pausing, completion or the end of the lifecycle stops it.
 */
package com.evdanix.msj.fragement.preview;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.msj.R;
import com.evdanix.msj.fragement.topic.MsjVoiceTopicFragment_;
import com.evdanix.msj.http.ServerUrls;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 录音类型预览
 */
@EFragment(R.layout.fragment_msj_preview_voice)
public class MsjPreviewVoiceFragment extends MsjPreviewBaseFragment
        implements SeekBar.OnSeekBarChangeListener {

    @ViewById(R.id.msj_tv_preview_time)
    TextView timeText;

    @ViewById(R.id.msj_iv_preview_start)
    ImageView startButton;

    @ViewById(R.id.msj_tv_preview_bottom_des)
    TextView bottomDesc;

    @ViewById(R.id.msj_sb_preview_voice_progress)
    SeekBar progressBar;

    // 总时间
    @ViewById(R.id.msj_tv_preview_voice_progress_time)
    TextView progressTimeText;

    // 当前进度时间
    @ViewById(R.id.msj_tv_preview_voice_progress_current_time)
    TextView currentTimeText;


    /**
     * Created in initData and released and nulled in onDestroyView; the playback methods expect it
     * to be non-null.
     */
    public MediaPlayer mediaPlayer;

    /**
     * The running one-second progress ticker, if any; it is unsubscribed on pause and on
     * completion.
     */
    private Subscription subscription;

    /**
     * Set only by the prepared listener and cleared in onResume before re-preparing; it gates
     * startPlayback from the button.
     */
    private boolean prepared;

    /**
     * mm:ss duration text, written in onPrepared and shown again on each tick and on completion.
     */
    String totalTime = "00:00";

    @AfterViews
    public void initViews() {
        bottomDesc.setVisibility(View.INVISIBLE);
        progressBar.setOnSeekBarChangeListener(this);
        RxView.clicks(startButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (answer != null) {
                            // A playing topic voice player is paused first, whether this tap goes
                            // on to pause or to start the answer.
                            if (answerActivity.topicFragment instanceof MsjVoiceTopicFragment_) { // 有音频或音频答案就暂停播放
                                if (((MsjVoiceTopicFragment_) answerActivity.topicFragment).mediaPlayer != null) {
                                    if (((MsjVoiceTopicFragment_) answerActivity.topicFragment).mediaPlayer.isPlaying()) {
                                        ((MsjVoiceTopicFragment_) answerActivity.topicFragment).pauseAudio();
                                    }
                                }
                            }
                            // Acts as a toggle: a tap while playing pauses, otherwise playback
                            // starts only after preparation, so taps during preparation do
                            // nothing.
                            if (mediaPlayer.isPlaying()) { // 播放时就暂停
                                pausePlayback();
                            } else if (prepared) {
                                startPlayback();
                            }
                        } else {
                            Toast.makeText(answerActivity, "正在读取题目...", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void pausePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The play icon is restored and the hint hidden even when nothing was playing, which is
        // the state onPause leaves.
        startButton.setImageResource(R.drawable.msj_voice_answer_play); // 播放
        bottomDesc.setVisibility(View.INVISIBLE);
    }

    public void startPlayback() {
        startButton.setImageResource(R.drawable.msj_voice_answer_pause); // 暂停
        bottomDesc.setVisibility(View.VISIBLE);
        bottomDesc.setText("点击暂停语音");
        mediaPlayer.start();
        // Resumes from the seek bar position, which holds the last ticked or dragged position in
        // milliseconds.
        mediaPlayer.seekTo(progressBar.getProgress());
        // Emits at once and then every second; bindToLifecycle ends it with the fragment, and the
        // stored subscription lets pause or completion end it earlier.
        subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle()) // 绑定创建和销毁
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // 进度条滑动
                        progressBar.setProgress(mediaPlayer.getCurrentPosition());
                        // Example: a position of 75300 ms gives 75 seconds, which is minute 1 and
                        // 15 seconds, shown as 01:15.
                        int seconds = mediaPlayer.getCurrentPosition() / 1000;
                        int minute = seconds / 60;
                        seconds = seconds % 60;
                        String currentTime = (minute < 10 ? "0" + minute : minute) + ":" + (seconds < 10 ? "0" + seconds : seconds);

                        currentTimeText.setText(currentTime);
                        progressTimeText.setText(totalTime);
                    }
                });
    }

    @Override
    public void initData() {
        mediaPlayer = new MediaPlayer();
        // The player is configured and reset before super.initData, so it already exists when
        // loadAnswer later calls prepareAudio.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.reset();
        super.initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always pauses playback and stops the ticker.
        pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (answer != null) {
            // A MediaPlayer takes a new data source only after reset; prepared is cleared first so
            // the button ignores taps until the next onPrepared.
            prepared = false;
            mediaPlayer.reset();
            prepareAudio();
        }
    }

    @Override
    public void showAnswer() {
        prepareAudio();
    }

    public void prepareAudio() {
        // The audio path comes from the first title and is prefixed with the same server base used
        // for images.
        String url = ServerUrls.getImageUrl() + answer.getMsbUserTitles().get(0).getAudioUrl();
        try {
            // setDataSource needs the Idle state, which the reset in initData or in onResume
            // provides.
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // On IOException only a stack trace and an analytics event are recorded; prepared
            // stays false, so the button keeps ignoring taps.
            MobclickAgent.onEvent(answerActivity, "MSJ_Audio_PlayFail");
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (subscription != null) {
                    subscription.unsubscribe();
                }
                startButton.setImageResource(R.drawable.msj_voice_answer_play);
                bottomDesc.setVisibility(View.INVISIBLE);

                // Rewinds the bar so the next startPlayback seeks to 0 and plays from the
                // beginning.
                progressBar.setProgress(0);

                currentTimeText.setText("00:00");
                progressTimeText.setText(totalTime);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 准备完成获取sumTime
                int seconds = mp.getDuration() / 1000;
                // The max is in milliseconds to match getCurrentPosition in the ticker and the
                // seekTo calls.
                progressBar.setMax(mp.getDuration());
                int min = seconds / 60;
                seconds = seconds % 60;
                totalTime = (min < 10 ? "0" + min : min) + ":" + (seconds < 10 ? "0" + seconds : seconds);
                // 给进度显示的和时间相关的总时间对象赋值
                currentTimeText.setText("00:00");
                progressTimeText.setText(totalTime);
                timeText.setText(totalTime);
                prepared = true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // stop and release free the native player; nulling it makes the null checks in
        // pausePlayback skip it.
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
        // A drag while paused only moves the bar; startPlayback later seeks to that position.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }

}
