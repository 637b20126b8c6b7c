package com.evdanix.msj.activity.me.contract;

import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.ScoresAllInfo;

import rx.Subscriber;

public class ScoreContract {
    /**
     * Implemented by the activity; ScorePresenter casts it to BaseActivity.
     */
    public interface ScoreView {
        void setTitle(String title);

        void showLoading3();

        void hideLoading3();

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
         * The presenter truncates these to int, and 0 counts as "not rated", so a value below 1
         * blocks submission.
         */
        float getScore1();

        float getScore2();

        float getScore3();

        float getScore4();

        String getComment();

        void showToast(String text);

        /**
         * Takes a drawable id, either the focused or the unfocused star background.
         */
        void setStarBackground(int resId);
    }

    public interface ScoreModel {
        void fetchScores(int classId, BaseActivity activity, Subscriber<BaseModle<ScoresAllInfo>> subs);

        /**
         * Six ints plus a comment; the caller fixes what each value slot carries.
         */
        void submitScore(int id, int value1, int value2, int value3, int value4, int value5,
                         int value6, String comment, BaseActivity activity, Subscriber<BaseModle<String>> subs);
    }


}
