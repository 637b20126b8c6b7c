/*
 * Records microphone audio to an AAC file named after the id in an Audio folder, and reports level
 * and elapsed seconds to a RecordListener while recording. start prepares a MediaRecorder when
 * none exists, starts it and begins a polling loop that re-posts itself on a Handler every 200 ms.
 * stop and cancel release the recorder and clear the state that ends the loop; cancel also deletes
 * the file. The Handler binds to the constructing thread's Looper, so the object must be created
 * on a thread that has one. The listener is set through setListener and is called on the failure
 * paths of start, stop and cancel.
 */
package com.evdanix.msj.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import java.io.File;

/**
 * 描述:语音录制工具类
 */

public class AudioRecorder {
    public MediaRecorder recorder;
    public Context context;
    public String filePath;
    public long duration;
    public long startTime;
    public long endTime;

    private final String tag = "fan";
    private final Handler handler=new Handler();
    boolean recording,stopped;
    private RecordListener listener;
    int silentCount;
    private int id;

    /**
     * Builds the output path once, so every recording of this instance writes the same file: id 7
     * gives <dir>7.aac. The directory is created if it is missing.
     */
    public AudioRecorder(Context context,int id){
        this.context=context;
        this.id=id;
        String dir=getAudioDir("Audio");
        if(!new File(dir).exists()){
            new File(dir).mkdirs();
        }
        filePath=dir+id+".aac";
    }

    /**
     * 获取存储目录
     */
    public String getAudioDir(String folder){
        StorageUtils.initDirs(context);
        String dir = "";
        // Uses secondary storage when StorageUtils reports it and primary storage otherwise. The
        // returned path ends with a slash, so a file name can be appended directly.
        if (StorageUtils.hasSecondaryStorage) {
            StorageUtils.mkdir(StorageUtils.secondaryStorageDir + folder + "/");
            dir = StorageUtils.secondaryStorageDir + folder + "/";
        } else {
            StorageUtils.mkdir(StorageUtils.primaryStorageDir + folder + "/");
            dir = StorageUtils.primaryStorageDir + folder + "/";
        }
        return dir;
    }
    /**
     * 开始录制
     */
    public void start(){
        // A recorder is prepared only when none exists. Because stop, cancel and a failed start
        // null it, each start after them builds a fresh one.
        if(recorder==null){
            recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(filePath);
                // Caps a recording at 30 minutes: 1000*60*30 = 1,800,000 ms.
                recorder.setMaxDuration(1000*60*30);
                recorder.prepare();
                // startTime is set at prepare time, and only when a new recorder is built. Both
                // stop's return value and the polled duration are measured from it.
                startTime=System.currentTimeMillis();
                duration=0;
            } catch (Exception ex) {
                Log.i(tag, "call startAmr(File mRecAudioFile) failed!" + ex.getMessage());
                recorder.release();
                recorder = null;
                listener.onError("Failure");
                return;
            }
        }
        try{
            recorder.start();
        }catch(Exception e){
            recorder.release();
            recorder=null;
            listener.onError("Failure");
            return;
        }
        recording=true;
        stopped=false;
        // Starts the polling loop. stopped must already be false, or pollAmplitude returns at
        // once.
        pollAmplitude();
        Log.e("fan","startTime"+startTime);
    }

    public boolean isRecording(){
        return recording;
    }

    /**
     * 停止录制
     */
    public long stop(){
        // Returns the milliseconds from startTime to now, or 0 when no recorder exists. The
        // recorder is dropped and the flags are cleared even if recorder.stop throws.
        if(recorder==null)return 0;
        endTime=System.currentTimeMillis();
        try{
            recorder.stop();
            recorder.reset();
            recorder.release();
        }catch(Exception e ){
            listener.onError("Failure");
        }
        recorder=null;
        recording=false;
        stopped=true;
        listener.onError(filePath);
        return endTime-startTime;
    }

    /**
     * Unlike stop, this leaves stopped false. The polling loop still ends because pollAmplitude
     * also returns once recorder is null. The partially written file is removed.
     */
    public void cancel() {
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.reset();
                recorder.release();
            } catch (Exception e) {
                listener.onError("Failure");
            }
            recorder = null;
            duration = 0;
            recording = false;
            stopped = false;
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     *设置监听
     */
    public void setListener(RecordListener l){
        this.listener=l;
    }

    /**
     * Divisor for the amplitude in pollAmplitude. With 1 the value is 20*log10 of the raw peak: a
     * peak of 1000 gives 60.
     */
    private int referenceAmplitude = 1;
    private Runnable ticker=new Runnable() {
        public void run() {
            pollAmplitude();
        }
    };
    private int intervalMs=200;

    private void pollAmplitude() {
        if(recorder==null||stopped)return;
        // getMaxAmplitude reports the peak since its previous call, so each poll covers roughly
        // the last interval. A peak of 0 gives negative infinity, which counts as silent.
        double amp=20* Math.log10((double)recorder.getMaxAmplitude() / referenceAmplitude);
        if(amp<=0){
            silentCount++;
            // silentCount grows on every poll at or below 0 and is reset only here. The 16th such
            // poll therefore reports failure and ends the loop by returning before the re-post; if
            // the silent polls are consecutive, that is about 16 × 200 ms = 3.2 s.
            if(silentCount>15){
                listener.onError("Failure");
                silentCount=0;
                return;
            }
        }
        if(listener!=null&&!stopped){
            // Whole seconds since startTime: 4,350 ms elapsed gives 4.
            duration=(System.currentTimeMillis()-startTime)/1000;
            listener.onProgress(amp,duration);
        }
        // Schedules the next poll through ticker. The chain stops only through the early returns
        // above.
        handler.postDelayed(ticker, intervalMs);
    }

    /**
     * 录制回调接口
     */
    public interface RecordListener{
        public void onProgress(double amp,long duration);
        public void onError(String err);
    }
}
