/*
 * Binds the views of the text-and-pictures topic fragment and starts its work once they exist.
 * onCreate registers this fragment as a listener on its own notifier, and onViewCreated fires that
 * notifier. onViewChanged then looks up each view by id in the inflated content and calls
 * loadTitle and setUpViews, in that order. onDestroyView drops the content and every view
 * reference, so no field keeps pointing at a destroyed view.
 */
package com.evdanix.msj.fragement.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MsjTextPicsTopicFragment_
    extends MsjTextPicsTopicFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one around init_ and super.onCreate, so the
        // listener registration in init_ lands on it. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class takes priority, and the layout is inflated only when it
        // returns null. attachToRoot is false because the fragment host adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_msj_text_pics_topic, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        topicText = null;
        topicImageNum = null;
        topicImage1 = null;
        topicImage2 = null;
        topicImage3 = null;
        topicImageLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so that the content view is set and the lookups in onViewChanged can
        // find the child views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topicText = ((TextView) hasViews.internalFindViewById(R.id.msj_tv_topic_text));
        topicImageNum = ((TextView) hasViews.internalFindViewById(R.id.msj_tv_topic_image_num));
        topicImage1 = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.msj_sdv_topic_image1));
        topicImage2 = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.msj_sdv_topic_image2));
        topicImage3 = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.msj_sdv_topic_image3));
        topicImageLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.msj_rl_topic_image));
        // The title request starts before setUpViews, but its answer is delivered later on the
        // main thread, so setUpViews runs before onTitleLoaded.
        loadTitle();
        setUpViews();
    }

}
