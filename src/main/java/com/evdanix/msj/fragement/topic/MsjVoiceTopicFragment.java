/*
 * Plays the topic's audio with a MediaPlayer and shows its progress on a seek bar and in mm:ss
 * labels. initData creates the player, then the title load or a later resume prepares it
 * asynchronously from the audio URL. The prepared flag blocks the play button until preparation
 * finishes. While audio plays, a one-second timer copies the player position into the bar and
 * labels; pausing, completion and onPause stop that timer. Before starting, a tap pauses audio
 * playing in the host's answer or preview fragment and refuses while a recording is running, so
 * the sounds do not overlap.
 */
package com.evdanix.msj.fragement.topic;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.evdanix.msj.R;
import com.evdanix.msj.fragement.answer.MsjVoiceAnswerFragment_;
import com.evdanix.msj.fragement.preview.MsjPreviewVoiceFragment_;
import com.evdanix.msj.http.ServerUrls;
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

@EFragment(R.layout.fragment_msj_voice_topic)
public class MsjVoiceTopicFragment extends MsjTopicBaseFragment implements SeekBar.OnSeekBarChangeListener {

    @ViewById(R.id.msj_iv_topic_voice) ImageView playButton;
    @ViewById(R.id.msj_sb_topic_voice_progress) SeekBar progressBar;
    @ViewById(R.id.msj_tv_topic_voice_time) TextView timeText;
    @ViewById(R.id.msj_tv_topic_voice_time_left) TextView timeLeftText;
    @ViewById(R.id.msj_tv_topic_voice_time_right) TextView timeRightText;

    /**
     * Created in initData, then released and set to null in onDestroyView.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Holds the running progress timer, which is unsubscribed on pause and on completion.
     */
    private Subscription timerSubscription;
    /**
     * Becomes true only in onPrepared and is reset to false before each re-preparation, so taps
     * made while preparing do nothing.
     */
    private boolean prepared;

    /**
     * Total duration as mm:ss, filled in by onPrepared and shown beside the current position.
     */
    String totalTime = "00:00";

    @AfterViews
    public void setUpControls() {
        progressBar.setOnSeekBarChangeListener(this);
        RxView.clicks(playButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // titleInfo stays null until the request answers, so a tap before then only shows
                // a waiting message.
                if(titleInfo != null) {
                    // Before playing, the other audio in the host is stopped: an active recording
                    // blocks playback, and answer playback is paused.
                    if(activity.answerFragment instanceof MsjVoiceAnswerFragment_) {
                        MsjVoiceAnswerFragment_ voiceAnswerFragment = (MsjVoiceAnswerFragment_) activity.answerFragment;
                        if(voiceAnswerFragment.recorder.isRecording()) {
                            Toast.makeText(activity, "录音进行中 无法开始播放", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(voiceAnswerFragment.mediaPlayer != null && voiceAnswerFragment.mediaPlayer.isPlaying()) {
                            voiceAnswerFragment.pausePlayback();
                        }
                    }
                    if(activity.answerFragment instanceof MsjPreviewVoiceFragment_) {
                        if(((MsjPreviewVoiceFragment_) activity.answerFragment).mediaPlayer != null && ((MsjPreviewVoiceFragment_) activity.answerFragment).mediaPlayer.isPlaying()) {
                            ((MsjPreviewVoiceFragment_) activity.answerFragment).pausePlayback();
                        }
                    }

                    // The tap toggles playback: if audio is playing it pauses, otherwise it starts
                    // only once preparation has finished.
                    if(mediaPlayer.isPlaying()) {
                        pauseAudio();
                    } else {
                        if(prepared)
                            playAudio();
                    }
                } else {
                    Toast.makeText(activity, "正在读取题目...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void pauseAudio() {
        // The null check covers a player that has already been released.
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if(timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        playButton.setImageResource(R.drawable.msj_topic_voice_start);
    }

    public void playAudio() {
        playButton.setImageResource(R.drawable.msj_topic_voice_pause);
        // Resumes from the bar position. That position is in milliseconds because onPrepared sets
        // the bar's max to the duration, so a drag made while paused takes effect here.
        mediaPlayer.seekTo(progressBar.getProgress());
        mediaPlayer.start();

        // The timer emits at once and then every second, so the first tick updates the labels
        // immediately. Ticks are observed on the main thread because they set views.
        timerSubscription = Observable.interval(0,1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(MsjVoiceTopicFragment.this.<Long>bindToLifecycle())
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
                        progressBar.setProgress(mediaPlayer.getCurrentPosition());
                        // A position of 75,300 ms gives 75 s, which is 1 min and 15 s and shows as
                        // 01:15. Values of 10 and above are not zero-padded.
                        int positionSeconds = mediaPlayer.getCurrentPosition() / 1000;
                        int minutes = positionSeconds/60;
                        int seconds = positionSeconds%60;
                        String text = (minutes < 10 ? ("0"+minutes) : minutes)+":"+(seconds < 10 ? ("0"+seconds) : seconds);
                        timeLeftText.setText(text);
                        timeRightText.setText(totalTime);
                    }
                });
    }

    @Override
    public void initData() {
        // Created before the base initData runs. reset leaves the player in the idle state that
        // setDataSource needs.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.reset();
        super.initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground pauses playback, stops the timer and restores the start icon.
        pauseAudio();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the title is already known, the player is reset to idle and prepared again. Before
        // the title arrives, onTitleLoaded does the first preparation.
        if(titleInfo != null){
            prepared = false;
            mediaPlayer.reset();
            prepareAudio();
        }
    }

    @Override
    public void onTitleLoaded() {
        prepareAudio();
    }

    public void prepareAudio() {
        // The audio path is appended to the same server base used for images.
        String audioUrl = ServerUrls.getImageUrl()+titleInfo.getMsbTitle().getAudioUrl();
        try {
            mediaPlayer.setDataSource(audioUrl);
            // prepareAsync returns immediately, and the listeners set below handle the result.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On failure the error is logged and an analytics event is sent. prepared stays false,
            // so the play button does nothing.
            e.printStackTrace();
            MobclickAgent.onEvent(activity, "MSJ_Audio_PlayFail");
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion stops the timer and rewinds the bar to 0, so the next playAudio seeks
                // back to the start.
                if(timerSubscription != null) {
                    timerSubscription.unsubscribe();
                }
                playButton.setImageResource(R.drawable.msj_topic_voice_start);
                progressBar.setProgress(0);
                timeText.setText("00:00/"+totalTime);
                timeLeftText.setText("00:00");
                timeRightText.setText(totalTime);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration is in milliseconds. The bar's max keeps that unit to match
                // getCurrentPosition, and only the label uses seconds, so 185,000 ms becomes 185 s
                // and shows as 03:05.
                int duration = mp.getDuration()/1000;
                progressBar.setMax(mp.getDuration());
                int minutes = duration/60;
                int seconds = duration%60;
                totalTime = (minutes < 10 ? ("0"+minutes) : minutes)+":"+(seconds < 10 ? ("0"+seconds) : seconds);
                timeText.setText("00:00/"+totalTime);
                timeLeftText.setText("00:00");
                timeRightText.setText(totalTime);
                prepared = true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the field is null, which is what the guard in pauseAudio checks for.
        if(mediaPlayer != null) {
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
        // While playing, the drag seeks at once. While paused, playAudio applies the bar value
        // through seekTo on the next start.
        if(mediaPlayer.isPlaying()){
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }

}
