/*
 * Runs the teacher rating screen in two modes. Score mode clears and locks the form, then fills it
 * with the fetched scores. Comment mode clears the scores and unlocks the form. Both modes fetch
 * the same data and render its text as HTML. Submission reads the four ratings and the comment
 * back from the view and checks them. The submitting flag blocks a second request until a callback
 * clears it, and a success also clears the stored notification flag that the me screen reads.
 */
package com.evdanix.msj.activity.me.presenter;

import android.content.Context;

import com.evdanix.msj.R;
import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.activity.me.contract.ScoreContract;
import com.evdanix.msj.activity.me.model.ScoreModelImpl;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.Scores;
import com.evdanix.msj.entity.ScoresAllInfo;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.http.ApiSubscriber;
import com.evdanix.msj.util.PreferenceUtils;
import com.evdanix.msj.util.StringUtils;

import java.util.List;

public class ScorePresenter {
    private Context context;
    private ScoreContract.ScoreView view;
    /**
     * True from the moment a request is sent until one of its callbacks runs. While it is set,
     * further submits only show a toast.
     */
    private boolean submitting = false;
    private ScoreContract.ScoreModel model;
    private BaseActivity activity;

    public ScorePresenter(Context context, ScoreContract.ScoreView view) {
        this.context = context;
        this.view = view;
        // The view must also be a BaseActivity, which supplies the lifecycle the requests are
        // bound to.
        this.activity = (BaseActivity) view;
        this.model = new ScoreModelImpl();
    }

    public void setTitleAndLoad(boolean isScoreMode, int msgId, String title) {
        view.setTitle(title);
        // Score mode loads a locked, pre-filled form; otherwise the editable comment view loads.
        if (isScoreMode) {
            loadScores(msgId);
        } else {
            loadComments(msgId);
        }

    }

    public void reset() {
        view.setCommentHint("");
        view.resetForm();
        view.setCommentEnabled(false);
        view.setRatingEnabled(false);
        // After reset the comment box and rating bar are disabled and the focused star background
        // is shown.
        updateStarFocus(true);
    }

    public void loadComments(int id) {
        view.clearScores();
        // Comment mode leaves the form editable and uses the unfocused background, the opposite of
        // reset.
        view.setCommentEnabled(true);
        view.setRatingEnabled(true);
        view.showLoadingDialog();
        updateStarFocus(false);
        model.fetchScores(id, activity, new ApiSubscriber<BaseModle<ScoresAllInfo>>(context, false) {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onData(BaseModle<ScoresAllInfo> o) {
                view.hideLoadingDialog();
                // The styled text list is used when its first entry is non-empty. Otherwise the
                // comment list is used under the same test, and if both fail the content is left
                // as it was.
                List<String> texts = o.getResInfo().getMassageStyleText();
                if (texts == null || texts.isEmpty() || StringUtils.isEmpty(texts.get(0))) {
                    //显示评论
                    List<String> comments = o.getResInfo().getComtent();
                    if (comments != null && !comments.isEmpty() && !StringUtils.isEmpty(comments.get(0))) {
                        //显示评论
                        String html = "";
                        for (int i = 0; i < comments.size(); i++) {
                            // Each entry's newlines become <br/> and a <br/> follows every entry,
                            // so ["a\nb", "c"] becomes "a<br/>b<br/>c<br/>".
                            html = html + comments.get(i).replace("\n", "<br/>") + "<br/>";
                        }
                        view.setContent(html);

                    }
                } else {
                    //显示评论
                    String html = "";
                    for (int i = 0; i < texts.size(); i++) {
                        html = html + texts.get(i).replace("\n", "<br/>") + "<br/>";
                    }
                    view.setContent(html);
                }
            }

            @Override
            public void onFailure(Throwable e, BaseModle<ScoresAllInfo> model) {
                // Every outcome other than data only hides the dialog and leaves the form as it
                // was.
                view.hideLoadingDialog();
            }

            @Override
            public void onStateError(BaseModle<ScoresAllInfo> model) {
                view.hideLoadingDialog();
            }

            @Override
            public void onEmpty() {
                view.hideLoadingDialog();
            }

            @Override
            public void onNoNetwork() {
                view.hideLoadingDialog();
            }
        });
    }

    public void updateStarFocus(boolean isScoreMode) {
        // Score mode shows the focused background and comment mode the unfocused one.
        if (isScoreMode) {
            view.setStarBackground(R.drawable.rounded_score_teacher_comment_focus);
        } else {
            view.setStarBackground(R.drawable.rounded_score_teacher_comment_unfocus);
        }
    }

