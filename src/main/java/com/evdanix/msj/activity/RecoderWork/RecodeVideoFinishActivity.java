/*
 * Shows a recorded answer video, lets the user preview it, switch sharing on or off, re-record or
 * give up, and then submits it. Submitting runs checkNetworkAndUpload, then prepareUpload on a
 * background thread, then showUploadProgress on the UI thread, then uploadToOss; its callbacks
 * drive updateProgress and end in onOssUploaded, which calls uploadToServer, or in onUploadFailed.
 * A local file plays in videoView, driven by mMediaController through the MediaPlayerControl
 * methods below; a remote video named by lsCode plays in videoPlayView, whose events arrive
 * through videoListener. One dialog with five sections is reused, and each caller picks the
 * visible sections before showing it. Whether uploadButton is clickable doubles as the "upload
 * running or done" flag read by onKeyDown and onEvent.
 */
package com.evdanix.msj.activity.RecoderWork;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.evdanix.msj.R;
import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.application.MyAppLike;
import com.evdanix.msj.db.dao.AnswerCacheDao;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.CloseMe;
import com.evdanix.msj.entity.DoneEntity;
import com.evdanix.msj.entity.MainEntity;
import com.evdanix.msj.entity.MsjAnswerCache;
import com.evdanix.msj.entity.NetListene;
import com.evdanix.msj.entity.ObjectEntity;
import com.evdanix.msj.entity.ObjectGroupEntity;
import com.evdanix.msj.entity.ObjectJumpEntity;
import com.evdanix.msj.entity.SubjectEntity;
import com.evdanix.msj.fragement.presenter.AnswerSubmitPresenter;
import com.evdanix.msj.fragement.mvp.view.AnswerView;
import com.evdanix.msj.http.ApiClient;
import com.evdanix.msj.http.ApiSubscriber;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DateUtils;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.util.DeviceUtils;
import com.evdanix.msj.util.JumpEntityHolder;
import com.evdanix.msj.util.MediaUtils;
import com.evdanix.msj.util.NetworkUtils;
import com.evdanix.msj.util.PreferenceUtils;
import com.evdanix.msj.util.StorageUtils;
import com.evdanix.msj.util.StringUtils;
import com.evdanix.msj.view.CustomViewDialog;
import com.evdanix.msj.view.MyVideoView;
import com.evdanix.msj.view.VideoPlayView;
import com.evdanix.msj.view.mMediaController;
import com.evdanix.oss.upload.OssUploader;
import com.example.welcome_banner.ImageHelper;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 提交视频
 */
@EActivity(R.layout.activity_recodefinish)
public class RecodeVideoFinishActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, AnswerView, mMediaController.MediaPlayerControl {

    /**
     * Remote player, created in loadContent and fed either playBundle (remote lsCode video) or a
     * file path. It is set to null in releaseResources, so callbacks that run later must
     * null-check it.
     */
    private VideoPlayView videoPlayView;
    @ViewById(R.id.playvideo_upload)
    Button uploadButton;
    /**
     * Local preview player; the MediaPlayerControl methods at the bottom of the class delegate to
     * it so that mediaController can drive it.
     */
    @ViewById(R.id.videoView_finish)
    MyVideoView videoView;
    @ViewById(R.id.fl_videoView_parent)
    RelativeLayout videoParentLayout;
    @ViewById(R.id.img_firstviewintro)
    SimpleDraweeView introImageView;
    @ViewById(R.id.videoContainer)
    RelativeLayout videoContainer;
    /**
     * Shows upload progress as a whole percent from 0 to 100, set by showUploadProgress and
     * updateProgress and reset on failure or network loss.
     */
    @ViewById(R.id.recodefinidh_progress)
    SeekBar progressBar;
    @ViewById(R.id.recodefinidh_progresstx)
    TextView progressText;
    @ViewById(R.id.text_recoderfinishtimeOnline)
    TextView onlineTimeText;

    @ViewById
    SimpleDraweeView coverImage;
    @ViewById(R.id.recodefinidh_starplayOnline)
    ImageView onlinePlayImage;
    @ViewById(R.id.playvideo_againrecode)
    Button againRecodeButton;
    @ViewById(R.id.relative_recoderfinish_out)
    RelativeLayout outLayout;
    @ViewById(R.id.recodefinidh_starplay)
    ImageView playImage;
    @ViewById(R.id.recodefinidh_checksharere)
    ImageView shareImage;
    @ViewById(R.id.img_recoderfinishBack)
    RelativeLayout backLayout;
    @ViewById(R.id.text_recoderfinishtime)
    TextView timeText;
    /**
     * Writes and deletes the locally cached answer row for this titleId; created at the start of
     * loadContent, before saveAnswerCache needs it.
     */
    private AnswerCacheDao answerCacheWriter;
    private Bitmap coverBitmap;
    /**
     * Read from the "vediolenth" extra; a value above 0 switches the duration display to
     * onlineTimeText instead of timeText.
     */
    private int videoLength;
    private String coverUrl;
    private String videoName;
    /**
     * A non-empty value selects the remote-video mode: the back button finishes at once and
     * playback goes through videoPlayView with playBundle as "vuid".
     */
    private String lsCode;
    /**
     * Cover image file written by loadCover; uploadToServer refuses to submit when it is null or
     * missing.
     */
    private File coverFile;
    /**
     * Path of the local recording. When it is non-empty, the screen is in local-preview mode and
     * back handling goes through outLayout and the give-up dialog.
     */
    private String videoPath;
    private int titleGroupId;
    private int titleId;
    private int titleTypeId;
    private int type;
    /**
     * Answer duration from the "doTime" extra, shown in timeText when videoLength is not positive,
     * and sent with the job and the cache.
     */
    private long doTime;
    private int userId;
    private String recordName;
    /**
     * Single dialog whose content holds the give-up, not-Wi-Fi, Wi-Fi-to-mobile, play-on-mobile
     * and upload-failed sections; callers toggle section visibility before show().
     */
    private CustomViewDialog confirmDialog;
    /**
     * Playback position saved in onPauseExtra and restored by seeking when the remote player
     * reports ready (case 208); 0 means start from the beginning.
     */
    long resumePosition = 0;
    /**
     * Share choice, 1 or 0, flipped by taps on shareImage and sent as-is to submitVideoJob.
     * saveAnswerCache stores the value it has when loadContent runs.
     */
    int shareFlag = 1;
    /**
     * Last rate map offered by the remote player through onGetVideoRateList.
     */
    LinkedHashMap<String, String> videoRates = new LinkedHashMap<>();
    private String uuid = "YOUR_LECLOUD_UUID";
    private RelativeLayout changeWifiToMobileLayout;
    private RelativeLayout notWifiPlayLayout;
    private RelativeLayout giveUpLayout;
    private RelativeLayout notWifiLayout;
    private RelativeLayout uploadFailLayout;
    private TextView cancelChangeWifiText;
    private TextView againPlayChangeWifiText;
    private TextView cancelPlayText;
    private TextView againPlay4gText;
    private TextView laterUploadNotWifiText;
    private TextView againUpload4gText;
    private TextView failLaterUploadText;
    private TextView newUploadText;
    private TextView cancelGiveUpText;
    private TextView sureGiveUpText;
    private mMediaController mediaController;
    /**
     * Source description for the remote player. loadContent overwrites its "vuid" with the real
     * lsCode, so it must already exist when loadContent runs.
     */
    private Bundle playBundle;
    /**
     * Result of the presenter reload in onDataLoaded; onGroupsLoaded reads its group, type and
     * done lists.
     */
    private MainEntity mainEntity;
    private ArrayList<DoneEntity> doneList = new ArrayList<>();
    private ArrayList<ObjectEntity> objectList = new ArrayList<>();
    private ArrayList<ObjectGroupEntity> groupList = new ArrayList<>();
    private ArrayList<SubjectEntity> subjectList = new ArrayList<>();
    AnswerSubmitPresenter dataLoader;
    /**
     * Subject index copied from the jump entity in jumpToNext and used by onGroupsLoaded to choose
     * which subject overview to open.
     */
    private int itemPosition;
    private long startTime;
    private long endTime;
    private long reminderTime;
    private long countDownTime;
    private long courseLimitTime;
    /**
     * From the "isRemindnet" extra; when true, starting remote playback off Wi-Fi first asks
     * through the play-on-mobile dialog section.
     */
    private boolean remindNet;


