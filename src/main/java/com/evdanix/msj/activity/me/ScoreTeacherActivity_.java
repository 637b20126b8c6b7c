/*
 * Subclass that binds ScoreTeacherActivity's view fields and routes the back button to
 * onBackClick. onCreate makes holder the current notifier while super.onCreate runs, so
 * registerCallbacks adds this activity as a listener to it, and the previous notifier is restored
 * afterwards. Each setContentView overload then notifies holder. That calls onViewChanged, which
 * looks up every view by id and ends with runAfterViews.
 */
package com.evdanix.msj.activity.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.view.MyWeb;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScoreTeacherActivity_ extends ScoreTeacherActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier local to this activity; setContentView notifies only the listeners registered with
     * it while it was current.
     */
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Registration must happen before any setContentView call, or onViewChanged would never
        // run and every view field would stay null.
        OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier(holder);
        registerCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousScope);
    }

    @Override
    public <T extends View> T internalFindViewById(int aId) {
        // Unchecked cast to the caller's type; a mismatch surfaces as a ClassCastException at the
        // explicit cast in onViewChanged.
        return ((T) (findViewById(aId)));
    }

    private void registerCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        holder.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        holder.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        holder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        titleView = ((TextView) finder.internalFindViewById(R.id.textview_action_title));
        backButton = ((RelativeLayout) finder.internalFindViewById(R.id.img_action_back));
        scoreTitleView = ((TextView) finder.internalFindViewById(R.id.score_tv_title));
        scoreRating1 = ((RatingBar) finder.internalFindViewById(R.id.score_rb_score1));
        scoreRating2 = ((RatingBar) finder.internalFindViewById(R.id.score_rb_score2));
        scoreRating3 = ((RatingBar) finder.internalFindViewById(R.id.score_rb_score3));
        scoreRating4 = ((RatingBar) finder.internalFindViewById(R.id.score_rb_score4));
        commentEdit = ((EditText) finder.internalFindViewById(R.id.score_et_comment));
        submitView = ((SimpleDraweeView) finder.internalFindViewById(R.id.score_sdv_submit));
        commentTextView = ((ExpandableTextView) finder.internalFindViewById(R.id.score_etv_pingjia));
        commentBackground = ((FrameLayout) finder.internalFindViewById(R.id.score_fl_etbg));
        webView = ((MyWeb) finder.internalFindViewById(R.id.wv_teacherpraise));
        expandButton = ((TextView) finder.internalFindViewById(R.id.tv_zhankai));
        // The null check skips the back-button wiring when the layout lacks that view.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScoreTeacherActivity_.this.onBackClick(view);
                }

            });
        }
        // Called last, once every field is assigned.
        runAfterViews();
    }

}
