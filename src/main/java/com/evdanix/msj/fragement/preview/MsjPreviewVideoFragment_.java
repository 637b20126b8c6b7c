/*
 * Concrete MsjPreviewVideoFragment wired through AndroidAnnotations view injection. It supplies
 * fragment_msj_preview_video when the superclass creates no view, binds the cover view once the
 * view exists, and then starts loadAnswer. Its notifier replaces the current one only while
 * onCreate runs, so the listener registration in injectArguments attaches here, and the earlier
 * notifier is put back afterwards.
 */
package com.evdanix.msj.fragement.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdanix.msj.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MsjPreviewVideoFragment_
        extends MsjPreviewVideoFragment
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
        // Returns null whenever no view is held, that is before onCreateView and after
        // onDestroyView.
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_msj_preview_video, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Clearing the cover reference releases the old view tree; the next onViewChanged looks it
        // up again.
        coverView = null;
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
        coverView = (SimpleDraweeView) hasViews.internalFindViewById(R.id.msj_sdv_preview_video_cover);
        // The cover must be bound first because showAnswer, reached through loadAnswer, loads into
        // it and sets its click listener.
        loadAnswer();
    }

}
