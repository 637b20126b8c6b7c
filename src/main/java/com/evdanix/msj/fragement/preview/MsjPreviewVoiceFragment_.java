/*
 * Concrete MsjPreviewVoiceFragment wired through AndroidAnnotations view injection. It inflates
 * fragment_msj_preview_voice when the superclass returns no view, binds the six voice-control
 * views once the view is created, and then calls loadAnswer followed by initViews. Its notifier is
 * installed only for the duration of onCreate, so the listener registration in injectArguments
 * attaches to this instance, and the prior notifier is restored afterwards.
 */
package com.evdanix.msj.fragement.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdanix.msj.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MsjPreviewVoiceFragment_
        extends MsjPreviewVoiceFragment
        implements HasViews, OnViewChangedListener {


    private View rootView;

    private final OnViewChangedNotifier viewChangeNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangeNotifier);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever rootView is unset, that is before onCreateView or after
        // onDestroyView.
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_msj_preview_voice, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView releases the MediaPlayer first, and only then are the view
        // references cleared.
        super.onDestroyView();
        rootView = null;
        timeText = null;
        startButton = null;
        bottomDesc = null;
        progressBar = null;
        progressTimeText = null;
        currentTimeText = null;
    }

    private void injectArguments(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangeNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All six views must be bound before initViews and the playback callbacks touch them.
        timeText = (TextView) hasViews.internalFindViewById(R.id.msj_tv_preview_time);
        startButton = (ImageView) hasViews.internalFindViewById(R.id.msj_iv_preview_start);
        bottomDesc = (TextView) hasViews.internalFindViewById(R.id.msj_tv_preview_bottom_des);
        progressBar = (SeekBar) hasViews.internalFindViewById(R.id.msj_sb_preview_voice_progress);
        progressTimeText = (TextView) hasViews.internalFindViewById(R.id.msj_tv_preview_voice_progress_time);
        currentTimeText = (TextView) hasViews.internalFindViewById(R.id.msj_tv_preview_voice_progress_current_time);
        // loadAnswer only starts the request and its result is delivered later on the main thread,
        // so initViews runs before showAnswer and answer may still be null when the button is
        // first tapped.
        loadAnswer();
        initViews();
    }

}
