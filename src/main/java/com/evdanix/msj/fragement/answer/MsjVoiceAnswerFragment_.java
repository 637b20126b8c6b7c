/*
 * Supplies the layout and view binding for the annotated MsjVoiceAnswerFragment. In onCreate it
 * registers itself with its own notifier. onCreateView inflates fragment_msj_answer_base if the
 * parent returns no view. onViewCreated then fires the notifier, which calls onViewChanged to fill
 * every view field and then initViews. onDestroyView clears those fields again.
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

public final class MsjVoiceAnswerFragment_ extends MsjVoiceAnswerFragment implements HasViews, OnViewChangedListener {
    /**
     * One notifier per instance, so each fragment's view lookups go only to its own listener.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that registration in initInjections attaches here;
        // the earlier notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no view tree is held.
        return rootView == null ? null : ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated without attaching, because the fragment's container adds the returned view
            // itself.
            rootView = inflater.inflate(R.layout.fragment_msj_answer_base, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // super runs first, so the parent's player teardown happens before the fields are cleared.
        // Clearing them keeps the fragment from holding the destroyed view tree.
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

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the bound fields and initViews see a fully created view.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        answerTimeLayout = hasViews.internalFindViewById(R.id.msj_rl_answer_time);
        answerTimeText = (TextView) hasViews.internalFindViewById(R.id.msj_tv_answer_time);
        startImage = (ImageView) hasViews.internalFindViewById(R.id.msj_iv_answer_start);
        startVideoImage = (ImageView) hasViews.internalFindViewById(R.id.msj_iv_answer_start_vedio);
        bottomDesText = (TextView) hasViews.internalFindViewById(R.id.msj_tv_answer_bottom_des);
        bottomLine1 = hasViews.internalFindViewById(R.id.msj_v_answer_bottom_line1);
        bottomLine2 = hasViews.internalFindViewById(R.id.msj_v_answer_bottom_line2);
        bottomTabLayout = (LinearLayout) hasViews.internalFindViewById(R.id.msj_ll_answer_bottom_tab);
        tabLeftText = (TextView) hasViews.internalFindViewById(R.id.msj_tv_answer_tab_left);
        tabRightText = (TextView) hasViews.internalFindViewById(R.id.msj_tv_answer_tab_right);
        bottomVideoText = (TextView) hasViews.internalFindViewById(R.id.msj_tv_answer_bottom_vedio);
        voiceDesText = (TextView) hasViews.internalFindViewById(R.id.msj_tv_answer_voice_des);
        countdownLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_daojishi);
        hourMinuteLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_hourandminite);
        voiceProgressLayout = (LinearLayout) hasViews.internalFindViewById(R.id.msj_ll_answer_voice_progress);
        voiceProgressBar = (SeekBar) hasViews.internalFindViewById(R.id.msj_sb_answer_voice_progress);
        voiceProgressTimeText = (TextView) hasViews.internalFindViewById(R.id.msj_tv_answer_voice_progress_time);
        voiceProgressCurrentTimeText = (TextView) hasViews.internalFindViewById(R.id.msj_tv_answer_voice_progress_current_time);
        startLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_kaishi);
        resetLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_reset);
        finishLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_finishi);
        startDraweeView = (SimpleDraweeView) hasViews.internalFindViewById(R.id.sdv_kaishi);
        resetDraweeView = (SimpleDraweeView) hasViews.internalFindViewById(R.id.sdv_reset);
        finishDraweeView = (SimpleDraweeView) hasViews.internalFindViewById(R.id.sdv_finish);
        startText = (TextView) hasViews.internalFindViewById(R.id.tv_kaishi);
        stopOrStartText = (TextView) hasViews.internalFindViewById(R.id.tv_stoporstart);
        // Called last, because initViews and the methods it calls use the fields bound above.
        initViews();
    }
}
