/*
 * Declares the view and model for rating a teacher and reading comments. ScorePresenter reads the
 * four ratings and the comment back from ScoreView and sends them through ScoreModel. It also
 * pushes fetched scores, HTML content and form state into the view.
 */
package com.evdanix.msj.activity.me.contract;

import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.ScoresAllInfo;

import rx.Subscriber;

public class ScoreContract {
    public interface ScoreView {
        void setTitle(String title);

        void showLoadingDialog();

        void hideLoadingDialog();

        void setContent(String htmlText);

        void setCommentHint(String text);

        void setCommentEnabled(boolean enabled);

        void setRatingEnabled(boolean enabled);

        void setComment(String comment);

        void resetForm();

        void setScore1(int score1);

        void setScore2(int score2);

        void setScore3(int score3);

        void setScore4(int score4);

        void setSubmitEnabled(boolean enabled);

        void clearScores();

        /**
         * Ratings come back as floats. ScorePresenter truncates each one to an int, and a
         * truncated zero blocks submission.
         */
        float getScore1();

        float getScore2();

        float getScore3();

        float getScore4();

        String getComment();

        void showToast(String text);

        /**
         * Takes a drawable resource id for the background of the rating area.
         */
        void setStarBackground(int resId);
    }

    public interface ScoreModel {
        void fetchScores(int classId, BaseActivity activity, Subscriber<BaseModle<ScoresAllInfo>> subs);

        /**
         * The title group, teacher and user ids, the four scores and a comment.
         */
        void submitScore(int titleGroupId, int teacherId, int userId, int score1, int score2,
                         int score3, int score4, String comment, BaseActivity activity, Subscriber<BaseModle<String>> subs);
    }


}
