/*
 * Full-screen player for a video whose URL comes in the intent, with a cover image, a play icon
 * and a custom media controller that uses the activity itself as its player. The base-class hooks
 * readIntentExtras, refreshTitle and loadContent set up the window and EventBus registration,
 * build the controller and a multi-panel dialog, then read the intent, open the video, bind clicks
 * and load the cover. Pressing play checks the network first. On mobile data, with reminders on
 * and no saved consent, a dialog asks before playing. Otherwise the play icon is hidden, and
 * onPrepared takes that as the signal to start. Network events stop playback and ask again when
 * the connection turns mobile mid-play. Each network check stores the connection kind under the
 * netqk preference.
 */
package com.evdanix.msj.activity.RecoderWork;

import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.evdanix.msj.R;
import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.util.NetworkUtils;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.util.PreferenceUtils;
import com.evdanix.msj.util.StringUtils;
import com.evdanix.msj.entity.NetListene;
import com.evdanix.msj.view.MyVideoView;
import com.evdanix.msj.view.CustomViewDialog;
import com.evdanix.msj.view.mMediaController;
import com.example.welcome_banner.ImageHelper;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;
import rx.Observable;

@EActivity(R.layout.activity_ossplay)
public class RecodeVideoFinishOssActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, mMediaController.MediaPlayerControl {

    /**
     * Built in refreshTitle and used by the play handlers, onPrepared and onPauseExtra, so
     * refreshTitle has to run before any of them.
     */
    private mMediaController mediaController;
    @ViewById(R.id.img_recoderfinishBack)
    RelativeLayout backLayout;
    @ViewById(R.id.videoView_finish)
    MyVideoView videoView;
    @ViewById(R.id.recodefinidh_starplay)
    ImageView playIcon;
    private String videoUrl;
    @ViewById(R.id.img_firstviewintro_online)
    SimpleDraweeView coverImage;
    private String coverUrl;
    /**
     * Read from the isRemindnet extra. When true, playing over mobile data first opens the dialog,
     * unless the USE_4G_NET preference is set.
     */
    private boolean remindNet;
    /**
     * These five layouts are panels of the one dialog; callers toggle their visibility to choose
     * which prompt the dialog shows.
     */
    private RelativeLayout changeWifiPlayLayout;
    private RelativeLayout notWifiPlayLayout;
    private RelativeLayout giveUpLayout;
    private RelativeLayout notWifiLayout;
    private RelativeLayout uploadFailLayout;
    /**
     * Buttons inside the dialog panels; their clicks are bound in bindDialogClicks.
     */
    private TextView cancelChangeWifiText;
    private TextView againPlayChangeWifiText;
    private TextView cancelPlayText;
    private TextView againPlay4gText;

    /**
     * Created in refreshTitle. It is only hidden, never dismissed, here, and later checks show it
     * again.
     */
    private CustomViewDialog dialog;

    @Override
    public void readIntentExtras() {
        // Android accepts a window feature request only before any content is set on the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This registration is what lets EventBus deliver NetListene events to onEvent.
        EventBus.getDefault().register(this);
        // Sets a static field on the controller class, so the value applies to every
        // mMediaController in the process.
        mMediaController.mode = 0;
    }

    @Override
    public void onPauseExtra() {
        // If the activity is paused mid-play, the controller is left showing; nothing here pauses
        // the video itself.
        if (videoView != null && videoView.isPlaying()) {
            mediaController.show();
            mediaController.show(Integer.MAX_VALUE);
        }
    }

    @Override
    public void onResumeExtra() {

    }

    @Override
    public void releaseResources() {
        // After this, the null checks make the MediaPlayerControl methods below report 0 or false,
        // and make scheduleControllerHide and onPauseExtra do nothing.
        videoView = null;
    }

