/*
 * Configures this MediaRecorder from a camera and a preview surface and starts recording to a
 * file. It chooses the video size and frame rate from the screen height, a saved failure flag and
 * the device model. Setup follows the order MediaRecorder demands: sources, then output format,
 * then encoders and sizes, then output file, prepare and start. A failed start sets the flag, so
 * later attempts take the fallback size branch. A separate static helper plays the default
 * notification sound.
 */
package com.evdanix.msj.view;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.widget.Toast;

import com.elvishew.xlog.XLog;
import com.evdanix.msj.R;
import com.evdanix.msj.activity.RecoderWork.RecoderVideoActivity;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.util.DeviceUtils;
import com.evdanix.msj.util.PreferenceUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;

public class VideoRecorder extends MediaRecorder {

    /**
     * startRecording sets this to the recorder itself, and the error listener clears it once the
     * recorder is released.
     */
    private VideoRecorder recorder;

    public VideoRecorder(Context context) {
        super();
    }

    public void startRecording(final Context context, int videoWidth, int videoHeight, RecoderVideoActivity recorderActivity, final Context appContext, String outputFilePath, String outputCoverPath, SurfaceViewMsj previewSurfaceView, Camera hwCamera, int cameraFacing) {
        recorder = this;
        setCamera(hwCamera);
        setPreviewDisplay(previewSurfaceView.getHolder().getSurface());
        setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        try {
            //没有麦克风权限时设置音频源会抛出异常
            setAudioSource(MediaRecorder.AudioSource.MIC);
        }catch ( RuntimeException e ){

            // Returning here skips the output format, prepare and start, so nothing records and
            // the activity handles what follows.
            recorderActivity.onAudioPermissionDenied();
            return;
        }
        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The integer hundreds of the screen height pick the size: 1920 gives 19 and 1280x720,
        // 2400 gives 24 and 1920x1080, and 2160 gives 21, which falls to the 640x480 default.
        int heightHundreds = DensityUtil.getScreenHeight(appContext)/100;
        XLog.e("recodeVideo%s size heiht:" + heightHundreds);
        switch (heightHundreds){
            case 11:
            case 12:
                setVideoSize(1280,720);
                XLog.e("recodeVideo%s size heiht 11 up:1280");
                break;
            case 17:
            case 18:
            case 19:
                setVideoSize(1280,720);
                XLog.e("recodeVideo%s size heiht 17 up:1280");
                break;
            case 24:
            case 25:
                setVideoSize(1920,1080);
                XLog.e("recodeVideo%s size heiht:1920");
                break;
            default:
                setVideoSize(640,480);
                XLog.e("recodeVideo%s size heiht:640");
                break;
        }
        // The flag is set after a failed prepare or start below. Once it is set, listed models are
        // forced to 1280x720, and other models take the caller's size when both dimensions are
        // positive and otherwise keep the choice from the table.
        if (PreferenceUtils.getBoolean(appContext, "videoSizeCatch", false)){
            if (DeviceUtils.getDeviceModel().contains("NXT-AL10")
                    ||DeviceUtils.getDeviceModel().contains("NXT-CL00")
                    ||DeviceUtils.getDeviceModel().contains("NXT-DL00")
                    ||DeviceUtils.getDeviceModel().contains("MHA-AL00")
                    ||DeviceUtils.getDeviceModel().contains("M1L")
                    ||DeviceUtils.getDeviceModel().contains("FRD-AL00")
                    ||DeviceUtils.getDeviceModel().contains("R7")

                    ||DeviceUtils.getDeviceModel().contains("NXT-TL00")){
                setVideoSize(1280,720);
            }else {
                if (videoWidth > 0 && videoHeight > 0) {
                    setVideoSize(videoWidth, videoHeight);
                }
            }
        }
        // Bit rate in bits per second: 2621440 = 2.5 × 1024 × 1024.
        setVideoEncodingBitRate(2621440);
        // Rotation stored in the output file: 90 degrees for the front camera and 270 for any
        // other facing.
        setOrientationHint(cameraFacing==Camera.CameraInfo.CAMERA_FACING_FRONT?90:270);
        setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);//录像质量
        // Model strings are matched by substring, so a model name that contains the second, longer
        // string also matches this first list; it gets 25 and is then raised to 30.
        if (DeviceUtils.getDeviceModel().contains("NX511J")
                ||DeviceUtils.getDeviceModel().contains("MI 5")
                ||DeviceUtils.getDeviceModel().contains("Galaxy Grand")){
            setVideoFrameRate(25);
            if (DeviceUtils.getDeviceModel().contains("MI 5s Plus")){
                setVideoFrameRate(30);
            }
        }else {
            //这些机型设置帧率会导致 prepare 失败
            if (!DeviceUtils.getDeviceModel().contains("PE-TL")
                    && !DeviceUtils.getDeviceModel().contains("PE-CL")){
                setVideoFrameRate(30);
            }
        }
        // Must follow every setter above; prepare fixes the configuration and start begins
        // writing.
        setOutputFile(outputFilePath);
        try {
            prepare();
            start();
        } catch ( IOException | RuntimeException e ){
            // A failure to prepare or start records the flag so the next attempt uses the
            // fallback size, then closes the screen. context must be an Activity.
            recorderActivity.onRecordStartFailed();
            CrashReport.postCatchedException(e);

            PreferenceUtils.putBoolean(appContext,"videoSizeCatch", true);

            XLog.d("recodeVideo%s","recodeVideo%s "+ DeviceUtils.getDeviceModel()+" "+DeviceUtils.getSdkVersionInt()
                    +"start fail maybe videoSize hight:"+DensityUtil.getScreenHeight(appContext)+"width:"+DensityUtil.getScreenWidth(appContext));
            if (e!=null){
                XLog.e("recodeVideo%sstart exception"+e.toString());
            }
            Toast.makeText(appContext, "开启录制失败，请重新进入试一次", Toast.LENGTH_LONG).show();
            ((Activity)context).finish();
        }
        // Registered after start. On a runtime error it shows a toast, then stops, resets and
        // releases the recorder, so this instance cannot be used again.
        setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                Toast.makeText(appContext, R.string.recoder_quanxian, Toast.LENGTH_LONG).show();
                try {
                    VideoRecorder.this.stop();
                } catch (RuntimeException e) {
                    // stop throws in the error state; reset and release still run
                }
                VideoRecorder.this.reset();
                VideoRecorder.this.release();
                VideoRecorder.this.recorder = null;
            }
        });
    }

    /**
     * Each call makes its own MediaPlayer for the default notification sound; the player is
     * released on completion, or at once if setup throws.
     */
    public static void playRingtone(Context context) {
        MediaPlayer mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mMediaPlayer.release();
        }
    }
}
