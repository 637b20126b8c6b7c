/*
 * Base for the answer fragments. initData reads the question id, answer type and time limits from
 * the fragment arguments and keeps the host activity. The subclass MsjAnswerBaseFragment_ fills
 * the view fields below once the view exists and clears them when it is destroyed. buildFilePath
 * gives subclasses a path inside a named folder on secondary storage, or on primary storage when
 * there is none.
 */
package com.evdanix.msj.fragement.answer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.activity.answer.MsjAnswerActivity;
import com.evdanix.msj.util.StorageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class MsjAnswerBaseFragment extends MsjBaseFragment {
    /**
     * Filled only by initData. A missing key leaves the field at 0, because Bundle.getInt and
     * getLong return 0 for absent keys. MsjImageAnswerFragment treats countDownTime as seconds.
     */
    public int answerType;
    public int titleId;
    public MsjAnswerActivity answerActivity;
    public long countDownTime, reminderTime;

    public long courseLimitTime;
    /**
     * Each view field is null until MsjAnswerBaseFragment_.onViewChanged assigns it, and becomes
     * null again in its onDestroyView.
     */
    @ViewById(R.id.msj_rl_answer_time)
    RelativeLayout answerTimeLayout;
    @ViewById(R.id.msj_tv_answer_time)
    TextView answerTimeText;
    @ViewById(R.id.msj_iv_answer_start)
    ImageView startImage;
    @ViewById(R.id.msj_iv_answer_start_vedio)
    ImageView startVideoImage;
    @ViewById(R.id.msj_tv_answer_bottom_des)
    TextView bottomDesText;
    @ViewById(R.id.msj_v_answer_bottom_line1)
    View bottomLine1;
    @ViewById(R.id.msj_v_answer_bottom_line2)
    View bottomLine2;
    @ViewById(R.id.msj_ll_answer_bottom_tab)
    LinearLayout bottomTabLayout;
    @ViewById(R.id.msj_tv_answer_tab_left)
    TextView tabLeftText;
    @ViewById(R.id.msj_tv_answer_tab_right)
    TextView tabRightText;
    @ViewById(R.id.msj_tv_answer_bottom_vedio)
    TextView bottomVideoText;
    @ViewById(R.id.msj_tv_answer_voice_des)
    TextView voiceDesText;
    @ViewById(R.id.ll_daojishi)
    LinearLayout countdownLayout;
    @ViewById(R.id.ll_hourandminite)
    LinearLayout hourMinuteLayout;
    @ViewById(R.id.msj_ll_answer_voice_progress)
    LinearLayout voiceProgressLayout;
    @ViewById(R.id.msj_sb_answer_voice_progress)
    SeekBar voiceProgressBar;
    @ViewById(R.id.msj_tv_answer_voice_progress_time)
    TextView voiceProgressTimeText;
    @ViewById(R.id.msj_tv_answer_voice_progress_current_time)
    TextView voiceProgressCurrentTimeText;

    @ViewById(R.id.rl_kaishi)
    RelativeLayout startLayout;
    @ViewById(R.id.rl_reset)
    RelativeLayout resetLayout;
    @ViewById(R.id.rl_finishi)
    RelativeLayout finishLayout;

    @ViewById(R.id.sdv_kaishi)
    SimpleDraweeView startDraweeView;
    @ViewById(R.id.sdv_reset)
    SimpleDraweeView resetDraweeView;
    @ViewById(R.id.sdv_finish)
    SimpleDraweeView finishDraweeView;

    @ViewById(R.id.tv_kaishi)
    TextView startText;
    @ViewById(R.id.tv_stoporstart)
    TextView stopOrStartText;


    @Override
    public void initData() {
        // The host must be an MsjAnswerActivity; any other activity makes this cast throw
        // ClassCastException.
        answerActivity = (MsjAnswerActivity) getActivity();
        // The caller must set the arguments before initData runs. If getArguments returns null,
        // the getInt call below throws.
        Bundle bundle = getArguments();
        titleId = bundle.getInt("titleId");
        answerType = bundle.getInt("answerType");
        countDownTime = bundle.getLong("countDownTime");
        reminderTime = bundle.getLong("reminderTime");
        courseLimitTime = bundle.getLong("courseLimitTime");
    }
    /**
     * Returns root + dirName + "/" + filePrefix, where root is the secondary directory if present,
     * otherwise the primary one. For example, dirName "rec" and prefix "a" give
     * secondaryStorageDir + "rec/a". Only the directory is created; the returned file path is not.
     */
    public String buildFilePath(String dirName, String filePrefix){
        // Called first so that hasSecondaryStorage and the root directories read below are taken
        // after StorageUtils has initialized them for this context.
        StorageUtils.initDirs(answerActivity);
        String basePath, path;
        if(StorageUtils.hasSecondaryStorage){
            StorageUtils.mkdir((basePath = StorageUtils.secondaryStorageDir + dirName + "/"));
            path = basePath + filePrefix;
        } else{
            StorageUtils.mkdir((basePath = StorageUtils.primaryStorageDir + dirName + "/"));
            path = basePath + filePrefix;
        }
        return path;
    }
}