    /**
     * Receives remote player callbacks; onStateResult passes each event to all three handlers in a
     * fixed order, and only onVideoState has a body.
     */
    VideoViewListener videoListener = new VideoViewListener() {

        /**
         * 播放消息监听
         */
        @Override
        public void onStateResult(int what, Bundle extra) {
            onVideoStateOther(what, extra);
            onVideoState(what, extra);
            onVideoStateExtra(what, extra);
        }

        // Keeps the offered map and picks the first entry whose label equals "高清", returning its
        // key. When no entry matches, it returns "" and leaves the choice to the player.
        @Override
        public String onGetVideoRateList(LinkedHashMap<String, String> rateList) {
            videoRates = rateList;
            for (Map.Entry<String, String> item : rateList.entrySet()) {
                if (item.getValue().equals("高清")) {
                    return item.getKey();
                }
            }
            return "";
        }
    };

    /**
     * Upload fraction between 0 and 1, computed as currentSize / totalSize in the OSS progress
     * callback.
     */
    float uploadProgress = 0.0f;
    /**
     * Percent last pushed to the UI; updateProgress compares new values against it to skip small
     * steps.
     */
    private int lastProgressPercent = 0;
    /**
     * 播放器状态
     */
    private void onVideoState(int what, Bundle bundle) {
        // Handles the numeric player events by value; any value not listed falls through to
        // default and is ignored.
        switch (what) {
            // Picks one of the two buffer profiles in configureCache from the event's "usehls"
            // flag.
            case 8003:
                configureCache(bundle.getBoolean("usehls"));
                break;

            // In remote mode this restores the play icon and cover over the player; in local mode
            // it brings back outLayout instead.
            case 202:
                if (!StringUtils.isEmpty(lsCode)){
                    onlinePlayImage.setVisibility(View.VISIBLE);
                    coverImage.setVisibility(View.VISIBLE);
                }else {
                    outLayout.setVisibility(View.VISIBLE);
                }
                break;

            // 播放器准备就绪事件
            case 208:
                if (videoPlayView != null) {
                    // Seeks only when a position was saved by an earlier pause, so a first start
                    // begins at 0.
                    if (resumePosition != 0) {
                        videoPlayView.seekTo(resumePosition);
                    }
                    videoPlayView.onStart();
                    hideLoadingDialog();
                    backLayout.setVisibility(View.VISIBLE);
                }
                break;
            // 视频尺寸变化事件
            case 210:
                // Resizes the container so a landscape video fills the screen width; portrait
                // video or a zero height leaves the layout alone, which also avoids dividing by
                // zero.
                int videoWidth = bundle.getInt("width");
                int videoHeight = bundle.getInt("height");
                if (videoWidth > videoHeight && videoHeight != 0) {
                    DecimalFormat ratioFormat = new DecimalFormat("0.0000");
                    String size = ratioFormat.format((float) videoWidth / videoHeight);
                    // Example: a 1280x720 video gives the ratio "1.7778"; on a 1080-pixel-wide
                    // screen the height is 1080 / 1.7778 ≈ 607.5, cast to 607.
                    float layoutHeight = DensityUtil.getScreenWidth(appContext) / Float.parseFloat(size);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                            DensityUtil.getScreenWidth(appContext), (int) layoutHeight);
                    param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    videoContainer.setLayoutParams(param);
                }
                break;
            // Shows the playback-error toast and reports the event to analytics and the log.
            case 7008:
                showToast(getString(R.string.recoder_videoerror));
                MobclickAgent.onEvent(MyAppLike.getMsjApplication(), "MSJ_Video_PlayFail");
                Logger.e("recodeVideoPerview%s " + DeviceUtils.getDeviceModel() + " " + DeviceUtils.getSdkVersionInt() + " refuse jurisdiction camera");
                break;
            default:
                break;
        }
    }

    /**
     * 其它状态
     */
    private void onVideoStateExtra(int what, Bundle bundle) {
    }

    private void onVideoStateOther(int what, Bundle bundle) {
    }

    /**
     * 配置缓存
     */
    private void configureCache(boolean isHls) {
        // HLS streams get larger watermarks, delay and cache sizes (for example 40000 against
        // 10000 max cache) than other sources.
        if (isHls) {
            videoPlayView.setCacheWatermark(1000, 100);
            videoPlayView.setMaxDelayTime(50000);
            videoPlayView.setCachePreSize(1000);
            videoPlayView.setCacheMaxSize(40000);
        } else {
            videoPlayView.setCacheWatermark(500, 100);
            videoPlayView.setMaxDelayTime(1000);
            videoPlayView.setCachePreSize(200);
            videoPlayView.setCacheMaxSize(10000);
        }
    }

    /**
     * Runs window setup, so the no-title feature is requested here before any content view exists;
     * requestWindowFeature must precede setting content.
     */
    @Override
    public void readIntentExtras() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Paired with unregister in releaseResources; while registered, NetListene events reach
        // onEvent.
        EventBus.getDefault().register(this);
        // Resets the controller's class-wide play state before this screen creates its own
        // controller.
        mMediaController.playState = 0;
        if(NetworkUtils.isWifi()){
            PreferenceUtils.putString(appContext,"netqk","wifi");
        }else {
            PreferenceUtils.putString(appContext,"netqk","");
        }
        if(NetworkUtils.isMobile()){
            PreferenceUtils.putString(appContext,"netqk","mobile");
        }else {
            PreferenceUtils.putString(appContext,"netqk","");
        }
    }

    /**
     * Pauses remote playback and saves its position into resumePosition for the ready event to
     * restore.
     */
    @Override
    public void onPauseExtra() {
        if (videoPlayView != null) {
            videoPlayView.onPause();
            resumePosition = videoPlayView.getCurrentPosition();
        }
    }

    /**
     * Resumes the remote player, then after a 2-second delay on the main thread sets the play
     * button image if the player is playing.
     */
    @Override
    public void onResumeExtra() {
        if (videoPlayView != null) {
            videoPlayView.onResume();
            Observable.just(1)
                    .delay(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onNext(Integer unused) {
                            if (videoPlayView.isPlaying()) {
                                videoPlayView.getPlayButton().setImageResource(R.drawable.video_player_play);
                            }
                        }
                    });
        }
    }

    /**
     * Tears down in the order player, event bus, view references, then cover bitmap. Later
     * callbacks that hit the nulled fields rely on the null checks in the control methods.
     */
    @Override
    public void releaseResources() {
        if (videoPlayView != null) {
            videoPlayView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        videoView = null;
        videoContainer = null;
        videoPlayView = null;
        outLayout = null;
        // Recycles only a bitmap not yet recycled, then drops the reference so it is never reused.
        if (coverBitmap != null) {
            if (!coverBitmap.isRecycled()) {
                coverBitmap.recycle();
            }
            coverBitmap = null;
        }
    }

    /**
     * Wires the local preview listeners, creates mediaController, playBundle and confirmDialog,
     * and looks up every dialog section and button. bindClicks in loadContent depends on all of
     * these lookups.
     */
    @Override
    public void refreshTitle() {
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaController.onPlayComplete();
            }
        });
        mediaController = new mMediaController(this);
        // "vuid" is written here with lsCode, which may still be null; loadContent writes it again
        // once the extra is read.
        playBundle = new Bundle();
        playBundle.putInt("playMode", 10000);
        playBundle.putString("uuid", uuid);
        playBundle.putString("vuid", lsCode);
        playBundle.putString("pu", "0");
        confirmDialog = new CustomViewDialog(this, R.layout.dialog_recodervideofinish);
        giveUpLayout = (RelativeLayout) confirmDialog.contentView.findViewById(R.id.relative_recoder_giveup);
        notWifiPlayLayout = (RelativeLayout) confirmDialog.contentView.findViewById(R.id.relative_recoder_notwifiplay);
        changeWifiToMobileLayout = (RelativeLayout) confirmDialog.contentView.findViewById(R.id.relative_recoder_changewifitomobile_play);
        notWifiLayout = (RelativeLayout) confirmDialog.contentView.findViewById(R.id.relative_recoder_notwifi);
        uploadFailLayout = (RelativeLayout) confirmDialog.contentView.findViewById(R.id.relative_recoder_uploadfail);
        laterUploadNotWifiText = (TextView) confirmDialog.contentView.findViewById(R.id.text_lateruploadnotWifi);
        againUpload4gText = (TextView) confirmDialog.contentView.findViewById(R.id.text_againupload234g);
        failLaterUploadText = (TextView) confirmDialog.contentView.findViewById(R.id.text_fail_letaerup);
        cancelGiveUpText = (TextView) confirmDialog.contentView.findViewById(R.id.text_recodercancelgiveup);
        newUploadText = (TextView) confirmDialog.contentView.findViewById(R.id.text_newupload);
        againPlay4gText = (TextView) confirmDialog.contentView.findViewById(R.id.text_againplay4g);
        cancelPlayText = (TextView) confirmDialog.contentView.findViewById(R.id.text_cancelplay1);
        sureGiveUpText = (TextView) confirmDialog.contentView.findViewById(R.id.text_recodersuregiveup);
        cancelChangeWifiText = (TextView) confirmDialog.contentView.findViewById(R.id.cancel_play_cahngewifitomobile);
        againPlayChangeWifiText = (TextView) confirmDialog.contentView.findViewById(R.id.again_play_cahngewifitomobile);
    }


    /**
     * Reads every intent extra (numbers default to 0, flags to false, strings to null), builds the
     * remote player, binds clicks and sets the initial visibility. It then caches the answer and
     * loads the cover, in that order.
     */
    @Override
    public void loadContent() {
        uploadButton.setClickable(true);
        answerCacheWriter = new AnswerCacheDao(appContext);
        titleTypeId = getIntent().getIntExtra("titleTypeId", 0);
        remindNet = getIntent().getBooleanExtra("isRemindnet",false);
        titleGroupId = getIntent().getIntExtra("titleGroupId", 0);
        titleId = getIntent().getIntExtra("titleId", 0);
        type = getIntent().getIntExtra("type", 0);
        userId = getIntent().getIntExtra("userid", 0);
        videoPath = getIntent().getStringExtra("videoPath");

        startTime = getIntent().getLongExtra("startTime",0);
        endTime = getIntent().getLongExtra("endTime",0);
        countDownTime = getIntent().getLongExtra("countDownTime",0);
        courseLimitTime = getIntent().getLongExtra("courseLimitTime",0);
        reminderTime = getIntent().getLongExtra("reminderTime",0);

        doTime = getIntent().getLongExtra("doTime", 0);
        videoName = getIntent().getStringExtra("videoName");
        videoLength = getIntent().getIntExtra("vediolenth", 0);
        lsCode = getIntent().getStringExtra("lsCode");
        // Refreshes the bundle now that lsCode is known; without this line remote playback would
        // use the value from refreshTitle.
        playBundle.putString("vuid", lsCode);
        coverUrl = getIntent().getStringExtra("coverUrl");
        shareImage.setImageResource(R.drawable.shareyesno);

        // 设置播放器
        videoPlayView = new VideoPlayView(this);
        videoPlayView.setVideoViewListener(videoListener);
        videoContainer.addView(videoPlayView);

        bindClicks();

        // Remote mode wins when both lsCode and videoPath are set; local mode hides the remote
        // container and shows the preview parent.
        if (!StringUtils.isEmpty(lsCode)) {
            onlinePlayImage.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.VISIBLE);
            outLayout.setVisibility(View.GONE);
        } else if (!StringUtils.isEmpty(videoPath)) {
            videoContainer.setVisibility(View.GONE);
            videoParentLayout.setVisibility(View.VISIBLE);
        }

        // Example: with videoLength 0 and doTime 75, timeText shows formatDuration(75) and
        // onlineTimeText is hidden; with both at 0, both are hidden.
        if (videoLength > 0) {
            timeText.setVisibility(View.GONE);
            onlineTimeText.setText(DateUtils.formatDuration(videoLength));
        } else {
            if (doTime>0){
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(DateUtils.formatDuration((int)doTime));
            }else {
                timeText.setVisibility(View.GONE);
            }
            onlineTimeText.setVisibility(View.GONE);
        }
        // Caches the answer locally before any upload, so it is stored even if the upload never
        // finishes.
        saveAnswerCache();
        loadCover();
    }

    /**
     * 加载封面图
     */
    private void loadCover() {
        if (!StringUtils.isEmpty(videoPath)) {// 本地封面图
            // The first frame becomes the cover and is saved as coverFile, which uploadToServer
            // later sends.
            coverBitmap = MediaUtils.getVideoFrame(videoPath);
            // If no frame can be read, nothing is saved, coverFile stays null, and uploadToServer
            // later reports the missing file.
            if (coverBitmap != null) {
                coverFile = MediaUtils.saveVideoIntroImg(appContext, coverBitmap, videoName);
                if (coverFile != null && coverFile.exists()) {
                    // The loading dialog shown here is hidden by either the final-image or the
                    // failure callback, so a failed load does not leave it up.
                    showLoadingDialog();
                    ImageHelper.loadImage(appContext, introImageView,
                            ImageHelper.fileToUri(coverFile),
                            DensityUtil.getScreenWidth(appContext) / 2,
                            DensityUtil.getScreenHeight(appContext) / 2,
                            null,
                            null,
                            false,
                            0, 0, 0,
                            ScalingUtils.ScaleType.FIT_XY,
                            new ControllerListener() {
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
        } else if (!StringUtils.isEmpty(coverUrl)) {// 封面图从网络获取
            // Network cover branch: the player container and play icon stay hidden until the image
            // either loads or fails, and both callbacks show them again.
            showLoadingDialog();
            videoContainer.setVisibility(View.GONE);
            onlinePlayImage.setVisibility(View.GONE);
            ImageHelper.loadImage(appContext, coverImage,
                    ImageHelper.getImageUri(appContext, coverUrl),
                    DensityUtil.getScreenWidth(appContext) / 2,
                    DensityUtil.getScreenHeight(appContext) / 2,
                    null,
                    null,
                    false,
                    0, 0, 0,
                    ScalingUtils.ScaleType.FIT_XY,
                    new ControllerListener() {
                        @Override
                        public void onSubmit(String s, Object o) {

                        }

                        @Override
                        public void onFinalImageSet(String s, @Nullable Object o, @Nullable Animatable animatable) {
                            hideLoadingDialog();
                            videoContainer.setVisibility(View.VISIBLE);
                            onlinePlayImage.setVisibility(View.VISIBLE);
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
                            videoContainer.setVisibility(View.VISIBLE);
                            onlinePlayImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onRelease(String s) {

                        }
                    });
        }
    }

    /**
     * Network gate before upload: with no network it only shows a toast, on Wi-Fi it uploads at
     * once, and on mobile data it shows the not-Wi-Fi section and waits for the user. Any other
     * connected type uploads directly.
     */
    private void checkNetworkAndUpload(String videoPath, String videoName, boolean isNewUpload) {
        if (NetworkUtils.isNetworkAvailable()) {
            if (NetworkUtils.isWifi()) {
                prepareUpload(videoPath, videoName, isNewUpload);
            } else {
                if (NetworkUtils.isMobile()) {
                    giveUpLayout.setVisibility(View.GONE);
                    notWifiLayout.setVisibility(View.VISIBLE);
                    uploadFailLayout.setVisibility(View.GONE);
                    notWifiPlayLayout.setVisibility(View.GONE);
                    showDialogSafely();
                } else {
                    // Reached when a connection exists that is neither Wi-Fi nor mobile, which is
                    // treated like Wi-Fi.
                    prepareUpload(videoPath, videoName, isNewUpload);
                }
            }
        } else {
            showToast(getString(R.string.no_network));
        }
    }

    /**
     * Marked as background work, so the public IP lookup runs off the UI thread. On KitKat or
     * later, and only for a repeat upload (isNewUpload false), it requires that lookup to succeed
     * first.
     */
    @Background
    public void prepareUpload(final String videoPath, final String videoName, final boolean isNewUpload) {
        if (DeviceUtils.getSystemSdkVersion() >= Build.VERSION_CODES.KITKAT && !isNewUpload) {
            String ip = NetworkUtils.getPublicIp();
            // An empty IP string counts as no usable network and goes to onUploadFailed with an
            // empty message.
            if (ip.length() <= 0) {
                onUploadFailed("");
            } else {
                showUploadProgress(ip, videoPath, videoName, isNewUpload);
            }
        } else {
            showUploadProgress("", videoPath, videoName, isNewUpload);
        }
    }

    /**
     * Marked to run on the UI thread, so the background method can call it directly to lock the
     * screen and start the upload.
     */
    @UiThread
    public void showUploadProgress(String ip, String videoPath, String videoName, boolean isNewUpload) {
        // Disabling uploadButton also makes onKeyDown swallow back presses and lets onEvent spot a
        // running upload.
        uploadButton.setClickable(false);
        backLayout.setClickable(false);
        againRecodeButton.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        shareImage.setClickable(false);
        playImage.setVisibility(View.GONE);
        progressText.setText("0%");
        progressBar.setProgress(0);
        // The OSS object key uses the file name taken from the path, not the videoName parameter.
        File file = new File(videoPath);
        String fileName = file.getName();
        uploadToOss(videoPath, fileName);
    }

    /**
     * Starts the OSS put into the "example-video" bucket under "msj/Android/<name>"; progress goes
     * to updateProgress and the result to onOssUploaded or onUploadFailed.
     */
    private void uploadToOss(String videoPath, final String videoName) {
        // Cleared first so that a failed attempt never leaves a URL from an earlier success for
        // uploadToServer to send.
        ossUrl="";
        OssUploader ossUploader = OssUploader.getInstance(appContext);
        ossUploader.upload("example-video","msj/Android/"+videoName,videoPath,new OSSProgressCallback<PutObjectRequest>(){

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Example: with 1 of 4 bytes sent, the ratio is 0.25 and the text is "0.25", so
                // 25.0 goes to updateProgress. Callbacks with either size at 0 are ignored.
                if(totalSize>0&&currentSize>0){
                    uploadProgress = (float)currentSize/totalSize;
                    decimalFormat = new DecimalFormat("0.00");
                    progressString = decimalFormat.format(uploadProgress);
                    // Skips values that format to "0.00", so under 0.5% nothing is shown yet.
                    if(!progressString.contains("0.00")){
                        updateProgress(Float.parseFloat(progressString)* 100);
                    }
                }
            }
        },new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException exception) {
                Logger.e("recodeVideoPerview%s "+DeviceUtils.getDeviceModel()+" "+DeviceUtils.getSdkVersionInt()+" upload fail oss");
                onUploadFailed("oss上传失败");
            }
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The public URL is built from the "msj.server" system property plus
                // "example-video/" when that property is set, and from a fixed base otherwise,
                // followed by the object key.
                ossUrl = (System.getProperty("msj.server") != null ? System.getProperty("msj.server") + "example-video/" : "http://example-video.oss.example/") + "msj/Android/" + videoName;
                onOssUploaded("oss上传成功");
            }
        });

    }
    DecimalFormat decimalFormat;
    String progressString;
    /**
     * Truncates the percent and pushes it to the UI on the main thread, but only when it is 5 or
     * less, 100 or more, or at least 3 above the last pushed value.
     */
    private void updateProgress(double progress) {
        final int percent = (int) progress;
        // Example: with lastProgressPercent at 10, a value of 12 is skipped and 13 is shown; 4 is
        // always shown because it is at most 5.
        if(percent <= 5 || percent >= 100 || percent - lastProgressPercent >= 3){
            lastProgressPercent = percent;
            Observable.just(1)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer unused) {
                            progressBar.setVisibility(View.VISIBLE);
                            shareImage.setClickable(false);
                            progressText.setText(percent + "%");
                            progressBar.setProgress(percent);
                            progressText.setVisibility(View.VISIBLE);
                            playImage.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Switches to the main thread, restores the idle progress UI and then submits the job to the
     * server; the message argument is not shown.
     */
    private void onOssUploaded(String message) {
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer unused) {
                        progressBar.setVisibility(View.GONE);
                        progressText.setVisibility(View.GONE);
                        playImage.setVisibility(View.VISIBLE);
                        shareImage.setClickable(true);
                        uploadToServer();
                    }
                });
    }

    /**
     * Runs on the main thread: it unlocks the buttons, hides the progress UI, logs, and shows the
     * dialog with the play-on-mobile and upload-failed sections visible.
     */
    private void onUploadFailed(final String message) {
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer unused) {
                        uploadButton.setClickable(true);
                        backLayout.setClickable(true);
                        againRecodeButton.setClickable(true);
                        MobclickAgent.onEvent(MyAppLike.getMsjApplication(), "MSJ_Video_UploadFail");
                        progressBar.setVisibility(View.GONE);
                        shareImage.setClickable(true);
                        playImage.setVisibility(View.VISIBLE);
                        progressText.setVisibility(View.GONE);
                        giveUpLayout.setVisibility(View.GONE);
                        notWifiPlayLayout.setVisibility(View.VISIBLE);
                        notWifiLayout.setVisibility(View.GONE);
                        uploadFailLayout.setVisibility(View.VISIBLE);
                        showDialogSafely();
                        showToast("上传失败，请重试！");
                        Logger.d("recodeVideoPerview%s","recodeVideoPerview%s upload fail "+message);
                    }
                });
    }

    private String ossUrl;
    /**
     * Submits the job metadata with the cover as the request body. The server result decides
     * between jumpToNext and onUploadFailed.
     */
    private void uploadToServer() {
        // coverFile is the file loadCover saved from the first video frame, and it goes up as the
        // request body. The video itself already went to OSS. If loadCover saved nothing, this
        // check is where it shows.
        if (coverFile != null && coverFile.exists()) {
            // The MIME type is taken from the cover file name.
            RequestBody coverBody = RequestBody.create(MediaType.parse(ApiClient.getMimeType(coverFile.getName())), coverFile);
            // needPlayTag tells the server whether ossUrl holds a video URL: 1 when it is set, 0
            // when it is empty.
            int needPlayTag = 1;
            if (StringUtils.isEmpty(ossUrl)) {
                needPlayTag = 0;
            }

            ApiClient.getMsjService().submitVideoJob(
                    titleTypeId,
                    userId,
                    titleGroupId,
                    titleId,
                    type,
                    recordName,
                    lsCode,
                    shareFlag,
                    doTime,
                    ossUrl,
                    needPlayTag,
                    coverBody
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber(appContext, false) {

                        @Override
                        public void onCompleted() {

                        }
                        @Override
                        public void onData(Object object) {
                            // On success uploadButton stays disabled while back and re-record are
                            // re-enabled, so onKeyDown keeps swallowing back presses.
                            showToast("上传成功！");
                            uploadButton.setClickable(false);
                            backLayout.setClickable(true);
                            againRecodeButton.setClickable(true);
                            // Posts CloseMe to other subscribers before moving on to the next
                            // question.
                            EventBus.getDefault().post(new CloseMe());
                            jumpToNext();
                        }

                        @Override
                        public void onStateError(Object object) {
                            // Both server error paths go through onUploadFailed, so the user gets
                            // the retry dialog.
                            onUploadFailed("后台借口失败2");
                            Logger.d("recodeVideoPerview%s", "recodeVideoPerview%s " + DeviceUtils.getDeviceModel() + " " + DeviceUtils.getSdkVersionInt() + "upload fail web");
                            MobclickAgent.onEvent(MyAppLike.getMsjApplication(), "MSJ_Video_UploadFail");
                        }

                        @Override
                        public void onFailure(Throwable throwable, Object object) {
                            onUploadFailed("后台接口失败");
                            Logger.d("recodeVideoPerview%s", "recodeVideoPerview%s " + DeviceUtils.getDeviceModel() + " " + DeviceUtils.getSdkVersionInt() + (throwable == null ? "upload fail web" : throwable.toString()));
                            Logger.e("recodeVideoPerview%s" + (throwable == null ? "upload fail web2" : throwable.toString()));
                            MobclickAgent.onEvent(MyAppLike.getMsjApplication(), "MSJ_Video_UploadFail");
                        }

                        @Override
                        public void onNoNetwork() {
                            // With no network only the buttons are re-enabled and a toast is
                            // shown; the progress UI is left as it is and no dialog appears.
                            uploadButton.setClickable(true);
                            backLayout.setClickable(true);
                            againRecodeButton.setClickable(true);
                            showToast("网络开小差～");
                            Logger.d("recodeVideoPerview%s", "recodeVideoPerview%s " + DeviceUtils.getDeviceModel() + " " + DeviceUtils.getSdkVersionInt() + "upload fail web not net");
                        }

                        @Override
                        public void onEmpty() {

                        }
                    });
        } else {
            // Reached when coverFile is null or missing; only analytics, log and toast follow, and
            // the buttons stay as they were.
            MobclickAgent.onEvent(MyAppLike.getMsjApplication(), "MSJ_Video_UploadFail");
            Logger.d("recodeVideoPerview%s", "recodeVideoPerview%s " + DeviceUtils.getDeviceModel() + " " + DeviceUtils.getSdkVersionInt() + " upload fail web no fail");
            showToast("抱歉，上传出错了，文件不存在哦～");
        }
    }

    /**
     * Subscribes every click on the screen and the dialog. The throttled ones accept only the
     * first tap in each 3 or 4 second window, which stops double uploads and double navigation.
     */
    private void bindClicks() {
        // "Play again" after a Wi-Fi-to-mobile switch resumes the remote player when an lsCode, a
        // uuid and a network are all present.
        RxView.clicks(againPlayChangeWifiText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                confirmDialog.hide();
                if (StringUtils.isEmpty(lsCode) || StringUtils.isEmpty(uuid)) {
                    showToast(getString(R.string.recoder_videoerror));
                } else {
                    if (NetworkUtils.isNetworkAvailable()) {
                        if (videoPlayView != null) {
                            videoPlayView.onResume();
                        }
                    } else {
                        showToast(getString(R.string.no_network));
                    }
                }
            }
        });
        // Cancelling in the Wi-Fi-to-mobile section closes the screen.
        RxView.clicks(cancelChangeWifiText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                confirmDialog.hide();
                finish();
            }
        });
        RxView.clicks(cancelPlayText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                confirmDialog.hide();
            }
        });
        // Play-on-mobile confirmation: loads the remote source and hides the cover UI while it
        // buffers.
        RxView.clicks(againPlay4gText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                confirmDialog.hide();
                videoPlayView.setDataSource(playBundle);
                showLoadingDialog();
                backLayout.setVisibility(View.GONE);
                onlineTimeText.setVisibility(View.GONE);
                onlinePlayImage.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
            }
        });
        // Flips shareFlag between 1 and 0 and swaps the icon to match.
        RxView.clicks(shareImage).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (shareFlag == 1) {
                    shareImage.setImageResource(R.drawable.shareno);
                    shareFlag = 0;
                } else {
                    shareImage.setImageResource(R.drawable.shareyesno);
                    shareFlag = 1;
                }
            }
        });
        // Back button, taking at most one tap every 3 seconds; its branches mirror onKeyDown's
        // handling of the back key.
        RxView.clicks(backLayout).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Remote mode closes at once. In local mode, a hidden outLayout means the preview
                // is showing, so the first tap stops the preview and the next one asks about
                // giving up.
                if (!StringUtils.isEmpty(lsCode)){
                    finish();
                }else if (outLayout.getVisibility() == View.GONE) {
                    videoView.pause();
                    videoParentLayout.setVisibility(View.GONE);
                    mediaController.hideController();
                    outLayout.setVisibility(View.VISIBLE);
                } else {
                    giveUpLayout.setVisibility(View.VISIBLE);
                    notWifiLayout.setVisibility(View.VISIBLE);
                    uploadFailLayout.setVisibility(View.GONE);
                    notWifiPlayLayout.setVisibility(View.GONE);
                    changeWifiToMobileLayout.setVisibility(View.GONE);
                    confirmDialog.show();
                }
            }
        });
        // Upload button: the 4-second throttle drops repeat taps while the upload starts; this is
        // a repeat attempt, so the public IP check in prepareUpload applies.
        RxView.clicks(uploadButton).throttleFirst(4, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                checkNetworkAndUpload(videoPath, videoName, false);
            }
        });
        // Play button: local mode plays the file in videoView after a delay; remote mode needs an
        // lsCode, a uuid and a network before loading playBundle.
        RxView.clicks(playImage).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!StringUtils.isEmpty(videoPath)) {
                    videoParentLayout.setVisibility(View.VISIBLE);
                    File file = new File(videoPath);
                    // An empty or missing file ends the screen with a toast instead of trying to
                    // play.
                    if (file.exists() && file.length() > 0) {
                        videoView.setVideoURI(Uri.fromFile(file));
                        showLoadingDialog();
                        backLayout.setVisibility(View.GONE);
                        playAfterDelay();
                    } else {
                        showToast("文件出错啦，无法播放，确定已打开摄像与录音权限？");
                        finish();
                    }
                } else if (StringUtils.isEmpty(lsCode) || StringUtils.isEmpty(uuid)) {
                    showToast(getString(R.string.recoder_videoerror));
                } else {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        showToast(getString(R.string.no_network));
                        return;
                    } else {
                        videoPlayView.setDataSource(playBundle);
                    }
                }
                // Hides outLayout on every path that does not return early, including the
                // playback-error toast path.
                outLayout.setVisibility(View.GONE);
            }
        });
        // Online play icon: a local path goes straight to videoPlayView; otherwise Wi-Fi plays at
        // once, and mobile data either asks first or plays, depending on remindNet.
        RxView.clicks(onlinePlayImage).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    showToast(getString(R.string.no_network));
                    return;
                } else {
                    if (!StringUtils.isEmpty(videoPath)) {
                        videoPlayView.setDataSource(videoPath);
                    } else if (StringUtils.isEmpty(lsCode) || StringUtils.isEmpty(uuid)) {
                        showToast(getString(R.string.recoder_videoerror));
                    } else {
                        if(!NetworkUtils.isNetworkAvailable()){
                            showToast(getString(R.string.no_network));
                            return;
                        }
                        if (NetworkUtils.isWifi()){
                            videoPlayView.setDataSource(playBundle);
                            showLoadingDialog();
                            backLayout.setVisibility(View.GONE);
                            onlineTimeText.setVisibility(View.GONE);
                            onlinePlayImage.setVisibility(View.GONE);
                            coverImage.setVisibility(View.GONE);
                        }else {
                            if (remindNet){
                                notWifiPlayLayout.setVisibility(View.VISIBLE);
                                giveUpLayout.setVisibility(View.GONE);
                                notWifiLayout.setVisibility(View.GONE);
                                uploadFailLayout.setVisibility(View.GONE);
                                changeWifiToMobileLayout.setVisibility(View.GONE);
                                confirmDialog.show();
                            }else {
                                videoPlayView.setDataSource(playBundle);
                                showLoadingDialog();
                                backLayout.setVisibility(View.GONE);
                                onlineTimeText.setVisibility(View.GONE);
                                onlinePlayImage.setVisibility(View.GONE);
                                coverImage.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                outLayout.setVisibility(View.GONE);
            }
        });
        RxView.clicks(laterUploadNotWifiText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                confirmDialog.hide();
            }
        });
        // Retry-on-mobile calls prepareUpload directly, skipping the network gate that showed this
        // section.
        RxView.clicks(againUpload4gText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                prepareUpload(videoPath, videoName, false);
                confirmDialog.hide();
            }
        });
        RxView.clicks(failLaterUploadText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                confirmDialog.hide();
            }
        });
        // The new-upload button passes isNewUpload true, which skips the public IP lookup in
        // prepareUpload.
        RxView.clicks(newUploadText).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                checkNetworkAndUpload(videoPath, videoName, true);
                confirmDialog.hide();
            }
        });
        RxView.clicks(cancelGiveUpText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                confirmDialog.hide();
            }
        });
        // Confirming give-up dismisses the dialog and closes without deleting the file or the
        // cached answer.
        RxView.clicks(sureGiveUpText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                confirmDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Re-record: deletes the local file and its cached answer, then reopens the recorder with the
     * same question ids and time limits before this screen finishes.
     */
    @Click(R.id.playvideo_againrecode)
    void onDeleteAndExit() {
        StorageUtils.deleteFile(videoPath);
        deleteAnswerCache();
        confirmDialog.dismiss();
        ActivityLauncher.openVideoRecorder(this, titleTypeId, titleGroupId, titleId, type,
                reminderTime,countDownTime,courseLimitTime);
        finish();
    }

    /**
     * 延迟播放
     */
    private void playAfterDelay() {
        // Starts local playback 3 seconds after the URI is set, on the main thread.
        Observable.just(1)
                .delay(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer ignore) {
                        mediaController.play();
                        // On device models whose name contains "MI 5", play is issued twice more
                        // at 250 ms intervals through the two methods below.
                        if (DeviceUtils.getDeviceModel().contains("MI 5") ) {
                            playAfterDelayRetry();
                        }
                    }
                });
    }

    /**
     * Second play call, 250 ms after the first, which then schedules the third.
     */
    private void playAfterDelayRetry() {
        Observable.just(1)
                .delay(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer ignore) {
                        mediaController.play();
                        playAfterDelayShort();
                    }
                });
    }

    /**
     * Third and last play call in the chain, 250 ms after the second.
     */
    private void playAfterDelayShort() {
        Observable.just(1)
                .delay(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer ignore) {
                        mediaController.play();
                    }
                });
    }

    /**
     * The back key does nothing while uploadButton is disabled. It is handled normally in remote
     * mode, and in local mode it steps from preview to outLayout, then to the give-up dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!uploadButton.isClickable()) {
                return true;
            } else {
                if (StringUtils.isEmpty(videoPath)) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    if (outLayout.getVisibility() == View.GONE) {
                        videoView.pause();
                        outLayout.setVisibility(View.VISIBLE);
                        videoParentLayout.setVisibility(View.GONE);
                        mediaController.hideController();
                        return true;
                    } else {
                        giveUpLayout.setVisibility(View.VISIBLE);
                        changeWifiToMobileLayout.setVisibility(View.GONE);
                        notWifiLayout.setVisibility(View.VISIBLE);
                        uploadFailLayout.setVisibility(View.GONE);
                        notWifiPlayLayout.setVisibility(View.GONE);
                        confirmDialog.show();
                        return true;
                    }
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 保存答案到本地
     */
    private void saveAnswerCache() {
        // Stores the answer under the current user and class with every id and time read in
        // loadContent. The null argument leaves that field empty for this video answer.
        MsjAnswerCache answer = new MsjAnswerCache(UserDao.getInstance().getUserId(true),
                UserDao.getInstance().getClassId(),
                titleGroupId,
                titleTypeId,
                titleId,
                doTime,
                startTime,
                endTime,
                countDownTime,
                courseLimitTime,
                reminderTime,
                type,
                lsCode,
                shareFlag,
                null, videoPath, videoName);
        answerCacheWriter.save(answer);
    }


    /**
     * Removes every cached answer for this titleId, as the re-record path needs before recording
     * again.
     */
    private void deleteAnswerCache() {
        answerCacheWriter.deleteByTitleId(titleId);
    }

    /**
     * Receives network-change events through EventBus, which delivers them to this onEvent method
     * while the screen is registered.
     */
    public void onEvent(NetListene listene){
        if(NetworkUtils.isWifi()){
            PreferenceUtils.putString(appContext,"netqk","wifi");
        }else {
            PreferenceUtils.putString(appContext,"netqk","");
        }
        if(NetworkUtils.isMobile()){
            PreferenceUtils.putString(appContext,"netqk","mobile");
        }else {
            PreferenceUtils.putString(appContext,"netqk","");
        }
        // Both a switch to mobile and a total loss of network reset a running upload (disabled
        // uploadButton) back to the idle state and tell the user to upload again.
        if (listene.isHasNet()) {
            // The network type is matched on "MOBILE" or "mobile" as a substring.
            if (listene.getNetType().contains("MOBILE") || listene.getNetType().contains("mobile")) {
                if (!uploadButton.isClickable()) {
                    uploadButton.setClickable(true);
                    backLayout.setClickable(true);
                    againRecodeButton.setClickable(true);
                    showToast(getString(R.string.no_network));
                    progressBar.setVisibility(View.GONE);
                    shareImage.setClickable(true);
                    progressText.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    playImage.setVisibility(View.VISIBLE);
                    showToast(getString(R.string.no_network_againUpload));
                } else {
                    // A hidden online play icon means remote playback was started; in that case,
                    // unless the "USE_4G_NET" preference is true, playback pauses and the
                    // Wi-Fi-to-mobile section is shown.
                    if (onlinePlayImage.getVisibility() == View.GONE) {
                        if (videoPlayView.isPlaying()) {
                            if (!PreferenceUtils.getBoolean(appContext, "USE_4G_NET", false)) {
                                if (videoPlayView != null) {
                                    videoPlayView.onPause();
                                }
                                giveUpLayout.setVisibility(View.GONE);
                                notWifiLayout.setVisibility(View.GONE);
                                uploadFailLayout.setVisibility(View.GONE);
                                notWifiPlayLayout.setVisibility(View.GONE);
                                changeWifiToMobileLayout.setVisibility(View.VISIBLE);
                                confirmDialog.show();
                            }
                        }
                    }
                }
            }
        } else {
            if (!uploadButton.isClickable()) {
                uploadButton.setClickable(true);
                backLayout.setClickable(true);
                againRecodeButton.setClickable(true);
                showToast(getString(R.string.no_network));
                progressBar.setVisibility(View.GONE);
                shareImage.setClickable(true);
                progressText.setVisibility(View.GONE);
                progressBar.setProgress(0);
                playImage.setVisibility(View.VISIBLE);
                showToast(getString(R.string.no_network_againUpload));
            }
        }
    }

    /**
     * Once the local file is prepared, the controller is bound to this activity and anchored on
     * the preview parent layout.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaController.setMediaPlayer(this);
        ViewGroup anchorView = (ViewGroup) this.findViewById(R.id.fl_videoView_parent);
        mediaController.setAnchorView(anchorView);
        mediaController.showController();
    }

    /**
     * Called by the controller to play; it also clears the loading state that the play button set.
     */
    @Override
    public void startPlayback() {
        if (videoView != null) {
            videoView.play();
            hideLoadingDialog();
            backLayout.setVisibility(View.VISIBLE);
        } else {
            showToast("播放失败，请重试一次");
        }
    }

    @Override
    public void pause() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    /**
     * Each control method returns 0 or false when videoView has been released.
     */
    @Override
    public int getDuration() {
        if (videoView != null) {
            return videoView.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int pos) {
        if (videoView != null) {
            videoView.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        return false;
    }

    /**
     * Buffer percentage is always reported as 0.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        if (videoView != null) {
            return videoView.canPause();
        }
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        if (videoView != null) {
            return videoView.canSeekBackward();
        }
        return false;
    }

    @Override
    public boolean canSeekForward() {
        if (videoView != null) {
            return videoView.canSeekForward();
        }
        return false;
    }

    @Override
    public void toggleFullScreen() {

    }

    /**
     * Shows the dialog only while appContext is set and swallows IllegalStateException from
     * show(), so a late callback does not crash the screen.
     */
    public void showDialogSafely() {
        if (appContext != null) {
            try {
                confirmDialog.show();
            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * Advances to the next question in the list held by JumpEntityHolder, or reloads subject data
     * through the presenter when 2 or fewer entries remain.
     */
    private void jumpToNext() {
        ObjectJumpEntity objectJumpEntity = JumpEntityHolder.jumpEntity;
        // Example: with 10 entries and a stored position of 7, currentpos is 8 and 10 - 8 = 2, so
        // the reload path runs.
        int currentpos = objectJumpEntity.getCurrentpos() + 1;
        ArrayList<ObjectEntity> entitys = objectJumpEntity.getEntitys();
        SubjectEntity info = objectJumpEntity.getInfo();
        itemPosition = objectJumpEntity.getItempositon();
        if (entitys.size() - currentpos <= 2) {
            dataLoader = new AnswerSubmitPresenter(this, true, this);
            dataLoader.loadData(info.getClassId() + "", UserDao.getInstance().getUserId(true) + "", this);
            showLoadingDialog();
        }else {
            // currentpos is 0 only when the stored position was -1. The last argument is 1 there,
            // 2 when exactly 3 entries remain (10 entries, position 7), and 0 otherwise.
            if (currentpos==0){//题型开始答题
                ActivityLauncher.openMsjAnswer(this,
                        entitys.get(currentpos).getTitleId(),
                        entitys.get(currentpos).getTiShowTab(),
                        entitys.get(currentpos).getAnswerShowTab(),
                        entitys.get(currentpos).getReminderTime(),
                        entitys.get(currentpos).getCountDownTime(),
                        entitys.get(currentpos).getCourseLimitTime(),
                        1,
                        false,
                        entitys.get(currentpos).getName());
            }else if (entitys.size()-currentpos==3){
                ActivityLauncher.openMsjAnswer(this,
                        entitys.get(currentpos).getTitleId(),
                        entitys.get(currentpos).getTiShowTab(),
                        entitys.get(currentpos).getAnswerShowTab(),
                        entitys.get(currentpos).getReminderTime(),
                        entitys.get(currentpos).getCountDownTime(),
                        entitys.get(currentpos).getCourseLimitTime(),
                        2,
                        false,
                        entitys.get(currentpos).getName());
            }else {
                ActivityLauncher.openMsjAnswer(this,
                        entitys.get(currentpos).getTitleId(),
                        entitys.get(currentpos).getTiShowTab(),
                        entitys.get(currentpos).getAnswerShowTab(),
                        entitys.get(currentpos).getReminderTime(),
                        entitys.get(currentpos).getCountDownTime(),
                        entitys.get(currentpos).getCourseLimitTime(),
                        0,
                        false,
                        entitys.get(currentpos).getName());
            }
            // Saves the advanced position so the next screen's jumpToNext starts from it.
            saveJumpEntity(entitys, currentpos, info, itemPosition);
            finish();
        }
    }

    /**
     * Replaces the shared jump entity with a new one holding the same list and subject and the
     * given positions.
     */
    private void saveJumpEntity(ArrayList<ObjectEntity> entitys, int currentpos, SubjectEntity info, int itempositon) {
        ObjectJumpEntity objectJumpEntity = new ObjectJumpEntity();
        objectJumpEntity.currentpos = currentpos;
        objectJumpEntity.entitys = entitys;
        objectJumpEntity.info = info;
        objectJumpEntity.setItempositon(itempositon);
        JumpEntityHolder.setJumpEntity(objectJumpEntity);
    }

    /**
     * Reached only from onDataLoaded. When mainEntity is null, the lists stay empty, no subject is
     * built and the screen just finishes.
     */
    private void onGroupsLoaded() {
        doneList.clear();
        objectList.clear();
        groupList.clear();
        if (mainEntity != null) {
            groupList = mainEntity.getMsbTitleGroups();
            objectList = mainEntity.getMsbTitleTypes();
            doneList = mainEntity.getMsbUsersTitle();
        }
        //生成单个学科以及其下面的题型
        subjectList = buildSubjects();
        // Opens the overview for the subject at the position taken from the jump entity, when the
        // reload still has it; otherwise the screen just closes.
        if (itemPosition < subjectList.size()) {
            ActivityLauncher.openTotalOverView(this, 0, subjectList.get(itemPosition).getName(), subjectList.get(itemPosition));
        }
        // Finishes on both paths, so the reload never leaves this screen open.
        finish();
    }

    /**
     * Builds one SubjectEntity per group, copying the group's fields and attaching the types and
     * done records whose titleGroupId equals the group id.
     */
    private ArrayList<SubjectEntity> buildSubjects() {
        ArrayList<SubjectEntity> subjectList = new ArrayList<>();
        if (groupList != null && groupList.size() > 0) {
            for (int i = 0; i < groupList.size(); i++) {
                SubjectEntity entity = new SubjectEntity();
                ArrayList<ObjectEntity> objectEntity = new ArrayList<>();
                ArrayList<DoneEntity> doneEntity = new ArrayList<>();
                entity.setId(groupList.get(i).getId());
                entity.setClassId(groupList.get(i).getClassId());
                entity.setClassTypeId(groupList.get(i).getClassTypeId());
                entity.setName(groupList.get(i).getName());
                entity.setOrder(groupList.get(i).getOrder());
                entity.setOrderTime(groupList.get(i).getOrderTime());
                entity.setTiCount(groupList.get(i).getTiCount());
                entity.setType(groupList.get(i).getType());
                if (objectList != null && objectList.size() > 0) {
                    for (int j = 0; j < objectList.size(); j++) {
                        if (objectList.get(j).getTitleGroupId() == groupList.get(i).getId()) {
                            objectEntity.add(objectList.get(j));
                        }
                    }
                    // Each subject's type list gets two extra named entries at its end, but only
                    // when objectList is non-empty.
                    ObjectEntity teacherComment = new ObjectEntity();
                    teacherComment.setName("老师评语");
                    ObjectEntity rateTeacher = new ObjectEntity();
                    rateTeacher.setName("评价老师");
                    objectEntity.add(teacherComment);
                    objectEntity.add(rateTeacher);
                    entity.setObjects(objectEntity);
                }
                if (doneList != null && doneList.size() > 0) {
                    for (int j = 0; j < doneList.size(); j++) {
                        if (doneList.get(j).getTitleGroupId() == groupList.get(i).getId()) {
                            doneEntity.add(doneList.get(j));
                        }
                    }
                    // Done records are set only when at least one matches, so a subject with none
                    // keeps whatever default its entity has.
                    if (doneEntity != null && doneEntity.size() > 0) {
                        entity.setDones(doneEntity);
                    }
                }
                subjectList.add(entity);
            }
        }
        return subjectList;
    }


    @Override
    public void showLoading() {

    }

    /**
     * Presenter callbacks only hide the loading dialog that jumpToNext showed; showLoading does
     * nothing.
     */
    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void showRequestError(Throwable e, int errorType, int errorMode) {
        hideLoadingDialog();
    }

    /**
     * onGroupsLoaded finishes the activity before the loading dialog is hidden here.
     */
    @Override
    public void onDataLoaded(BaseModle<MainEntity> baseModle) {
        mainEntity = baseModle.getResInfo();
        onGroupsLoaded();
        hideLoadingDialog();
    }
}