    @Override
    public void refreshTitle() {

        // loadContent and bindDialogClicks rely on the controller and dialog parts created here,
        // so this must run before them.
        videoView.setOnPreparedListener(this);
        mediaController = new mMediaController(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only tells the controller that the end was reached; the video view is left as it
                // is.
                mediaController.onComplete();

            }
        });
        dialog = new CustomViewDialog(this, R.layout.dialog_recodervideofinish);
        // All panels and buttons come from the dialog's single content view, so they exist before
        // any of them is shown.
        giveUpLayout = (RelativeLayout) dialog.contentView.findViewById(R.id.relative_recoder_giveup);
        changeWifiPlayLayout = (RelativeLayout) dialog.contentView.findViewById(R.id.relative_recoder_changewifitomobile_play);
        notWifiPlayLayout = (RelativeLayout) dialog.contentView.findViewById(R.id.relative_recoder_notwifiplay);
        notWifiLayout = (RelativeLayout) dialog.contentView.findViewById(R.id.relative_recoder_notwifi);
        uploadFailLayout = (RelativeLayout) dialog.contentView.findViewById(R.id.relative_recoder_uploadfail);
        againPlay4gText = (TextView) dialog.contentView.findViewById(R.id.text_againplay4g);
        cancelPlayText = (TextView) dialog.contentView.findViewById(R.id.text_cancelplay1);
        cancelChangeWifiText = (TextView) dialog.contentView.findViewById(R.id.cancel_play_cahngewifitomobile);
        againPlayChangeWifiText = (TextView) dialog.contentView.findViewById(R.id.again_play_cahngewifitomobile);
    }

    @Override
    public void loadContent() {
        // The URL arrives under the aliyun extra; coverUrl may be absent, in which case loadCover
        // does nothing.
        videoUrl = getIntent().getStringExtra("aliyun");
        remindNet = getIntent().getBooleanExtra("isRemindnet", false);
        coverUrl = getIntent().getStringExtra("coverUrl");
        videoView.setVideoURI(Uri.parse(videoUrl));
        bindDialogClicks();
        loadCover();

        // Stores wifi, mobile, or an empty string when neither applies; onEvent repeats the same
        // classification on every network event.
        if (NetworkUtils.isWifi()) {
            PreferenceUtils.putString(appContext, "netqk", "wifi");
        } else if (NetworkUtils.isMobile()) {
            PreferenceUtils.putString(appContext, "netqk", "mobile");
        } else {
            PreferenceUtils.putString(appContext, "netqk", "");
        }

    }

    private void loadCover() {
        // An empty or absent cover URL skips both the image load and the loading indicator.
        if (!StringUtils.isEmpty(coverUrl)) {
            showLoadingDialog();
            // Half the screen size is passed, e.g. 540 by 960 on a 1080 by 1920 screen. The
            // indicator is cleared in both onFinalImageSet and onFailure, so it
            // goes away whichever of them arrives.
            ImageHelper.loadImage(appContext, coverImage, ImageHelper.getImageUri(appContext, coverUrl), DensityUtil.getScreenWidth(appContext) / 2, DensityUtil.getScreenHeight(appContext) / 2, null, null, false, 0, 0, 0, ScalingUtils.ScaleType.FIT_XY, new ControllerListener() {
                @Override
                public void onSubmit(String s, Object o) {

                }

                @Override
                public void onFinalImageSet(String s, @Nullable Object o, @Nullable Animatable animatable) {
                    hideLoadingDialog();
                }

                @Override
                public void onIntermediateImageSet(String s, @Nullable Object o) {

                }

                @Override
                public void onIntermediateImageFailed(String s, Throwable throwable) {

                }

                @Override
                public void onFailure(String s, Throwable throwable) {
                    hideLoadingDialog();
                }

                @Override
                public void onRelease(String s) {

                }
            });
        }

    }

    private void bindDialogClicks() {
        RxView.clicks(cancelPlayText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Cancel on the mobile-data prompt only closes the dialog, so the play icon and
                // cover stay visible.
                dialog.hide();
            }
        });
        RxView.clicks(againPlayChangeWifiText).subscribe(new Action1<Void>() {
            // These are the same steps as the play icon on Wi-Fi. None of these handlers starts
            // the player; each opens the video again (onEvent may have released it), and
            // startPlayback, called from onPrepared, starts it.
            @Override
            public void call(Void aVoid) {
                dialog.hide();
                if (!StringUtils.isEmpty(videoUrl)) {
                    videoView.resume();
                    showLoadingDialog();
                    backLayout.setVisibility(View.GONE);
                    mediaController.show();
                    mediaController.show(Integer.MAX_VALUE);
                    scheduleControllerHide();
                    coverImage.setVisibility(View.GONE);
                    playIcon.setVisibility(View.GONE);
                } else {
                    showToast(getString(R.string.recoder_videoerror));
                }
            }
        });
        RxView.clicks(cancelChangeWifiText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Declining to continue after the switch to mobile data closes the screen.
                dialog.hide();
                finish();
            }
        });
        RxView.clicks(againPlay4gText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Continue on mobile data: the same play steps run without asking again.
                // USE_4G_NET is not written, so the next check still asks.
                dialog.hide();
                if (!StringUtils.isEmpty(videoUrl)) {
                    videoView.resume();
                    showLoadingDialog();
                    backLayout.setVisibility(View.GONE);
                    mediaController.show();
                    mediaController.show(Integer.MAX_VALUE);
                    scheduleControllerHide();
                    coverImage.setVisibility(View.GONE);
                    playIcon.setVisibility(View.GONE);
                } else {
                    showToast(getString(R.string.recoder_videoerror));
                }
            }
        });
        // throttleFirst passes only the first tap in each 3-second window, so a quick double tap
        // cannot run stopPlayback and finish twice.
        RxView.clicks(backLayout).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                videoView.stopPlayback();
                mediaController.release();
                finish();
            }
        });
        RxView.clicks(playIcon).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // No network gives a toast, and Wi-Fi plays at once. Mobile data also plays at
                // once, unless remindNet is true and USE_4G_NET is false. In that case, for
                // example with remindNet true and the preference unset, the not-Wi-Fi panel is
                // shown instead; with remindNet false, playback starts directly.
                if (NetworkUtils.isNetworkAvailable()) {
                    if (NetworkUtils.isWifi()) {
                        if (!StringUtils.isEmpty(videoUrl)) {
                            // Hiding playIcon below marks playback as requested; onPrepared and
                            // onEvent both test that visibility.
                            videoView.resume();
                            showLoadingDialog();
                            backLayout.setVisibility(View.GONE);
                            mediaController.show();
                            mediaController.show(Integer.MAX_VALUE);
                            scheduleControllerHide();
                            coverImage.setVisibility(View.GONE);
                            playIcon.setVisibility(View.GONE);
                        } else {
                            showToast(getString(R.string.recoder_videoerror));
                        }

                    } else {
                        if (remindNet && !PreferenceUtils.getBoolean(appContext, "USE_4G_NET", false)) {
                            notWifiPlayLayout.setVisibility(View.VISIBLE);
                            giveUpLayout.setVisibility(View.GONE);
                            notWifiLayout.setVisibility(View.GONE);
                            uploadFailLayout.setVisibility(View.GONE);
                            dialog.show();
                        } else {
                            if (!StringUtils.isEmpty(videoUrl)) {
                                videoView.resume();
                                showLoadingDialog();
                                backLayout.setVisibility(View.GONE);
                                mediaController.show();
                                mediaController.show(Integer.MAX_VALUE);
                                scheduleControllerHide();
                                coverImage.setVisibility(View.GONE);
                                playIcon.setVisibility(View.GONE);
                            } else {
                                showToast(getString(R.string.recoder_videoerror));
                            }
                        }
                    }
                } else {
                    showToast(getString(R.string.no_network));
                }
            }
        });
    }

    /**
     * The delay runs off the main thread; observeOn moves the check back to the main thread
     * because it touches the video view and controller.
     */
    private void scheduleControllerHide() {

        // after 2 seconds on the main thread, shows the controller again if playback has not started
        Observable.just(1).delay(2, TimeUnit.SECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // The null check covers releaseResources clearing videoView before the two seconds
                // end. The subscription is not kept, so the check still fires after the activity
                // finishes.
                if (videoView != null && !videoView.isPlaying()) {
                    mediaController.show();
                    mediaController.show(Integer.MAX_VALUE);

                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only defers to the superclass; no key gets extra handling here.
        return super.onKeyDown(keyCode, event);
    }

    public void onEvent(NetListene netListene) {

        // Same classification as in loadContent, refreshed on every network event.
        if (NetworkUtils.isWifi()) {
            PreferenceUtils.putString(appContext, "netqk", "wifi");
        } else if (NetworkUtils.isMobile()) {
            PreferenceUtils.putString(appContext, "netqk", "mobile");
        } else {
            PreferenceUtils.putString(appContext, "netqk", "");
        }
        // Acts only when three things hold: the new type contains MOBILE or mobile, play has been
        // pressed (playIcon GONE), and USE_4G_NET is off. For example, a switch from Wi-Fi to
        // mobile mid-play with the preference unset stops the video and shows the change-network
        // panel. The same switch before play is pressed does nothing.
        if ((netListene.getNetType().contains("MOBILE")||netListene.getNetType().contains("mobile") ) && playIcon.getVisibility() == View.GONE
                && !PreferenceUtils.getBoolean(appContext, "USE_4G_NET", false)) {
            if (videoView != null && videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            // Every other panel is hidden so the dialog shows only the change-network prompt.
            giveUpLayout.setVisibility(View.GONE);
            notWifiLayout.setVisibility(View.GONE);
            uploadFailLayout.setVisibility(View.GONE);
            notWifiPlayLayout.setVisibility(View.GONE);
            changeWifiPlayLayout.setVisibility(View.VISIBLE);
            dialog.show();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The activity itself is the controller's player, anchored to the video's parent layout.
        // Playback starts as soon as the video is prepared, once play was pressed (the play icon
        // is hidden then).
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView((ViewGroup) findViewById(R.id.fl_videoView_parent));
        mediaController.init();
        if (playIcon.getVisibility() == View.GONE) {
            startPlayback();
        }
    }

    @Override
    public void startPlayback() {
        // videoView is null only once releaseResources has run; a failure toast is shown then
        // instead of playing.
        if (videoView == null) {
            showToast("播放失败，请重试一次");
        } else {
            videoView.play();
            // Clears the loading indicator the play handlers opened and brings back the back
            // button they hid.
            hideLoadingDialog();
            mediaController.onStarted();
            backLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void pause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public int getDuration() {
        // Returns 0 while videoView is null; the position, playing and can* methods below do the
        // same with 0 or false.
        return videoView != null ? videoView.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return videoView == null ? 0 : videoView.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        if (videoView != null) {
            videoView.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return videoView == null ? false : videoView.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Always 0, so the controller gets no buffering progress from this activity.
        return 0;
    }

    @Override
    public boolean canPause() {
        return videoView == null ? false : videoView.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return videoView == null ? false : videoView.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return videoView == null ? false : videoView.canSeekForward();
    }

    /**
     * Calls to toggleFullScreen have no effect on this screen.
     */
    @Override
    public void toggleFullScreen() {

    }


}
