package com.evdanix.msj.activity.forcelogin;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;

import org.androidannotations.api.b.a_2;
import org.androidannotations.api.b.b_2;
import org.androidannotations.api.b.c;

public final class VertificateActivity_ extends VertificateActivity implements a_2, b_2 {

	private final c notifyHelper = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is handed back to c.a after super.onCreate, limiting this activity's
        // helper to injection and the base onCreate.
        c previousNotifier =
            c.a(notifyHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
        this.setContentView(R.layout.activity_vertificate);
    }


	@Override
	public <T extends View> T a(int id) {
		return ((T) findViewById(id));
	}

    private void injectDependencies(Bundle savedInstanceState) {
        c.a((b_2) this);
    }

    @Override
	public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Rebinds the view fields after any setContentView overload.
        notifyHelper.a((a_2) this);
    }

    @Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifyHelper.a((a_2) this);
    }

    @Override
	public void setContentView(View view) {
        super.setContentView(view);
        notifyHelper.a((a_2) this);
    }

	@Override
	public void a(a_2 finder) {
		 currentRightText = ((TextView) finder.a(R.id.tv_curren_right));
		 startVertifyText = ((TextView) finder.a(R.id.tv_startvertify));
		 backLayout = ((RelativeLayout) finder.a(R.id.img_action_back));
	     titleText = ((TextView) finder.a(R.id.textview_action_title));
	     wordsText = ((TextView) finder.a(R.id.text_words_shengciben));
	     // Runs only after all five view fields are assigned.
	     runAfterViews();
	}
	
}