    public void loadScores(int id) {
        // reset disables the form before loading, so the scores filled in here cannot be edited.
        reset();
        view.showLoadingDialog();
        model.fetchScores(id, activity, new ApiSubscriber<BaseModle<ScoresAllInfo>>(context, false) {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onData(BaseModle<ScoresAllInfo> o) {
                view.hideLoadingDialog();
                List<String> texts = o.getResInfo().getMassageStyleText();
                Scores scores = o.getResInfo().getScores();
                // Scores are applied only when present. After that, the text content is chosen the
                // same way as in loadComments.
                if (scores != null) {
                    view.setScore1(scores.getScore1());
                    view.setScore2(scores.getScore2());
                    view.setScore3(scores.getScore3());
                    view.setScore4(scores.getScore4());
                    view.setComment(scores.getComment());
                }
                if (texts == null || texts.isEmpty() || StringUtils.isEmpty(texts.get(0))) {
                    //显示评论
                    List<String> comments = o.getResInfo().getComtent();
                    if (comments != null && !comments.isEmpty() && !StringUtils.isEmpty(comments.get(0))) {
                        //显示评论
                        String html = "";
                        for (int i = 0; i < comments.size(); i++) {
                            html = html + comments.get(i).replace("\n", "<br/>") + "<br/>";
                        }
                        view.setContent(html);

                    }
                } else {
                    //显示评论
                    String html = "";
                    for (int i = 0; i < texts.size(); i++) {
                        html = html + texts.get(i).replace("\n", "<br/>") + "<br/>";
                    }
                    view.setContent(html);
                }

            }

            @Override
            public void onFailure(Throwable e, BaseModle<ScoresAllInfo> model) {
                view.hideLoadingDialog();
            }

            @Override
            public void onStateError(BaseModle<ScoresAllInfo> model) {
                view.hideLoadingDialog();
            }

            @Override
            public void onEmpty() {
                view.hideLoadingDialog();
            }

            @Override
            public void onNoNetwork() {
                view.hideLoadingDialog();
            }
        });
    }

    public void submitScore(int teacherId, int titleGroupId) {

        // The float ratings are truncated, so 4.5 becomes 4 and any value below 1 becomes 0.
        int score1 = (int) view.getScore1();
        int score2 = (int) view.getScore2();
        int score3 = (int) view.getScore3();
        int score4 = (int) view.getScore4();
        String comment = view.getComment();
        User loginUser = UserDao.getInstance().findUser();
        // The checks run in order: every rating is non-zero, a user is stored, and no request is
        // in flight. Each failed check shows a toast and returns before the flag is set.
        if (score1 == 0 || score2 == 0 || score3 == 0 || score4 == 0) {
            view.showToast("您好，请完成评价后才能提交");
            return;
        }

        if (loginUser == null) {

            view.showToast("提交失败！");
            return;

        }

        if (submitting) {
            view.showToast("正在提交，请稍后...");
            return;

        }
        submitting = true;
        view.showLoadingDialog();

        model.submitScore(titleGroupId, teacherId, loginUser.getId(), score1, score2, score3, score4, comment, activity, new ApiSubscriber<BaseModle<String>>(context, false) {

            @Override
            public void onCompleted() {
                // The flag is cleared here and in every other callback, so a new submit is allowed
                // again whichever callback the subscriber receives.
                submitting = false;
                view.hideLoadingDialog();
            }

            @Override
            public void onData(BaseModle<String> o) {
                submitting = false;
                view.hideLoadingDialog();
                view.showToast("提交成功");
                // reset disables the form, and then the submit button is enabled again.
                reset();
                view.setSubmitEnabled(true);

                // Clears the red dot, so the "me" screen then shows the plain notify icon.
                PreferenceUtils.putBoolean(activity, PreferenceUtils.redDotKey, false);

            }

            @Override
            public void onFailure(Throwable e, BaseModle<String> model) {
                submitting = false;
                view.hideLoadingDialog();
                view.showToast("提交失败！");

            }

            @Override
            public void onStateError(BaseModle<String> model) {
                view.hideLoadingDialog();
                submitting = false;
                view.showToast("提交失败！");


            }

            @Override
            public void onEmpty() {
                // An empty response clears the flag and the dialog without a toast.
                submitting = false;
                view.hideLoadingDialog();
            }

            @Override
            public void onNoNetwork() {
                view.hideLoadingDialog();

                submitting = false;
                view.showToast("提交失败！");

            }
        });
    }

}
