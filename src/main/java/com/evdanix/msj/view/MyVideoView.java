/*
 * VideoView for the answer and playback screens that adds play() as another name for start(),
 * which starts or resumes playback.
 */
package com.evdanix.msj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView of the answer and playback screens.
 */
public class MyVideoView extends VideoView {

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts or resumes playback of the video set with setVideoURI.
     */
    public void play() {
        start();
    }
}
