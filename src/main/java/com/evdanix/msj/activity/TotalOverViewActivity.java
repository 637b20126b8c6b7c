/*
 * Shows a summary for one subject: its per-item list, the summed time of its type-1 records, and a
 * button that either asks the user to wait for a teacher's comment or fetches a message and opens
 * the teacher rating screen. refreshTitle does all setup from the intent (group name, "type" and
 * the serialized "SubJect"), shows a one-time guide overlay, computes the total time and binds
 * clicks. As a MessageView, the activity receives MessagePresenter results in showMessage, which
 * launches the rating screen with request code 1. onActivityResult records whether a rating was
 * submitted, so later launches pass that on.
 */
package com.evdanix.msj.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.ClickAction;
import com.evdanix.msj.activity.me.ScoreTeacherActivity;
import com.evdanix.msj.activity.message.presenter.MessagePresenter;
import com.evdanix.msj.activity.message.view.MessageView;
import com.evdanix.msj.adapter.SubjectOverviewAdapter;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DateUtils2;
import com.evdanix.msj.util.MediaUtils;
import com.evdanix.msj.util.NetworkUtils;
import com.evdanix.msj.util.PreferenceUtils;
import com.evdanix.msj.util.StringUtils;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.DoneEntity;
import com.evdanix.msj.entity.MessageEntity;
import com.evdanix.msj.entity.SubjectEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_totalloverview)
public class TotalOverViewActivity extends BaseActivity implements
		MessageView {

	@ViewById(R.id.rl_top)
	RelativeLayout topLayout;
	@ViewById(R.id.textview_action_title)
	TextView titleView;
	@ViewById(R.id.lv_subjectall)
	ListView listView;
	@ViewById(R.id.tv_yuzhukaoshi)
	TextView preExamView;
	@ViewById(R.id.tv_gototeacherpraise)
	TextView teacherPraiseView;
	@ViewById(R.id.totalltime)
	TextView totalTimeView;
	
	SubjectOverviewAdapter doneAdapter;


	@ViewById(R.id.totaloverview_st)
	ViewStub  stub;
	/**
	 * 新手引导图层
	 */
	View ydView;
	SubjectEntity subject;
	/**
	 * 老师点赞的帮助类
	 */
	MessagePresenter praiseHelper;

	/**
	 * 跳转评价老师activity消息模型
	 */
	private MessageEntity message;

	/**
	 * 是否已经评价
	 */
	private boolean hasScored;

	LinearLayout ydLayout;

	SimpleDraweeView ydImage;
	private String groupName;
	/**
	 * type
	 */
	private int type;
	/**
	 * total time consume
	 */
	private long totalTime;
	private String totalTimeText;
	
	private List<String> names=new ArrayList<String>();
	
	ArrayList<DoneEntity> dones = new ArrayList<DoneEntity>();
	
	ArrayList<DoneEntity> typeOneDones = new ArrayList<DoneEntity>();
	
	@Override
	public void readIntentExtras() {

	}

	@Override
	public void refreshTitle() {
		// The "yindaototalview" flag is stored right after the guide's first display, so the guide
		// appears on the first visit only, whether or not it is dismissed.
		if (!PreferenceUtils.getBoolean(this, "yindaototalview", false)) {
			if (ydView == null) {
				// A ViewStub can be inflated only once, so the inflated view is kept and reused if
				// this runs again.
				ydView = stub.inflate();
				ydLayout = (LinearLayout) ydView.findViewById(R.id.ll_yd);
				ydImage = (SimpleDraweeView) ydView
						.findViewById(R.id.sdv_totaloverview);
			}

			ydView.setVisibility(View.VISIBLE);
			com.jakewharton.rxbinding.view.RxView.clicks(ydLayout).subscribe(new ClickAction() {

				@Override
				public void onClick() {
					ydLayout.setVisibility(View.GONE);
					MediaUtils.clearView(ydImage);
				}
			});
			PreferenceUtils.putBoolean(this, "yindaototalview", true);
		}

		groupName = getIntent().getStringExtra("groupName");
		if (!StringUtils.isEmpty(groupName)) {
			titleView.setText(groupName); // 设置小标题（X科）
		}
		type =  getIntent().getIntExtra("type", 0);
		
		subject = (SubjectEntity) getIntent()
				.getSerializableExtra("SubJect");
		//获取界面总体用时
		if(subject != null){
			// Only records whose getType() is 1 count toward the total time; if subject is null or
			// has no dones, typeOneDones keeps its previous contents.
			typeOneDones.clear();
			dones = subject.getDones();
			if(dones != null && dones.size() > 0){
				for(int i = 0; i < dones.size(); i++){
					if(dones.get(i).getType() == 1){
						typeOneDones.add(dones.get(i));
					}
				}
			}
		}

		updateTotalTime();
		
		// For type 0 the button shows a waiting text and a click only shows a toast; any other
		// type shows a view-evaluation text and a click requests the message.
		if(type == 0){
			teacherPraiseView.setTextColor(Color.parseColor("#999999"));
			teacherPraiseView.setText("等待老师评语");
		}else{
			teacherPraiseView.setTextColor(Color.parseColor("#325899"));
			teacherPraiseView.setText("查看老师评价");
		}
		
		doneAdapter = new SubjectOverviewAdapter(this, subject);
		listView.setAdapter(doneAdapter);

		praiseHelper = new MessagePresenter(this, true, this);
		bindListeners();

	}

	/**
	 * update view total time
	 */
	private void updateTotalTime(){
		// With no type-1 records, totalTime keeps its previous value, 0 on first use. Otherwise it
		// sums end minus start: records spanning 1000–4000 and 5000–6000 give 4000, in whatever
		// unit the start and end times use.
		if(typeOneDones != null && typeOneDones.size() > 0){
			totalTime = 0;
			for(int i = 0; i < typeOneDones.size(); i++){
				totalTime += typeOneDones.get(i).getEndTime() - typeOneDones.get(i).getStartTime();
			}
		}
		totalTimeText = DateUtils2.formatDuration(totalTime);
		totalTimeView.setText("总共用时"+totalTimeText);
	}
	
	/**
	 * binding listeners
	 */
	private void bindListeners() {
		com.jakewharton.rxbinding.view.RxView.clicks(topLayout).subscribe(new ClickAction() {

			@Override
			public void onClick() {
				TotalOverViewActivity.this.finish();
			}
		});

		com.jakewharton.rxbinding.view.RxView.clicks(teacherPraiseView).subscribe(new ClickAction() {

			@Override
			public void onClick() {
				if(type == 0){
					if(NetworkUtils.isNetworkAvailable()){
						showToast(getString(R.string.msj_waiterteacherpraise));
					}else{
						showToast(getString(R.string.requesterror));
					}
					
				}else{
					if(NetworkUtils.isNetworkAvailable()){
						// The subject id and the current user id are passed as strings; the reply
						// comes back through showMessage or showRequestError.
						praiseHelper.sendMessage("" + subject.getId(), "" + UserDao
								.getInstance().getUserId(true), TotalOverViewActivity.this);
					}else{
						showToast(getString(R.string.requesterror));
					}
					
				}
				
			}
		});
	}

	@Override
	public void loadContent() {

	}

	@Override
	public void onResumeExtra() {

	}

	@Override
	public void onPauseExtra() {

	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showRequestError(final Throwable throwable, final int errorType, final int source) {
		showToast(getString(R.string.msj_messagegetfailed));
	}

	@Override
	public void showMessage(final BaseModle<MessageEntity> message) {
		if (message != null) {
			this.message = message.getResInfo();
			// Fewer dones than objects means not all items are finished. In that case the
			// submitted flag from the last rating result is passed; a finished subject always
			// passes true.
			if (subject.getDones().size() < subject.getObjects().size()) {
				/*
				 * 三小题没有做完
				 */
				if (this.hasScored) {
					ActivityLauncher.openScoreTeacher(TotalOverViewActivity.this,
							this.message.getTitle(),
							this.message.getTeacherId(),
							this.message.getTitleGroupId(),
							this.message.getUserGroupId(), true,
							1);
				} else {
					ActivityLauncher.openScoreTeacher(TotalOverViewActivity.this,
							message.getResInfo().getTitle(), message
									.getResInfo().getTeacherId(), message
									.getResInfo().getTitleGroupId(), message
									.getResInfo().getUserGroupId(), false,
							1);
				}
			} else {
				/*
				 * 三小题已做完
				 */

				ActivityLauncher.openScoreTeacher(TotalOverViewActivity.this,
						this.message.getTitle(), this.message.getTeacherId(),
						this.message.getTitleGroupId(),
						this.message.getUserGroupId(), true,
						1);

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 1 matches the one passed to openScoreTeacher in showMessage; the flag
		// defaults to false when the extra is absent.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				hasScored = data.getBooleanExtra(
						ScoreTeacherActivity.isSubmittedKey, false);
			}
		}
	}

}
