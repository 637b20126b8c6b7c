/*
 * Subclass of RecodeVideoFinishActivity that binds that activity's views and moves two of its
 * methods onto other threads. onCreate puts this instance's notifier in place while the superclass
 * onCreate runs, then sets the activity_recodefinish layout. Every setContentView overload fires
 * the notifier, which calls onViewChanged. That method looks up sixteen views into the superclass
 * fields, attaches the re-record click and calls runAfterViews. showUploadProgress is posted to
 * the main thread and prepareUpload runs on a background executor; each calls the superclass
 * version with the same arguments.
 */
package com.evdanix.msj.activity.RecoderWork;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.view.MyVideoView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecodeVideoFinishActivity_
extends RecodeVideoFinishActivity
implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: injectState registers this activity on it, and each setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier in first makes the registration inside injectState land on
        // viewInjector. The previous notifier is put back afterwards. Setting the layout last
        // makes onViewChanged run after super.onCreate has returned.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        setContentView(R.layout.activity_recodefinish);
    }

    @Override
    public  <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // onViewChanged assigns it, not here.
        return ((T) findViewById(id));
    }

    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the layout is attached lets onViewChanged find the new views; the
        // other two overloads follow the same order.
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A lookup yields null when the layout has no such id; of these fields, only
        // againRecodeButton is null-checked here before use.
        uploadButton = ((Button) finder.internalFindViewById(R.id.playvideo_upload));
        videoView = ((MyVideoView) finder.internalFindViewById(R.id.videoView_finish));
        videoParentLayout = ((RelativeLayout) finder.internalFindViewById(R.id.fl_videoView_parent));
        introImageView = ((SimpleDraweeView) finder.internalFindViewById(R.id.img_firstviewintro));
        videoContainer = ((RelativeLayout) finder.internalFindViewById(R.id.videoContainer));
        progressBar = ((SeekBar) finder.internalFindViewById(R.id.recodefinidh_progress));
        progressText = ((TextView) finder.internalFindViewById(R.id.recodefinidh_progresstx));
        onlineTimeText = ((TextView) finder.internalFindViewById(R.id.text_recoderfinishtimeOnline));
        coverImage = ((SimpleDraweeView) finder.internalFindViewById(R.id.img_firstviewintro_online));
        onlinePlayImage = ((ImageView) finder.internalFindViewById(R.id.recodefinidh_starplayOnline));
        againRecodeButton = ((Button) finder.internalFindViewById(R.id.playvideo_againrecode));
        outLayout = ((RelativeLayout) finder.internalFindViewById(R.id.relative_recoderfinish_out));
        playImage = ((ImageView) finder.internalFindViewById(R.id.recodefinidh_starplay));
        shareImage = ((ImageView) finder.internalFindViewById(R.id.recodefinidh_checksharere));
        backLayout = ((RelativeLayout) finder.internalFindViewById(R.id.img_recoderfinishBack));
        timeText = ((TextView) finder.internalFindViewById(R.id.text_recoderfinishtime));
        if (againRecodeButton!= null) {
            againRecodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The re-record click goes straight to onDeleteAndExit on the superclass.
                    RecodeVideoFinishActivity_.this.onDeleteAndExit();
                }
            });
        }
        // Called only after every field above is assigned, so it can use them.
        runAfterViews();
    }

    @Override
    public final void showUploadProgress(final String percent, final String speed, final String completedSize, final boolean isUploadComplete) {
        // Posts the superclass update to the main thread, so progress can be reported from any
        // thread; the parameters are final so the Runnable can capture them.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RecodeVideoFinishActivity_.super.showUploadProgress(percent, speed, completedSize, isUploadComplete);
            }

        }
        , 0);
    }

    @Override
    public final void prepareUpload(final String filePath, final String userName, final boolean isNetCompress) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Runs off the main thread; any Throwable is passed to the default
                    // uncaught-exception handler rather than ending silently with the task.
                    RecodeVideoFinishActivity_.super.prepareUpload(filePath, userName, isNetCompress);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
