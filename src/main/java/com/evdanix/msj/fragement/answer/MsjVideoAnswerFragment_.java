/*
 * Adds to MsjVideoAnswerFragment the lifecycle code that supplies its view, binds the inherited
 * view fields and then calls setupVideoViews. The fragment registers as a listener on its own
 * notifier during onCreate. onViewCreated triggers that notifier, and onViewChanged resolves every
 * field by id through internalFindViewById on the stored root. Fields stay bound only from
 * onViewCreated to onDestroyView, which clears them all, so a recreated view is bound and set up
 * again.
 */
package com.evdanix.msj.fragement.answer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MsjVideoAnswerFragment_
        extends MsjVideoAnswerFragment
implements HasViews, OnViewChangedListener {


    /**
     * Holds the view returned from onCreateView until onDestroyView. While it is null, every
     * lookup yields null.
     */
    private View rootView;

    /**
     * This fragment's own notifier. Installing it during onCreate makes initAnnotations register
     * the fragment here rather than on any shared one.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround initAnnotations, because registerOnViewChangedListener is static
        // and adds to whichever notifier is current.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting back the notifier that was current before keeps later registrations by other
        // objects off viewHelper.
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null when no view exists. The unchecked cast to T means a class mismatch only
        // surfaces at the caller's cast.
        return (rootView == null)?null:((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the answer layout only if super.onCreateView returns null. attachToRoot is
        // false because the host attaches the returned view to container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_msj_answer_base, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // After super tears down, the root and every view field are released so the fragment does
        // not keep the old hierarchy alive. The next onViewChanged reassigns them.
        super.onDestroyView();
        rootView = null;
        answerTimeLayout = null;
        answerTimeText = null;
        startImage = null;
        startVideoImage = null;
        bottomDesText = null;
        bottomLine1 = null;
        bottomLine2 = null;
        bottomTabLayout = null;
        tabLeftText = null;
        tabRightText = null;
        bottomVideoText = null;
        voiceDesText = null;
        countdownLayout = null;
        hourMinuteLayout = null;
        voiceProgressLayout = null;
        voiceProgressBar = null;
        voiceProgressTimeText = null;
        voiceProgressCurrentTimeText = null;
        startLayout = null;
        resetLayout = null;
        finishLayout = null;
        startDraweeView = null;
        resetDraweeView = null;
        finishDraweeView = null;
        startText = null;
        stopOrStartText = null;
    }

    private void initAnnotations(Bundle savedInstanceState) {
        // Registers on the notifier installed at call time, which is viewHelper when reached from
        // onCreate. savedInstanceState is not used.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the HasViews source, so every lookup in onViewChanged searches
        // this fragment's rootView. It fires only after super.onViewCreated has returned.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are looked up by id under rootView. A missing id leaves its field null, and a
        // view of the wrong class throws ClassCastException at the cast.
        answerTimeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.msj_rl_answer_time));
        answerTimeText = ((TextView) hasViews.internalFindViewById(R.id.msj_tv_answer_time));
        startImage = ((ImageView) hasViews.internalFindViewById(R.id.msj_iv_answer_start));
        startVideoImage = ((ImageView) hasViews.internalFindViewById(R.id.msj_iv_answer_start_vedio));
        bottomDesText = ((TextView) hasViews.internalFindViewById(R.id.msj_tv_answer_bottom_des));
        // The two line views take the field's type by inference, so no explicit cast appears.
        bottomLine1 = hasViews.internalFindViewById(R.id.msj_v_answer_bottom_line1);
        bottomLine2 = hasViews.internalFindViewById(R.id.msj_v_answer_bottom_line2);
        bottomTabLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.msj_ll_answer_bottom_tab));
        tabLeftText = ((TextView) hasViews.internalFindViewById(R.id.msj_tv_answer_tab_left));
        tabRightText = ((TextView) hasViews.internalFindViewById(R.id.msj_tv_answer_tab_right));
        bottomVideoText = ((TextView) hasViews.internalFindViewById(R.id.msj_tv_answer_bottom_vedio));
        voiceDesText = ((TextView) hasViews.internalFindViewById(R.id.msj_tv_answer_voice_des));
        countdownLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_daojishi));
        hourMinuteLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_hourandminite));
        voiceProgressLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.msj_ll_answer_voice_progress));
        voiceProgressBar = ((SeekBar) hasViews.internalFindViewById(R.id.msj_sb_answer_voice_progress));
        voiceProgressTimeText = ((TextView) hasViews.internalFindViewById(R.id.msj_tv_answer_voice_progress_time));
        voiceProgressCurrentTimeText = ((TextView) hasViews.internalFindViewById(R.id.msj_tv_answer_voice_progress_current_time));
        startLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_kaishi));
        resetLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_reset));
        finishLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_finishi));
        startDraweeView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.sdv_kaishi));
        resetDraweeView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.sdv_reset));
        finishDraweeView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.sdv_finish));
        startText = ((TextView) hasViews.internalFindViewById(R.id.tv_kaishi));
        stopOrStartText = ((TextView) hasViews.internalFindViewById(R.id.tv_stoporstart));
        // setupVideoViews runs only after the last field is assigned. Calling it earlier would
        // hand it null views and fail at its first setVisibility.
        setupVideoViews();
    }

}
