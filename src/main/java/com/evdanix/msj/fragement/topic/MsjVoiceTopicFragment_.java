/*
 * Binds the views of the voice topic fragment and starts its work once they exist. onCreate
 * registers this fragment with its own notifier, and onViewCreated fires it. onViewChanged then
 * looks up the five views by id and calls loadTitle and setUpControls, in that order.
 * onDestroyView lets the parent stop and release the player first, then clears the content and
 * each view reference.
 */
package com.evdanix.msj.fragement.topic;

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

public final class MsjVoiceTopicFragment_
    extends MsjVoiceTopicFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this notifier current only while init_ and super.onCreate run, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no content before onCreateView or after onDestroyView, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the voice layout only when the parent supplies no view. attachToRoot is false
        // so that the fragment host adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_msj_voice_topic, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first, so the parent releases the player while the views are still
        // referenced.
        super.onDestroyView();
        contentView_ = null;
        playButton = null;
        progressBar = null;
        timeText = null;
        timeLeftText = null;
        timeRightText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the content view is set before the lookups in onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        playButton = ((ImageView) hasViews.internalFindViewById(R.id.msj_iv_topic_voice));
        progressBar = ((SeekBar) hasViews.internalFindViewById(R.id.msj_sb_topic_voice_progress));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.msj_tv_topic_voice_time));
        timeLeftText = ((TextView) hasViews.internalFindViewById(R.id.msj_tv_topic_voice_time_left));
        timeRightText = ((TextView) hasViews.internalFindViewById(R.id.msj_tv_topic_voice_time_right));
        // setUpControls attaches the seek bar listener and tap handler after the title request has
        // started. The request's answer arrives later on the main thread, so onTitleLoaded
        // follows.
        loadTitle();
        setUpControls();
    }

}
