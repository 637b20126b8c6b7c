package com.evdanix.msj.activity.answer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;

import org.androidannotations.api.b.a_2;
import org.androidannotations.api.b.b_2;
import org.androidannotations.api.b.c;

public final class MsjAnswerActivity_ extends MsjAnswerActivity
    implements a_2, b_2
{

    private final c helper = new c();

    public void onCreate(Bundle bundle) {
        c previousNotifier = c.a(helper);
        init_(bundle);
        super.onCreate(bundle);
        c.a(previousNotifier);
        setContentView(R.layout.activity_msj_answer);
    }

    public void setContentView(int i) {
        super.setContentView(i);
        helper.a((a_2) this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        helper.a((a_2) this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        helper.a((a_2) this);
    }

    private void init_(Bundle bundle) {
        c.a((b_2) this);
    }

    public void a(a_2 hasViews) {
        topicContainer = (FrameLayout) hasViews.a(R.id.msj_f_topic);
        answerContainer = (FrameLayout) hasViews.a(R.id.msj_f_answer);
        backButton = (RelativeLayout) hasViews.a(R.id.img_action_back);
        titleView = (TextView) hasViews.a(R.id.msj_tv_title);
        runAfterViews();
    }

    public <T extends View> T a(int i) {
        return (T) findViewById(i);
    }

}
