/*
 * Binds the view fields of MsjAnswerBaseFragment. onCreate temporarily installs this fragment's
 * own notifier so that registerInjections lands this object in it. onCreateView keeps the root
 * view, and onViewCreated fires the notifier, which calls onViewChanged to look up every field by
 * id through internalFindViewById. onDestroyView drops the root and every field. The calls must
 * come in the fragment lifecycle order onCreate, onCreateView, onViewCreated; otherwise the
 * lookups find nothing.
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

public final class MsjAnswerBaseFragment_
    extends MsjAnswerBaseFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The view returned by the parent's onCreateView. It is null before creation and after
     * onDestroyView, and internalFindViewById relies on that.
     */
    private View rootView_;
    /**
     * Per-instance registry. It receives this fragment as a listener during onCreate and is
     * notified in onViewCreated.
     */
    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. Restoring it after
        // super.onCreate limits the swap to this fragment's registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewRegistry);
        registerInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Outside the view's lifetime every lookup yields null, so onViewChanged would set every
        // field to null.
        if (rootView_ == null) {
            return null;
        }
        // Unchecked cast. A view of another type fails with ClassCastException at the typed cast
        // in onViewChanged, not here.
        return ((T)(rootView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so that later id lookups search only this fragment's own view tree.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after super so that a fragment instance kept without its view (for
        // example on the back stack) holds no references to the destroyed views.
        super.onDestroyView();
        rootView_ = null;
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

    private void registerInjections(Bundle savedInstanceState) {
        // Goes into whichever notifier is current, which onCreate has set to viewRegistry for the
        // duration of this call.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs before the fields are bound, so any parent code in onViewCreated still sees
        // null view fields. Methods the library runs after view injection, such as
        // MsjImageAnswerFragment.initViews, see them filled.
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on each registered listener, passing this fragment as the finder.
        viewRegistry.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // An id that is absent from the inflated layout leaves its field null with no error.
        answerTimeLayout = ((RelativeLayout) finder.internalFindViewById(R.id.msj_rl_answer_time));
        answerTimeText = ((TextView) finder.internalFindViewById(R.id.msj_tv_answer_time));
        startImage = ((ImageView) finder.internalFindViewById(R.id.msj_iv_answer_start));
        startVideoImage = ((ImageView) finder.internalFindViewById(R.id.msj_iv_answer_start_vedio));
        bottomDesText = ((TextView) finder.internalFindViewById(R.id.msj_tv_answer_bottom_des));
        bottomLine1 = ((View) finder.internalFindViewById(R.id.msj_v_answer_bottom_line1));
        bottomLine2 = ((View) finder.internalFindViewById(R.id.msj_v_answer_bottom_line2));
        bottomTabLayout = ((LinearLayout) finder.internalFindViewById(R.id.msj_ll_answer_bottom_tab));
        tabLeftText = ((TextView) finder.internalFindViewById(R.id.msj_tv_answer_tab_left));
        tabRightText = ((TextView) finder.internalFindViewById(R.id.msj_tv_answer_tab_right));
        bottomVideoText = ((TextView) finder.internalFindViewById(R.id.msj_tv_answer_bottom_vedio));
        voiceDesText = ((TextView) finder.internalFindViewById(R.id.msj_tv_answer_voice_des));
        countdownLayout = ((LinearLayout) finder.internalFindViewById(R.id.ll_daojishi));
        hourMinuteLayout = ((LinearLayout) finder.internalFindViewById(R.id.ll_hourandminite));
        voiceProgressLayout = ((LinearLayout) finder.internalFindViewById(R.id.msj_ll_answer_voice_progress));
        voiceProgressBar = ((SeekBar) finder.internalFindViewById(R.id.msj_sb_answer_voice_progress));
        voiceProgressTimeText = ((TextView) finder.internalFindViewById(R.id.msj_tv_answer_voice_progress_time));
        voiceProgressCurrentTimeText = ((TextView) finder.internalFindViewById(R.id.msj_tv_answer_voice_progress_current_time));
        startLayout = ((RelativeLayout) finder.internalFindViewById(R.id.rl_kaishi));
        resetLayout = ((RelativeLayout) finder.internalFindViewById(R.id.rl_reset));
        finishLayout = ((RelativeLayout) finder.internalFindViewById(R.id.rl_finishi));
        startDraweeView = ((SimpleDraweeView) finder.internalFindViewById(R.id.sdv_kaishi));
        resetDraweeView = ((SimpleDraweeView) finder.internalFindViewById(R.id.sdv_reset));
        finishDraweeView = ((SimpleDraweeView) finder.internalFindViewById(R.id.sdv_finish));
        startText = ((TextView) finder.internalFindViewById(R.id.tv_kaishi));
        stopOrStartText = ((TextView) finder.internalFindViewById(R.id.tv_stoporstart));
    }

}
