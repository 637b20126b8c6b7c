/*
 * Runs a full-screen camera screen that records one timed video. It opens the camera when the
 * preview surface appears and lets the user pick a start delay. It counts that delay down on an
 * overlay, then hands the camera to a VideoRecorder and counts the remaining allowed seconds down
 * on screen. Three chained RxJava interval countdowns drive the phases (delay, main timer, and a
 * short final reminder on the same overlay), and all of them update shared counters on the main
 * thread. The recorded length is read as countDownTime minus remainingTime, and stopRecording
 * compares it with courseLimitTime to choose between the finish screen and the too-short panel.
 * One dialog holds the delay, too-short and give-up panels, and the recording flag, overlay
 * visibility and elapsed count tell the handlers which phase is running.
 */
package com.evdanix.msj.activity.RecoderWork;

import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.evdanix.msj.R;
import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.application.MyAppLike;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DateUtils;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.util.DeviceUtils;
import com.evdanix.msj.util.PreferenceUtils;
import com.evdanix.msj.util.StorageUtils;
import com.evdanix.msj.view.CustomViewDialog;
import com.evdanix.msj.view.SurfaceViewMsj;
import com.evdanix.msj.view.VideoRecorder;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

@EActivity(R.layout.activity_recodervideo)
public class
RecoderVideoActivity extends BaseActivity implements SurfaceHolder.Callback {


    /**
     * Resized in refreshTitle, and only on one device model.
     */
    @ViewById(R.id.abslute_surfaceview)
    AbsoluteLayout absoluteLayout;


    /**
     * Created in refreshTitle and again each time the delay countdown completes. It is set to null
     * by stopRecording, stopRecorder, releaseRecorder and releaseCamera.
     */
    VideoRecorder recorder;
    @ViewById(R.id.relative_recoder_base)
    RelativeLayout baseLayout;
    @ViewById(R.id.img_recoderBack)
    RelativeLayout backLayout;
    @ViewById(R.id.text_recodertime)
    TextView timeText;
    @ViewById(R.id.img_recoderDelaySet)
    RelativeLayout delaySetLayout;
    @ViewById(R.id.img_recoderchangeCamera)
    RelativeLayout changeCameraLayout;
    @ViewById(R.id.img_recodergiveup)
    LinearLayout giveUpLayout;
    @ViewById(R.id.img_recoderstart)
    ImageView startImage;
    @ViewById(R.id.img_recoderfinish)
    LinearLayout finishLayout;

    /**
     * A single dialog whose content holds three panels. Before each show, callers set the
     * visibility of delayLayoutOption, tooShortOption and giveupOption so that exactly one panel
     * shows.
     */
    private CustomViewDialog recordDialog;

    private LinearLayout delayLayoutOption;
    private RelativeLayout tooShortOption;
    private RelativeLayout giveupOption;

    /**
     * Rows for the six delay choices; each click handler passes its number of seconds to
     * selectDelay.
     */
    private RelativeLayout delay5Option;
    private RelativeLayout delay10Option;
    private RelativeLayout delay15Option;
    private RelativeLayout delay20Option;
    private RelativeLayout delay30Option;
    private RelativeLayout delay60Option;

    /**
     * Check marks beside the delay rows. selectDelay sets all six to the unselected image and then
     * sets one to the selected image.
     */
    private ImageView delay5Mark;
    private ImageView delay10Mark;
    private ImageView delay15Mark;
    private ImageView delay20Mark;
    private ImageView delay30Mark;
    private ImageView delay60Mark;

    private TextView againText;
    private TextView giveupText;
    private TextView sureGiveupText;
    private TextView cancelGiveupText;

    /**
     * Receives the minimum length in whole minutes, worked out in loadContent.
     */
    private TextView tipText;

    /**
     * Maps delay seconds to their check mark. The keys are exactly 5, 10, 15, 20, 30 and 60, and
     * selectDelay expects its argument to be one of them.
     */
    private HashMap<Integer, ImageView> delayMarks;

    @ViewById(R.id.surfaceview_recodervideo)
    SurfaceViewMsj surfaceView;
    private Camera camera;
    private Camera.Parameters cameraParams;


    /**
     * Overlay for the big countdown number. It is visible during the delay countdown and again
     * during the final reminder countdown, so handlers read its visibility as a phase flag.
     */
    @ViewById(R.id.relative_recoder_yanshi)
    RelativeLayout delayCountLayout;
    @ViewById(R.id.text_recoder_yanshiText)
    TextView delayCountText;


    /**
     * Read from the intent and passed unchanged to the finish screen.
     */
    private int titleTypeId, titleGroupId, titleId;
    private int type;

    /**
     * recordStartTime is stamped when the recorder starts and recordEndTime when it stops.
     * recordDuration is the whole seconds between them, minus one.
     */
    private long recordStartTime, recordEndTime;
    private long recordDuration;

    /**
     * True from the start click through the delay and the recording. setRecording changes it
     * together with the controls.
     */
    private boolean recording;
    /**
     * Delay in seconds before recording starts. It is overwritten by selectDelay from the stored
     * preference and copied into delayRemaining on each start.
     */
    private int delaySeconds = 10;
    /**
     * The seconds-left value of the main timer at which the final reminder overlay starts;
     * defaults to 3.
     */
    private long reminderTime = 3;
    /**
     * Total seconds a recording may run. countDownTime minus remainingTime gives the seconds
     * recorded so far.
     */
    private long countDownTime = 600;
    private long elapsedBase = 0;

    // 1: camera 0 is open, 0: camera 1 is open
    private int cameraFacing = 1;

    /**
     * Target file of the current recording. It is built when the delay ends and deleted on retry
     * or give-up.
     */
    String videoPath;
    String videoFileName, imageFileName;

    private Handler delayHandler = new Handler();
    private Handler remainingHandler = new Handler();
    private Handler finalHandler = new Handler();

    /**
     * Handles to the three countdowns. Each is nulled when its stream completes, so a non-null
     * value means a countdown may still be running.
     */
    private Subscription delayCountdown;
    private Subscription remainingCountdown;
    private Subscription finalCountdown;

    /**
     * Counts down once per main-timer tick, starting from countDownTime. It is reset to
     * countDownTime in loadContent and on every start or retry.
     */
    private long remainingTime = countDownTime;
    /**
     * Shared by the delay and final countdowns; each of their ticks decrements it. It is reset
     * from delaySeconds on start, or set to reminderTime before the final countdown.
     */
    private long delayRemaining = delaySeconds;
    /**
     * Set whenever opening, configuring or previewing the camera fails. surfaceChanged then
     * finishes with a permission message.
     */
    private boolean permissionDenied;

    /**
     * Minimum seconds a recording must reach to go to the finish screen. The default of 420 is
     * seven minutes.
     */
    private long courseLimitTime = 420;

    /**
     * Filled by switchCamera from a supported preview size, with width and height swapped for the
     * 90-degree display. Both are passed to recorder.startRecording, and both stay 0 if the camera
     * lists no sizes.
     */
    private int previewHeight, previewWidth;

    /**
     * Builds the recorder, the preview surface and the shared dialog, and looks up every dialog
     * view that the listeners use. It then restores the saved delay choice.
     */
    @Override
    public void refreshTitle() {

        recorder = new VideoRecorder(appContext);
        // Passes this activity, which implements SurfaceHolder.Callback, to the custom surface
        // view.
        surfaceView.setupSurface(appContext, this);
        recordDialog = new CustomViewDialog(this, R.layout.dialog_recodervideo);


        // Each dialog child is found in contentView, so these lookups need the dialog to be
        // created first.
        delayLayoutOption = (LinearLayout) recordDialog.contentView.findViewById(R.id.relative_recoder_delay);
        tooShortOption = (RelativeLayout) recordDialog.contentView.findViewById(R.id.relative_recoder_seventime);
        giveupOption = (RelativeLayout) recordDialog.contentView.findViewById(R.id.relative_recoder_giveup);

        delay5Option = (RelativeLayout) recordDialog.contentView.findViewById(R.id.relative_recoder_5);
        delay10Option = (RelativeLayout) recordDialog.contentView.findViewById(R.id.relative_recoder_10);
        delay15Option = (RelativeLayout) recordDialog.contentView.findViewById(R.id.relative_recoder_15);
        delay20Option = (RelativeLayout) recordDialog.contentView.findViewById(R.id.relative_recoder_20);
        delay30Option = (RelativeLayout) recordDialog.contentView.findViewById(R.id.relative_recoder_30);
        delay60Option = (RelativeLayout) recordDialog.contentView.findViewById(R.id.relative_recoder_60);

        delay5Mark = (ImageView) recordDialog.contentView.findViewById(R.id.relative_recoder_5t);
        delay10Mark = (ImageView) recordDialog.contentView.findViewById(R.id.relative_recoder_10t);
        delay15Mark = (ImageView) recordDialog.contentView.findViewById(R.id.relative_recoder_15t);
        delay20Mark = (ImageView) recordDialog.contentView.findViewById(R.id.relative_recoder_20t);
        delay30Mark = (ImageView) recordDialog.contentView.findViewById(R.id.relative_recoder_30t);
        delay60Mark = (ImageView) recordDialog.contentView.findViewById(R.id.relative_recoder_60t);

        againText = (TextView) recordDialog.contentView.findViewById(R.id.text_vrecoderagain);
        giveupText = (TextView) recordDialog.contentView.findViewById(R.id.text_vrecodergiveup);
        tipText = (TextView) recordDialog.contentView.findViewById(R.id.text_buzutime);

        sureGiveupText = (TextView) recordDialog.contentView.findViewById(R.id.text_recodersuregiveup);
        cancelGiveupText = (TextView) recordDialog.contentView.findViewById(R.id.text_recodercancelgiveup);


        // Width is the screen width plus 200 pixels and height is the screen height, aligned to
        // the parent top. It is applied only when the device model contains the one name checked
        // below.
        RelativeLayout.LayoutParams relativeparams = new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(appContext) + 200, DensityUtil.getScreenHeight(appContext));
        relativeparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        if (DeviceUtils.getDeviceModel().contains("OPPO R9m")) {


            absoluteLayout.setLayoutParams(relativeparams);
        }


        // Lets a second call rebuild the map without carrying over old entries.
        if (delayMarks != null) {
            delayMarks.clear();
        }
        delayMarks = new HashMap<Integer, ImageView>();
        delayMarks.put(5, delay5Mark);
        delayMarks.put(10, delay10Mark);
        delayMarks.put(15, delay15Mark);
        delayMarks.put(20, delay20Mark);
        delayMarks.put(30, delay30Mark);
        delayMarks.put(60, delay60Mark);

        // Give-up and finish stay inert until setRecording(true) makes them clickable.
        giveUpLayout.setClickable(false);
        finishLayout.setClickable(false);

        // Defaults to 10 seconds. selectDelay writes the value straight back to preferences and
        // hides the dialog, which is not showing yet.
        int delayTime = PreferenceUtils.getInt(appContext, "delayTime", 10);
        selectDelay(delayTime);

    }

    /**
     * Reads the session limits from the intent, prepares the tip and timer text, then binds the
     * click listeners.
     */
    @Override
    public void loadContent() {

        titleTypeId = getIntent().getIntExtra("titleTypeId", 0);
        titleGroupId = getIntent().getIntExtra("titleGroupId", 0);
        titleId = getIntent().getIntExtra("titleId", 0);
        type = getIntent().getIntExtra("type", 0);
        // Intent defaults: 420 s minimum, a 3 s reminder and a 600 s total.
        courseLimitTime = getIntent().getLongExtra("courseLimitTime", 7 * 60);
        reminderTime = getIntent().getLongExtra("reminderTime", 3L);
        countDownTime = getIntent().getLongExtra("countDownTime", 10 * 60L);

        if (courseLimitTime > 0) {
            // Integer division drops partial minutes; for example, 420 gives 7 and 90 gives 1.
            long limit = courseLimitTime / 60;
            tipText.setText("您录制的时间不足" + limit + "分钟");
        }

        // Resets both counters so the timer shows the full allowance, such as 600 seconds, before
        // any start.
        remainingTime = countDownTime;
        delayRemaining = delaySeconds;
        timeText.setText(DateUtils.formatDuration((int) remainingTime));

        bindListeners();

    }

    /**
     * Despite its name, this sets only the window flags: no title, full screen, and a screen that
     * stays on.
     */
    @Override
    public void readIntentExtras() {
        // The no-title window feature has to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //保持长亮

    }

    @Override
    public void onResumeExtra() {

    }

    @Override
    public void onPauseExtra() {

        // Acts only while a session is running; otherwise pausing changes nothing.
        if (recording) {
            // With the overlay hidden, or shown for the final reminder seconds, recording has
            // begun, so stopRecording(true) chooses between the finish screen and the too-short
            // dialog. With it visible in the delay phase, the counters are reset and the controls
            // return to idle.
            if (delayCountLayout.getVisibility() != View.VISIBLE || countDownTime - remainingTime > 0) {
                stopRecording(true);
            } else {

                // The delay phase is cancelled here: controls go idle and both counters return to
                // their full values.
                setRecording(false);
                remainingTime = countDownTime;
                delayRemaining = delaySeconds;

                // Unsubscribing stops the delay stream, so its onCompleted never starts the
                // recorder after the pause.
                if (delayCountdown != null) {
                    delayCountdown.unsubscribe();
                }
                delayCountLayout.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void releaseResources() {


        // releaseCamera stops the preview, releases the camera, and also drops the recorder and
        // surface view references.
        releaseCamera();

        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            recorder = null;
            surfaceView = null;
        }


    }

    /**
     * Opens the back camera, attaches the preview surface, applies setupCamera and starts the
     * preview. Each failure reports and closes the screen.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        // Only opens a camera when none is held. A camera kept from an earlier surface is left as
        // it is.
        if (camera == null) {
            try {
                // Camera.open throws a RuntimeException when the camera is busy or access is
                // refused. Both cases count as denied permission.
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            } catch (RuntimeException e) {
                CrashReport.postCatchedException(e);
                permissionDenied = true;
                finish();
                return;
            }
            // Camera.open can return null when no such camera exists.
            if (camera == null) {
                permissionDenied = true;
                finish();
                return;
            }
            try {
                camera.setPreviewDisplay(surfaceView.getSurfaceHolder());
            } catch (NullPointerException e) {
                CrashReport.postCatchedException(e);
                finish();
                return;
            } catch (IOException e) {
                CrashReport.postCatchedException(e);
                finish();
                return;
            } catch (RuntimeException e) {
                releaseCamera();
                CrashReport.postCatchedException(e);
                com.elvishew.xlog.XLog.d("recodeVideo%s", "recodeVideo%s " + DeviceUtils.getDeviceModel() + " " + DeviceUtils.getSdkVersionInt() + " refuse jurisdiction exception camera");
                MobclickAgent.onEvent(MyAppLike.getMsjApplication(), "MSJ_Video_RecordFail");
                showToast(getString(R.string.recoder_quanxian));
                finish();
                return;
            }
            setupCamera();
            if (camera == null) {
                permissionDenied = true;
                finish();
                return;
            }


            // A startPreview failure also sets permissionDenied, but the camera is not released
            // here.
            try {
                camera.startPreview();
            } catch (RuntimeException e) {
                CrashReport.postCatchedException(e);
                permissionDenied = true;
                finish();
            }


        }


    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    /**
     * Reapplies camera settings for the new surface size. On every model except the four listed,
     * it then replaces the back camera with camera 1.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        setupCamera();
        // setupCamera swallows its errors, so cameraParams stays null when parameters have never
        // been read, for example when no camera is open.
        if (cameraParams == null) {
            permissionDenied = true;
            finish();
            return;
        }
        // Catches failures flagged earlier in surfaceCreated, logs and counts them, and closes the
        // screen.
        if (permissionDenied) {
            com.elvishew.xlog.XLog.d("recodeVideo%s", "recodeVideo%s " + DeviceUtils.getDeviceModel() + " " + DeviceUtils.getSdkVersionInt() + " refuse jurisdiction exception");
            MobclickAgent.onEvent(MyAppLike.getMsjApplication(), "MSJ_Video_RecordFail");
            finish();
            showToast(getString(R.string.recoder_quanxian));
            return;
        } else {
            // On the listed models the back camera from surfaceCreated stays in use. Every later
            // surface change reopens camera 1 again and sets cameraFacing to 0.
            if (!DeviceUtils.getDeviceModel().contains("ATH-AL00") &&
                    !DeviceUtils.getDeviceModel().contains("ATH-TL00") &&
                    !DeviceUtils.getDeviceModel().contains("ATH-CL00") &&
                    !DeviceUtils.getDeviceModel().contains("ATL-TL00")) {
                switchCamera(true);
            }

        }
    }

    /**
     * Stops any active recording and then frees the camera. A missing camera at this point is
     * reported as a permission failure.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        if (camera == null) {
            permissionDenied = true;
            showToast(getString(R.string.recoder_quanxian));
            com.elvishew.xlog.XLog.d("recodeVideo%s", "recodeVideo%s " + DeviceUtils.getDeviceModel() + " " + DeviceUtils.getSdkVersionInt() + " refuse jurisdiction exception");
            MobclickAgent.onEvent(MyAppLike.getMsjApplication(), "MSJ_Video_RecordFail");
            finish();
            return;
        }

        if (recorder != null) {
            // releaseRecorder also calls camera.lock, which reclaims the camera unlocked for the
            // recorder before stopPreview and release use it.
            releaseRecorder();
        }

        try {
            camera.stopPreview();
        } catch (RuntimeException e) {
            releaseCamera();
            com.elvishew.xlog.XLog.d("recodeVideo%s", "recodeVideo%s " + DeviceUtils.getDeviceModel() + " " + DeviceUtils.getSdkVersionInt() + " refuse jurisdiction exception");
            MobclickAgent.onEvent(MyAppLike.getMsjApplication(), "MSJ_Video_RecordFail");
            CrashReport.postCatchedException(e);
            showToast(getString(R.string.recoder_quanxian));
            finish();
            return;
        }

        camera.release();
        camera = null;

    }

    /**
     * 后置摄像头 初始化
     */
    private void setupCamera() {
        try {
            camera.stopPreview();
            camera.setDisplayOrientation(90);
            cameraParams = camera.getParameters();
            List<Camera.Size> list = cameraParams.getSupportedPreviewSizes();
            if (list != null && list.size() > 0) {
                for (Camera.Size previewSize : list) {
                    com.elvishew.xlog.XLog.e("recodeVideo%s  width" + previewSize.width + " height" + previewSize.height);
                }
            }
            // The arguments are swapped because the camera frame is landscape while the display is
            // rotated by 90 degrees.
            cameraParams.setPreviewSize(DensityUtil.getScreenHeight(appContext), DensityUtil.getScreenWidth(appContext));
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(cameraParams);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Binds every click listener with RxView. throttleFirst(3 s) passes the first click and drops
     * any more clicks within the next three seconds. The delay rows and the delay button are not
     * throttled.
     */
    public void bindListeners() {

        // Clears the flag, closes the dialog and leaves. The recorder is not stopped here.
        RxView.clicks(backLayout).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                setRecording(false);
                recordDialog.dismiss();
                finish();
            }
        });

        // Shows only the delay panel. Unlike the other panels, it can be dismissed by touching
        // outside or pressing back.
        RxView.clicks(delaySetLayout).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                delayLayoutOption.setVisibility(View.VISIBLE);
                tooShortOption.setVisibility(View.GONE);
                giveupOption.setVisibility(View.GONE);
                recordDialog.setCanceledOnTouchOutside(true);
                recordDialog.setCancelable(true);
                recordDialog.show();
            }
        });


        RxView.clicks(changeCameraLayout).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                // The four listed models get a toast instead of a switch; any other model toggles
                // between cameras 0 and 1.
                if (!DeviceUtils.getDeviceModel().contains("ATH-AL00") &&
                        !DeviceUtils.getDeviceModel().contains("ATH-TL00") &&
                        !DeviceUtils.getDeviceModel().contains("ATH-CL00") &&
                        !DeviceUtils.getDeviceModel().contains("ATL-TL00")) {
                    switchCamera(false);
                } else {
                    showToast(getString(R.string.recodeview_nofornt));
                }

            }
        });


        RxView.clicks(startImage).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                // While a session is running, the start button acts as the stop button.
                if (recording) {
                    onStopClicked();
                    return;
                }
                // initDirs fills hasSecondaryStorage and the directory paths that are read below,
                // so it must run first.
                StorageUtils.initDirs(appContext);

                if (StorageUtils.hasSecondaryStorage) {
                    StorageUtils.mkdir(StorageUtils.secondaryStorageDir + "video/");
                    testFilePath = StorageUtils.secondaryStorageDir + "video/" + "testCreateFile.mp4";
                } else {
                    StorageUtils.mkdir(StorageUtils.primaryStorageDir + "video/");
                    testFilePath = StorageUtils.primaryStorageDir + "video/" + "testCreateFile.mp4";
                }
                // Probes the video directory by creating an empty file. If the file still does not
                // exist afterwards, the start is aborted with a toast. An IOException is ignored
                // and the start goes ahead.
                File testFile = new File(testFilePath);
                try {
                    if (!testFile.exists()) {
                        testFile.createNewFile();
                        if (!testFile.exists()) {

                            showToast("文件无法写入，请重新进入");
                            return;
                        }
                    }
                } catch (IOException e) {
                }

                StorageUtils.deleteFile(testFilePath);

                // Enters the delay phase. Both counters are reset so that the elapsed count is 0,
                // which the give-up and stop guards read as not yet started.
                setRecording(true);
                backLayout.setVisibility(View.GONE);
                remainingTime = countDownTime;
                delayRemaining = delaySeconds;
                startDelayCountDown();
            }

        });

        RxView.clicks(giveUpLayout).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                // Elapsed time of 0 with the overlay shown means the delay is still counting.
                // Giving up then simply closes the screen.
                if (countDownTime - remainingTime == 0 && delayCountLayout.getVisibility() == View.VISIBLE) {
                    showToast(getString(R.string.recoder_notsstart));
                    finish();
                    return;
                }

                if (!recording) {
                    showToast(getString(R.string.recoder_notsstart));
                    finish();
                    return;
                }
                // Give-up is ignored during the first two recorded seconds. For example, with 600
                // total and 599 left, the elapsed time is 1.
                if (countDownTime - remainingTime < 2) {
                    return;
                }

                showGiveUpDialog();
            }
        });


        RxView.clicks(finishLayout).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                onStopClicked();

            }
        });


        // Re-record: deletes the last file, restores the full timer text and counters, and starts
        // a new delay. hide keeps the dialog for reuse, where dismiss would not.
        RxView.clicks(againText).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                setRecording(true);
                StorageUtils.deleteFile(videoPath);
                backLayout.setVisibility(View.GONE);
                remainingTime = countDownTime;
                timeText.setText(DateUtils.formatDuration((int) remainingTime));
                delayRemaining = delaySeconds;
                startDelayCountDown();
                recordDialog.hide();

            }
        });

        // Discards the file and leaves.
        RxView.clicks(giveupText).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                StorageUtils.deleteFile(videoPath);
                recordDialog.dismiss();
                finish();
            }
        });


        // Confirms give-up: deletes the file and leaves.
        RxView.clicks(sureGiveupText).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                StorageUtils.deleteFile(videoPath);
                recordDialog.dismiss();
                finish();
            }
        });


        // By now showGiveUpDialog has already stopped the recorder, so cancelling cannot resume
        // recording. A long enough recording goes to the finish screen, and a short one is
        // deleted. For example, 600 total with 150 left gives 450 seconds, which is at least 420,
        // so the finish screen opens.
        RxView.clicks(cancelGiveupText).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                if (countDownTime - remainingTime >= courseLimitTime) {
                    recordDialog.dismiss();
                    ActivityLauncher.openRecodeVideoFinish(RecoderVideoActivity.this, videoPath, titleTypeId, titleGroupId, titleId, type, recordStartTime, recordEndTime, recordDuration, countDownTime, courseLimitTime, reminderTime, imageFileName);
                    finish();
                } else {
                    StorageUtils.deleteFile(videoPath);
                    recordDialog.dismiss();
                    finish();
                }


            }
        });


        RxView.clicks(delay5Option).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                selectDelay(5);
            }
        });

        RxView.clicks(delay10Option).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                selectDelay(10);
            }
        });

        RxView.clicks(delay15Option).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                selectDelay(15);
            }
        });

        RxView.clicks(delay20Option).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                selectDelay(20);
            }
        });

        RxView.clicks(delay30Option).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                selectDelay(30);
            }
        });

        RxView.clicks(delay60Option).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                selectDelay(60);
            }
        });


    }

    /**
     * Saves the choice, highlights its mark and hides the dialog. The new delay takes effect on
     * the next start, when delayRemaining is copied from delaySeconds.
     */
    private void selectDelay(int seconds) {
        PreferenceUtils.putInt(appContext, "delayTime", seconds);
        delaySeconds = seconds;
        delay5Mark.setImageResource(R.drawable.vrecoder_delayfalse);
        delay10Mark.setImageResource(R.drawable.vrecoder_delayfalse);
        delay15Mark.setImageResource(R.drawable.vrecoder_delayfalse);
        delay20Mark.setImageResource(R.drawable.vrecoder_delayfalse);
        delay30Mark.setImageResource(R.drawable.vrecoder_delayfalse);
        delay60Mark.setImageResource(R.drawable.vrecoder_delayfalse);

        delayMarks.get(seconds).setImageResource(R.drawable.vrecoder_delaytrue);
        recordDialog.hide();
    }


    /**
     * 录制结束后 根据录制时间的长短 选择录制完成对话框 或者 录制过短提示对话框
     */
    private void stopRecording(boolean laterRestart) {

        // Controls go idle first, so later taps see recording as false.
        setRecording(false);

        if (recorder != null) {
            recorder.setOnErrorListener(null);
            recorder.setPreviewDisplay(null);
            // Example: a start at t and a stop at t plus 125.8 s gives 125 whole seconds, then 124
            // after the decrement.
            recordEndTime = System.currentTimeMillis();
            recordDuration = (recordEndTime - recordStartTime) / 1000;
            recordDuration--;
            try {
                recorder.stop();

            } catch (Exception e) {
                // releaseCamera also sets recorder to null, so after a failed stop the reset and
                // release below are skipped.
                releaseCamera();
                CrashReport.postCatchedException(e);
                com.elvishew.xlog.XLog.d("recodeVideo%s", "recodeVideo%s " + DeviceUtils.getDeviceModel() + " " + DeviceUtils.getSdkVersionInt() + " stopRecode exception");
                MobclickAgent.onEvent(MyAppLike.getMsjApplication(), "MSJ_Video_RecordFail");
            }
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
            // Cancelling the main timer keeps its onCompleted from stopping again and opening the
            // finish screen a second time.
            if (remainingCountdown != null) {
                remainingCountdown.unsubscribe();
            }
        }

        if (!laterRestart) {
            recordDialog.dismiss();
            finish();
        } else {
            // Elapsed seconds against the minimum. With 600 total and 200 left, 400 is below 420,
            // so the too-short panel is shown.
            if (countDownTime - remainingTime >= courseLimitTime) {
                ActivityLauncher.openRecodeVideoFinish(RecoderVideoActivity.this, videoPath, titleTypeId, titleGroupId, titleId, type, recordStartTime, recordEndTime, recordDuration, countDownTime, courseLimitTime, reminderTime, imageFileName);
                finish();
            } else {
                // The too-short panel can't be cancelled, so the user must choose between retrying
                // and giving up.
                delayLayoutOption.setVisibility(View.GONE);
                tooShortOption.setVisibility(View.VISIBLE);
                giveupOption.setVisibility(View.GONE);
                recordDialog.setCanceledOnTouchOutside(false);
                recordDialog.setCancelable(false);

                // An IllegalStateException from show is ignored, and the screen stays without the
                // dialog.
                try {
                    recordDialog.show();
                } catch (IllegalStateException e) {
                }
            }
        }

    }


    /**
     * Shows the give-up panel and stops the recorder at once, so the file is final before the user
     * picks an option.
     */
    public void showGiveUpDialog() {

        if (recording) {

            delayLayoutOption.setVisibility(View.GONE);
            tooShortOption.setVisibility(View.GONE);
            giveupOption.setVisibility(View.VISIBLE);
            recordDialog.setCanceledOnTouchOutside(false);
            recordDialog.setCancelable(false);


            try {
                recordDialog.show();
            } catch (IllegalStateException e) {
            }

            // stopRecorder acts only while recording is true, so it must run before
            // setRecording(false).
            stopRecorder();
            setRecording(false);

            if (remainingCountdown != null) {
                remainingCountdown.unsubscribe();
            }

            setRecording(false);
        }


    }


    /**
     * Switches the controls between the recording and idle states. Recording shows give-up and
     * enables give-up and finish; idle shows the delay and camera buttons, hides finish and
     * enables start.
     */
    public void setRecording(boolean value) {
        this.recording = value;
        if (recording) {
            giveUpLayout.setVisibility(View.VISIBLE);
            delaySetLayout.setVisibility(View.GONE);
            changeCameraLayout.setVisibility(View.GONE);
            startImage.setImageResource(R.drawable.vrecodering);
            giveUpLayout.setClickable(true);
            finishLayout.setClickable(true);
            delaySetLayout.setClickable(false);
            changeCameraLayout.setClickable(false);
        } else {
            delaySetLayout.setVisibility(View.VISIBLE);
            changeCameraLayout.setVisibility(View.VISIBLE);
            startImage.setImageResource(R.drawable.vrecoderstart);
            finishLayout.setVisibility(View.GONE);
            giveUpLayout.setClickable(false);
            finishLayout.setClickable(false);
            delaySetLayout.setClickable(true);
            changeCameraLayout.setClickable(true);
            startImage.setClickable(true);
        }
    }

    /**
     * Stops and frees the recorder while recording is true, and records the end time and duration
     * first. A RuntimeException from stop, reset or release is logged, and the recorder is set to
     * null either way.
     */
    public void stopRecorder() {
        if (recording) {
            recorder.setOnErrorListener(null);
            recorder.setPreviewDisplay(null);
            recordEndTime = System.currentTimeMillis();
            recordDuration = (recordEndTime - recordStartTime) / 1000;
            recordDuration--;
            try {
                recorder.stop();
                recorder.reset();
                recorder.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
                com.elvishew.xlog.XLog.e("recordVideoActivity++++" + Log.getStackTraceString(e));
            }
            recorder = null;

        }
    }


    /**
     * Used when the surface goes away mid-recording. It stops and frees the recorder without
     * catching errors, then locks the camera back to this process after the unlock made for
     * recording.
     */
    public void releaseRecorder() {
        if (recording) {
            recorder.setOnErrorListener(null);
            recorder.setPreviewDisplay(null);
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
            camera.lock();

        }
    }


    /**
     * The back key is consumed and ignored while the overlay shows, whether in the delay or the
     * final reminder seconds. In recording with the overlay hidden, it is ignored during the first
     * two seconds and opens the give-up dialog after that; otherwise it behaves normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (recording && delayCountLayout.getVisibility() != View.VISIBLE) {
                if (countDownTime - remainingTime < 2) {
                    return result;
                }

                showGiveUpDialog();

            } else if (recording && delayCountLayout.getVisibility() == View.VISIBLE) {
                return result;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


    /**
     * Sets the field directly rather than calling setRecording, so the controls are not reset
     * before the screen closes.
     */
    public void onAudioPermissionDenied() {
        com.elvishew.xlog.XLog.d("recodeVideo%s", "recodeVideo%s " + DeviceUtils.getDeviceModel() + " " + DeviceUtils.getSdkVersionInt() + " refuse jurisdiction audio");
        MobclickAgent.onEvent(MyAppLike.getMsjApplication(), "MSJ_Video_RecordFail");
        showToast("请打开录音权限");
        recording = false;
        finish();
    }

    /**
     * The recorder failed to start; it shows its own message and closes the screen.
     */
    public void onRecordStartFailed() {
        MobclickAgent.onEvent(MyAppLike.getMsjApplication(), "MSJ_Video_RecordFail");
    }

    /**
     * Guards shared by the finish and start buttons. Elapsed 0 with the overlay shown means the
     * delay is running, so the screen closes. When not recording, only a toast is shown. The first
     * two recorded seconds are ignored. After that, stopRecording picks the finish screen or the
     * too-short panel.
     */
    private void onStopClicked() {

        if (countDownTime - remainingTime == 0 && delayCountLayout.getVisibility() == View.VISIBLE) {
            showToast(getString(R.string.recoder_notsstart));
            finish();
            return;
        }
        if (!recording) {
            showToast(getString(R.string.recoder_notsstart));
            return;
        }
        if (countDownTime - remainingTime < 2) {
            return;
        }
        stopRecording(true);

    }


    /**
     * @param openFront 为true时直接打开1号（前置）摄像头，否则在两个摄像头之间切换
     */
    private void switchCamera(boolean openFront) {
        // Needs an open camera. The current one is released first so that the other camera id can
        // be opened.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        try {
            if (openFront) {
                camera = Camera.open(1);
                cameraFacing = 0;
            } else {
                // cameraFacing 1 means camera 0 is open, so camera 1 is opened next, and the
                // reverse when it is 0.
                if (cameraFacing == 1) {
                    camera = Camera.open(1);
                    cameraFacing = 0;

                } else {
                    camera = Camera.open(0);
                    cameraFacing = 1;
                }
            }
        } catch (RuntimeException e) {
            releaseCamera();
            com.elvishew.xlog.XLog.e("recodeVideo%s " + DeviceUtils.getDeviceModel() + " " + DeviceUtils.getSdkVersionInt() + " refuse jurisdiction camera");
            CrashReport.postCatchedException(e);
            showToast(getString(R.string.recoder_quanxian));
            finish();
            return;
        }


        camera.setDisplayOrientation(90);
        cameraParams = camera.getParameters();


        List<Camera.Size> list = cameraParams.getSupportedPreviewSizes();
        if (list != null && list.size() > 0) {
            for (Camera.Size previewSize : list) {
                com.elvishew.xlog.XLog.e("recodeVideo%s  width" + previewSize.width + " height" + previewSize.height);
            }
            // Picks the middle supported size. Seven sizes give index 3, one size gives index 0,
            // and an empty or null list leaves 0 by 0.
            if (list.size() >= 2) {
                int middle = list.size() / 2;
                if (middle < list.size()) {
                    Camera.Size size = list.get(middle);
                    if (size != null) {
                        previewHeight = size.width;
                        previewWidth = size.height;
                    }
                }

            } else {
                previewHeight = list.get(0).width;
                previewWidth = list.get(0).height;
            }

        } else {
            previewHeight = 0;
            previewWidth = 0;
        }
        com.elvishew.xlog.XLog.e("recodeVideo%s  reality width：" + previewWidth + "reality height" + previewHeight);


        cameraParams.setPreviewSize(DensityUtil.getScreenHeight(appContext), DensityUtil.getScreenWidth(appContext));


        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        // If setParameters throws, the method returns after the finally block has run, so the
        // surface is still attached and the preview started with the camera's current settings.
        try {
            camera.setParameters(cameraParams);
        } catch (RuntimeException e) {
            CrashReport.postCatchedException(e);
            return;
        } finally {

            try {
                camera.setPreviewDisplay(surfaceView.getSurfaceHolder());
            } catch (IOException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);

            }

            camera.startPreview();
        }
    }


    /**
     * Does nothing when no camera is held. Otherwise it also drops the recorder and surface view
     * references, and later code that reads them finds null.
     */
    public void releaseCamera() {

        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            recorder = null;
            surfaceView = null;

        }
    }


    /**
     * Start values read by the countdown map functions. Each countdown copies its starting count
     * here before subscribing.
     */
    long delayStart = delayRemaining;
    long remainingStart = remainingTime;
    long finalStart = delayRemaining;


    /**
     * Emits delayStart, delayStart minus 1, and so on down to 0, one value per second.
     * take(delayStart + 1) then completes the stream. With a 10-second delay, 10 appears after one
     * second, 0 appears after eleven, and the recorder starts right after that. Ticks run on an io
     * thread and are observed on the main thread, so the views can be updated.
     */
    private void startDelayCountDown() {

        delayStart = delayRemaining;
        delayCountdown = Observable.interval(1L, TimeUnit.SECONDS).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).map(new rx.functions.Func1<Long, Long>() {
            @Override
            public Long call(Long aLong) {
                return delayStart - aLong;
            }
        }).take((int) delayStart + 1).doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {


            }
        }).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                // Hides the overlay and builds the file names, then chooses storage the same way
                // as the start probe.
                delayCountLayout.setVisibility(View.GONE);
                videoFileName = "vid_" + DateUtils.nowFileStamp() + "_" + UserDao.getInstance().getUserId(true) + ".mp4";
                imageFileName = "vid_" + DateUtils.nowFileStamp() + "_" + UserDao.getInstance().getUserId(true) + ".jpg";
                StorageUtils.initDirs(appContext);
                if (StorageUtils.hasSecondaryStorage) {
                    StorageUtils.mkdir(StorageUtils.secondaryStorageDir + "video/");
                    videoPath = StorageUtils.secondaryStorageDir + "video/" + videoFileName;
                } else {
                    StorageUtils.mkdir(StorageUtils.primaryStorageDir + "video/");
                    videoPath = StorageUtils.primaryStorageDir + "video/" + videoFileName;
                }

                // Stopping the preview and unlocking the camera lets the recorder use it.
                // releaseRecorder calls lock later.
                if (camera != null) {
                    camera.stopPreview();
                    camera.unlock();
                }
                recorder = new VideoRecorder(appContext);
                // The preview size from switchCamera and the current camera id are passed through;
                // recordStartTime is stamped right after.
                recorder.startRecording(RecoderVideoActivity.this, previewHeight, previewWidth, RecoderVideoActivity.this, appContext, videoPath, "", surfaceView, camera, cameraFacing);
                recordStartTime = System.currentTimeMillis();
                startRecordCountDown();
                // Nulling the handle lets onPauseExtra skip unsubscribing a finished stream.
                delayCountdown = null;

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Long secondsLeft) {
                delayRemaining--;
                delayCountText.setText("" + secondsLeft);
                delayCountLayout.setVisibility(View.VISIBLE);
                // A ringtone marks the last second before recording starts.
                if (secondsLeft == 1) {
                    VideoRecorder.playRingtone(appContext);
                }

            }

        });

    }

    /**
     * Counts from remainingTime down to 0, one value per second, and shows each value. With 600
     * seconds it emits 601 values and completes after about 601 seconds, which stops the recorder
     * and opens the finish screen.
     */
    private void startRecordCountDown() {
        remainingStart = remainingTime;

        remainingCountdown = Observable.interval(1L, TimeUnit.SECONDS).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).map(new rx.functions.Func1<Long, Long>() {
            @Override
            public Long call(Long aLong) {
                return remainingStart - aLong;
            }
        }).take((int) remainingStart + 1).doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {

            }
        }).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                stopRecorder();
                setRecording(false);
                ActivityLauncher.openRecodeVideoFinish(RecoderVideoActivity.this, videoPath, titleTypeId, titleGroupId, titleId, type, recordStartTime, recordEndTime, recordDuration, countDownTime, courseLimitTime, reminderTime, imageFileName);
                finish();
                remainingCountdown = null;
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Long secondsLeft) {

                // Moves in step with secondsLeft, so countDownTime minus remainingTime is the
                // number of seconds recorded.
                remainingTime--;
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(DateUtils.formatDuration(Integer.parseInt("" + secondsLeft)));
                // Once the timer shows reminderTime, for example 3, the final reminder starts from
                // that same count.
                if (secondsLeft == reminderTime) {
                    delayRemaining = reminderTime;
                    startFinalCountDown();
                }

            }
        });

    }

    /**
     * Shows reminderTime down to 0 on the overlay, one per second. It runs alongside the main
     * timer and lags it by one tick, so 3 appears as the main timer reaches 2. The overlay's
     * visibility then blocks the back key until it hides.
     */
    private void startFinalCountDown() {

        finalStart = delayRemaining;
        finalCountdown = Observable.interval(1L, TimeUnit.SECONDS).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).map(new rx.functions.Func1<Long, Long>() {
            @Override
            public Long call(Long aLong) {
                return finalStart - aLong;
            }
        }).take((int) finalStart + 1).doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {

            }
        }).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                delayCountLayout.setVisibility(View.GONE);
                finalCountdown = null;
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Long secondsLeft) {
                delayRemaining--;
                delayCountLayout.setVisibility(View.VISIBLE);
                delayCountText.setText("" + secondsLeft);

            }
        });

    }


    /**
     * Path of the throwaway file written by the start button's storage probe, which is deleted
     * again right away.
     */
    String testFilePath = "";


}
