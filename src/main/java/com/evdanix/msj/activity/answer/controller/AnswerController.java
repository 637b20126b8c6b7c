/*
 * Chooses and installs the two fragments of the answer screen. showTopic picks the question
 * fragment from tiShowTab, and showAnswer picks one of six answer fragments from isPreview and
 * answerShowTab. Each method fills a Bundle of arguments and stores the fragment in the activity's
 * public field. It then asks the activity to add the fragment, or shows a toast and finishes the
 * activity when no fragment matched.
 */
package com.evdanix.msj.activity.answer.controller;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.evdanix.msj.activity.answer.MsjAnswerActivity;
import com.evdanix.msj.activity.answer.view.AnswerView;
import com.evdanix.msj.fragement.answer.MsjImageAnswerFragment_;
import com.evdanix.msj.fragement.answer.MsjVideoAnswerFragment_;
import com.evdanix.msj.fragement.answer.MsjVoiceAnswerFragment_;
import com.evdanix.msj.fragement.preview.MsjPreviewImageFragment_;
import com.evdanix.msj.fragement.preview.MsjPreviewVideoFragment_;
import com.evdanix.msj.fragement.preview.MsjPreviewVoiceFragment_;
import com.evdanix.msj.fragement.topic.MsjTextPicsTopicFragment_;
import com.evdanix.msj.fragement.topic.MsjVoiceTopicFragment_;

public class AnswerController {

    private Context context;
    private MsjAnswerActivity activity;

    /**
     * The view must be MsjAnswerActivity; any other AnswerView implementation makes this
     * constructor throw ClassCastException.
     */
    public AnswerController(AnswerView view) {
        this.context = (Context) view;
        this.activity = (MsjAnswerActivity) view;
    }

    public void showTopic(String tiShowTab, int titleId) {
        Bundle bundle = new Bundle();
        // Only "3" selects the voice topic, which gets no "type" argument; every other value, null
        // included, selects the text-and-pictures topic and passes the tab through as "type".
        if ("3".equals(tiShowTab)) {//语音问答
            activity.topicFragment = new MsjVoiceTopicFragment_();
        } else {
            activity.topicFragment = new MsjTextPicsTopicFragment_();
            bundle.putString("type", tiShowTab);
        }
        if (activity.topicFragment == null) {
            Toast.makeText(activity, "数据异常", Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            bundle.putInt("titleId", titleId);
            activity.topicFragment.setArguments(bundle);
            activity.showTopicFragment();
        }
    }

    public void showAnswer(String answerShowTab, int titleId, long reminderTime, long countDownTime, long courseLimitTime, boolean isPreview,int answerType) {
        Bundle bundle = new Bundle();
        // Only "1", "2" and "3" map to fragments, in preview or in answer mode; any other tab,
        // null included, leaves answerFragment null.
        if (isPreview) {
            if ("1".equals(answerShowTab)) {//图文问题 预览回放
                activity.answerFragment = new MsjPreviewImageFragment_();
            } else if ("2".equals(answerShowTab)) {//视频问答 预览
                activity.answerFragment = new MsjPreviewVideoFragment_();
            } else if ("3".equals(answerShowTab)) {//语音问答 预览回放
                activity.answerFragment = new MsjPreviewVoiceFragment_();
            }
        } else {
            if ("1".equals(answerShowTab)) {//图文回答
                activity.answerFragment = new MsjImageAnswerFragment_();
            } else if ("2".equals(answerShowTab)) {//视频回答
                activity.answerFragment = new MsjVideoAnswerFragment_();
            } else if ("3".equals(answerShowTab)) {//语音回答
                activity.answerFragment =new MsjVoiceAnswerFragment_();
            }
        }

        // An unmatched tab ends here: a toast is shown and the screen closes without adding an
        // answer fragment.
        if (activity.answerFragment == null) {
            Toast.makeText(activity, "数据异常", Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            // Every answer fragment gets the same five arguments, whichever type it is, including
            // time limits it may not use.
            bundle.putInt("titleId", titleId);
            bundle.putInt("answerType", answerType);
            bundle.putLong("reminderTime", reminderTime);
            bundle.putLong("countDownTime", countDownTime);
            bundle.putLong("courseLimitTime", courseLimitTime);
            activity.answerFragment.setArguments(bundle);
            activity.showAnswerFragment();
        }
    }

}
