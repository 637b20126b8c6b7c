/*
 * Hosts the question-and-answer screen: one container shows the question, the other shows an
 * answer or answer-preview fragment. loadContent reads the question id, the display tabs and the
 * timing limits from the launching Intent. It hands them to AnswerController, which builds both
 * fragments, stores them in this activity's public fields and calls back showTopicFragment and
 * showAnswerFragment. The screen closes on a CloseMe event or on result code 100 from a child
 * activity. After a granted recording-permission request it launches the video recorder, using the
 * question data held by the topic fragment.
 */
package com.evdanix.msj.activity.answer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.evdanix.msj.R;
import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.activity.answer.controller.AnswerController;
import com.evdanix.msj.activity.answer.view.AnswerView;
import com.evdanix.msj.fragement.answer.MsjBaseFragment;
import com.evdanix.msj.fragement.topic.MsjTopicBaseFragment;
import com.evdanix.msj.entity.CloseMe;
import com.evdanix.msj.entity.MsjTitle;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DeviceUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

/**
 * Implements AnswerView so that AnswerController, which takes an AnswerView, can cast it back to
 * this class and write its fragment fields.
 */
@EActivity(R.layout.activity_msj_answer)
public class MsjAnswerActivity extends BaseActivity implements AnswerView {

    @ViewById(R.id.msj_f_topic)
    FrameLayout topicContainer;
    @ViewById(R.id.msj_f_answer)
    FrameLayout answerContainer;
    @ViewById(R.id.img_action_back)
    RelativeLayout backButton;
    @ViewById(R.id.msj_tv_title)
    TextView titleView;

    /**
     * Created fresh in every loadContent call; it needs this activity, not just any AnswerView.
     */
    public AnswerController controller;
    /**
     * Public because AnswerController assigns both fragments directly before asking this activity
     * to add them.
     */
    public MsjTopicBaseFragment topicFragment;
    public MsjBaseFragment answerFragment;
    public String answerShowTab;
    /**
     * Counts showLoadingDialog calls still open; decreaseLoadingCount hides the dialog only when
     * every call has been matched, e.g. show, show, decrease leaves 1 and the dialog stays.
     */
    int loadingCount;
    private int answerType;
    private long reminderTime;//视频限制时间（提醒时间）
    private long countDownTime;//视频可回答时间（倒计时）
    private long courseLimitTime;//属于的课程视频最大限制时间

    @Override
    public void readIntentExtras() {
        // Registration lets onEvent(CloseMe) be delivered; it is paired with the unregister in
        // releaseResources. The keep-screen-on flag holds for this window's whole life, so long
        // recordings or timers are not cut off by screen timeout.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void refreshTitle() {
        // The back button only finishes the activity; no result is set.
        com.jakewharton.rxbinding.view.RxView.clicks(backButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    @Override
    public void loadContent() {
        // Missing extras fall back to titleId 0, isPreview true (so the default is a preview
        // fragment), answerType 1 and zero for all three time limits.
        int titleId = getIntent().getIntExtra("titleId", 0);
        answerShowTab = getIntent().getStringExtra("answerShowTab");
        String tiShowTab = getIntent().getStringExtra("tiShowTab");
        String titleName = getIntent().getStringExtra("titleName");
        reminderTime = getIntent().getLongExtra("reminderTime", 0);
        countDownTime = getIntent().getLongExtra("countDownTime", 0);
        courseLimitTime = getIntent().getLongExtra("courseLimitTime", 0);
        boolean isPreview = getIntent().getBooleanExtra("isPreview", true);
        answerType = getIntent().getIntExtra("answerType", 1);
        titleView.setText(titleName);
        controller = new AnswerController(this);
        // Topic is shown before answer; if either tab is unrecognised the controller finishes the
        // activity instead of adding a fragment.
        controller.showTopic(tiShowTab, titleId);
        controller.showAnswer(answerShowTab, titleId, reminderTime,countDownTime,courseLimitTime, isPreview,answerType);
    }

    @Override
    public void onResumeExtra() {
    }

    @Override
    public void onPauseExtra() {
    }

    @Override
    public void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showRequestError(Throwable throwable, int errorType, int source) {
    }


    @Override
    public void showLoadingDialog() {
        super.showLoadingDialog();
        loadingCount++;
    }

    public void decreaseLoadingCount() {
        loadingCount--;
        if (loadingCount == 0) {
            hideLoadingDialog();
        }
    }

    /**
     * Any CloseMe posted on the default EventBus while this screen is registered closes it.
     */
    public void onEvent(CloseMe closeMe){
        finish();
    }

    public void showTopicFragment() {
        // Uses add, not replace, so calling it twice would stack two fragments in the same
        // container.
        getSupportFragmentManager().beginTransaction().add(R.id.msj_f_topic, topicFragment).commit();
    }

    public void showAnswerFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.msj_f_answer, answerFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that returns result code 100 closes this screen too, whatever the request code
        // was.
        if (resultCode==100){
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {//录制视频权限的时候。
            // Starts as true, so an empty or null grantResults array counts as granted; a single
            // DENIED entry stops the loop and refuses.
            boolean granted = true;
            if (grantResults != null && grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        granted = false;
                        break;
                    }
                }
            }
            if (granted) {
                // Relies on the topic fragment having already loaded titleInfo; the ids and the
                // stored time limits are forwarded unchanged to the recorder.
                MsjTitle.MsbTitleBean msgTitleBean = topicFragment.titleInfo.getMsbTitle();
                ActivityLauncher.openVideoRecorder(this,msgTitleBean.getTitleTypeId(),msgTitleBean.getGruopId(),
                        msgTitleBean.getId(),answerType,reminderTime,countDownTime,courseLimitTime);
            } else {
                // On refusal the device model and SDK level are logged, and the user sees a toast
                // instead of the recorder.
                XLog.d("recodeVideo%s", DeviceUtils.getDeviceModel() + " " + DeviceUtils.getSdkVersionInt() + " refuse jurisdiction");
                showToast(getString(R.string.recoder_quanxian));

            }
        }
    }
}
