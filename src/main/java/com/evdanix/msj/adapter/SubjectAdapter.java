/*
 * Binds a list of subject rows, each showing a title, a start-time line, a progress ball with a
 * percentage and a horizontal RecyclerView of the subject's objects driven by SubjectAdapter2.
 * Progress and the next object to open are both derived from how many DoneEntity records the
 * subject has compared with its ObjectEntity list. A row is gated by its order time, and every row
 * after the first also by the type of the subject just before it, so display and click handling
 * both read the neighbouring entry in the shared subjects list. Tapping either the row or an
 * object inside it runs the same routing: a toast when locked, the overview screen when at most
 * two objects remain, a cached recording screen when one exists, otherwise the answer screen plus
 * a jump entity stored in JumpEntityHolder.
 */
package com.evdanix.msj.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.msj.ClickAction;
import com.evdanix.msj.R;
import com.evdanix.msj.db.dao.AnswerCacheDao;
import com.evdanix.msj.entity.DoneEntity;
import com.evdanix.msj.entity.MsjAnswerCache;
import com.evdanix.msj.entity.ObjectEntity;
import com.evdanix.msj.entity.ObjectJumpEntity;
import com.evdanix.msj.entity.SubjectEntity;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DateUtils2;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.util.JumpEntityHolder;
import com.evdanix.msj.util.StringUtils;
import com.evdanix.msj.view.PercentageBallView;
import com.lidroid.xutils.util.ToastUtil;

import java.util.ArrayList;

public class SubjectAdapter extends BaseAdapter {

	/**
	 * Held by reference, so its order matters: row N's lock state and not-started icon depend on
	 * entry N-1.
	 */
	private ArrayList<SubjectEntity> subjects;
	private Activity activity;
	/**
	 * Public and settable through setActionListener; getView does not read it.
	 */
	public ActionListener listener;

	public SubjectAdapter(Activity activity, ArrayList<SubjectEntity> subjects) {
		this.activity = activity;
		this.subjects = subjects;
	}

	/**
	 * Swaps in a new list reference and redraws every visible row; rows are rebuilt from scratch
	 * in getView, so nothing from the old list carries over.
	 */
	public void updateSubjects(ArrayList<SubjectEntity> subjects) {
		this.subjects = subjects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView and getItem are never asked for a position
		// while subjects is null.
		return (subjects == null) ? 0 : subjects.size();
	}

	@Override
	public Object getItem(int position) {
		return subjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when the list is replaced with a different
		// order.
		return position;
	}

	/**
	 * Caches the row's child views on the inflated view's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		RecyclerView recyclerView;
		RelativeLayout rlRecyclerView;
		PercentageBallView percentageBallView;
		LinearLayout llMengbanLeft;
		LinearLayout llMengbanRight;
		TextView tvThemeTitle;
		TextView tvBeginTime;
		ImageView ivNotStart;
		TextView tvPercent;
	}

	/**
	 * Shared by all rows and recomputed on every bind; each new SubjectAdapter2 is handed the
	 * latest value.
	 */
	private int itemWidth;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// Child lookup and the horizontal layout manager are set up only when a fresh row is
		// inflated; a recycled row keeps both from its first bind.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the root layout params of the item layout are not
			// applied against the list.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.fragement_subject_item, null);
			holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.id_recyclerview);
			holder.rlRecyclerView = (RelativeLayout) convertView.findViewById(R.id.rl_recyclerview);
			holder.percentageBallView = (PercentageBallView) convertView.findViewById(R.id.percentageballview);
			holder.llMengbanLeft = (LinearLayout) convertView.findViewById(R.id.ll_mengban_left);
			holder.llMengbanRight = (LinearLayout) convertView.findViewById(R.id.ll_mengban_right);
			holder.tvThemeTitle = (TextView) convertView.findViewById(R.id.theme_title);
			holder.tvBeginTime = (TextView) convertView.findViewById(R.id.theme_begintime);
			holder.tvPercent = (TextView) convertView.findViewById(R.id.tv_baifenshu);
			holder.ivNotStart = (ImageView) convertView.findViewById(R.id.notstart);
			LinearLayoutManager manager = new LinearLayoutManager(activity);
			//这里是设置横向布局的代码
			manager.setOrientation(LinearLayoutManager.HORIZONTAL);
			holder.recyclerView.setLayoutManager(manager);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Everything below sets every view state in every branch, because a recycled row would
		// otherwise show the previous subject's visibility, text or colour.
		final SubjectEntity subject = subjects.get(position);
		int currentPosition = 0;
		
		// An empty or null name writes an empty title so a recycled row does not keep another
		// subject's title.
		if(!StringUtils.isEmpty(subject.getName())) {
			holder.tvThemeTitle.setText(subject.getName());
		}else {
			holder.tvThemeTitle.setText("");
		}
		// Both lists may be null; the progress branch below also calls objects.size() when dones
		// is non-empty, so objects must be non-null whenever dones has entries.
		final ArrayList<DoneEntity> dones = subject.getDones();
		final ArrayList<ObjectEntity> objects = subject.getObjects();
		// The order time is a string of epoch milliseconds; an empty value is treated like a
		// subject that has not reached its start.
		if(!StringUtils.isEmpty(subject.getOrderTime())) {
			// Long.parseLong throws on a non-numeric order time, so the string must hold digits
			// only.
			if(System.currentTimeMillis() > Long.parseLong(subject.getOrderTime())) {
				if(dones != null && dones.size() > 0) {
					holder.ivNotStart.setVisibility(View.GONE);
					// The start-time text comes from the first done record, so dones is expected
					// to be ordered with the earliest entry first.
					holder.tvBeginTime.setText("开始时间: " + DateUtils2.formatDate(dones.get(0).getStartTime()));
					float baifenbi = 0;
					String percent = "";
					// Branches on how many objects are still undone: more than one gives a
					// computed percentage, exactly one forces 99%, zero or fewer counts as
					// finished.
					if((objects.size() - dones.size())>1) {
						// dones*1000/objects is integer division before the 0.1 scaling, then
						// Math.rint rounds half to even; 1 of 6 gives 166, 16.6, 17, while 1 of 8
						// gives 125, 12.5, 12.
						double rate = (int) Math.rint(dones.size() * 1000 / objects.size() * 0.1);
						// rate is a double, so concatenation yields text such as 17.0% rather than
						// 17%.
						percent = rate + "%";
						// Converts the rounded percentage to the 0..1 fraction the ball takes,
						// e.g. 17.0 becomes 0.17.
						baifenbi = Float.parseFloat(rate * 0.01 + "");
					}else if(objects.size() - dones.size()==1) {
						percent = "99%";
						baifenbi = 0.99f;
					}else {
						// Finished subjects still fill the ball only to 0.99, the same as the
						// one-remaining case; only the label and its colour differ.
						percent = "已完成";
						baifenbi = 0.99f;
					}
					if(percent.equals("已完成")) {
						holder.tvPercent.setTextColor(Color.parseColor("#ffffff"));
					}else {
						holder.tvPercent.setTextColor(Color.parseColor("#325899"));
					}
					holder.tvPercent.setText(percent);
					holder.percentageBallView.setData(baifenbi, "", 15, 15);
					// The fraction can still be zero with dones present, e.g. 1 of 201 gives
					// 1000/201 = 4, 0.4, rounded to 0, so the animation is stopped in that case.
					if(baifenbi != 0) {
						holder.percentageBallView.startAnimation();
					} else {
						holder.percentageBallView.stopAnimation();
					}

				} else {
					// Started but nothing done: the first row has no predecessor, so it shows 0%
					// without the not-started icon.
					if(position == 0) {
						holder.ivNotStart.setVisibility(View.GONE);
						holder.tvBeginTime.setText("作业未开始");
						holder.tvPercent.setText("0%");
						holder.tvPercent.setTextColor(Color.parseColor("#325899"));
						holder.percentageBallView.setData(0, "", 15, 15);
						holder.percentageBallView.stopAnimation();
					}else {
						// For later rows, a predecessor of type 0 keeps this row looking locked
						// with the icon and a blank percentage; any other type shows it as an open
						// 0% row.
						SubjectEntity previous = subjects.get(position-1);
						if(previous.getType() == 0) {
							holder.ivNotStart.setVisibility(View.VISIBLE);
							holder.tvBeginTime.setText("作业未开始");
							holder.percentageBallView.setData(0, "", 15, 15);
							holder.percentageBallView.stopAnimation();
							holder.tvPercent.setText("");
						}else {
							holder.ivNotStart.setVisibility(View.GONE);
							holder.tvBeginTime.setText("作业未开始");
							holder.tvPercent.setTextColor(Color.parseColor("#325899"));
							holder.tvPercent.setText("0%");
							holder.percentageBallView.setData(0, "", 15, 15);
							holder.percentageBallView.stopAnimation();
						}
					}
				}
			} else {
				// Order time not yet reached: shows the locked state with the not-started icon and
				// a blank percentage, regardless of position.
				holder.ivNotStart.setVisibility(View.VISIBLE);
				holder.tvBeginTime.setText("作业未开始");
				holder.percentageBallView.setData(0, "", 15, 15);
				holder.percentageBallView.stopAnimation();
				holder.tvPercent.setText("");
			}
		}else {
			// Same locked state as a future order time; the click handlers also treat an empty
			// order time as not started.
			holder.ivNotStart.setVisibility(View.VISIBLE);
			holder.tvBeginTime.setText("作业未开始");
			holder.percentageBallView.setData(0, "", 15, 15);
			holder.percentageBallView.stopAnimation();
			holder.tvPercent.setText("");
		}
		
		if(objects != null && objects.size() > 0) {
			// The left and right overlay strips appear only when the subject has more than five
			// objects; empty or null lists hide them.
			if(objects.size() > 5) {
				holder.llMengbanLeft.setVisibility(View.VISIBLE);
				holder.llMengbanRight.setVisibility(View.VISIBLE);
			}else {
				holder.llMengbanLeft.setVisibility(View.GONE);
				holder.llMengbanRight.setVisibility(View.GONE);
			}
		}else {
			holder.llMengbanLeft.setVisibility(View.GONE);
			holder.llMengbanRight.setVisibility(View.GONE);
		}

		Log.e("testtime", System.currentTimeMillis()+"");
		
		//设置宽度
		itemWidth = DensityUtil.getScreenWidth(activity) - DensityUtil.dip2px(activity, 45.0F)*2;

		//当前应做的题目位置，全部完成时停在最后一个
		int nextIndex;
		// The next object is the first undone one, i.e. the done count; once every object is done
		// it stays on the last index. With 6 objects, 2 done gives 2 and 6 done gives 5.
		if (dones != null && dones.size() > 0) {
			if (dones.size() == objects.size()) {
				nextIndex = dones.size() - 1;
			}else {
				nextIndex = dones.size();
			}
		} else {
			nextIndex = 0;
		}
		currentPosition = nextIndex;
		//通过适配器将数据对应
		final SubjectAdapter2 adapter = new SubjectAdapter2(activity,objects,itemWidth,nextIndex,subject.getType());
		holder.recyclerView.setAdapter(adapter);
		// currentPosition is reassigned above, so it is not effectively final; this copy lets the
		// anonymous listener capture it.
		final int finalCurrentPosition = currentPosition;
		// Taps on an object inside the horizontal list run the same routing as a tap on the row
		// below; the two blocks must be changed together.
		adapter.setListener(new SubjectAdapter2.OnSubjectClickListener() {
			@Override
			public void onSubjectClick() {
				int currentPosition = finalCurrentPosition;
				// The first row is gated only by its order time; later rows are also gated by the
				// previous subject's type.
				if(position == 0) {
					if(!StringUtils.isEmpty(subject.getOrderTime())) {
						if(System.currentTimeMillis() > Long.parseLong(subject.getOrderTime())) {
							// When at most two objects remain from the next index, the overview
							// opens instead of a question: exactly two remaining passes 0, fewer
							// passes 1. With 6 objects and 4 done, 6-4 = 2 gives 0; all 6 done
							// leaves index 5, so 6-5 = 1 gives 1. An empty object list also lands
							// here with 1.
							if (objects.size() - currentPosition <= 2) {
								if ((objects.size() - currentPosition) == 2) {
									ActivityLauncher.openTotalOverView(activity,0, subject.getName(),subject);
								} else {
									ActivityLauncher.openTotalOverView(activity,1, subject.getName(),subject);
								}
							} else {
								//首页也需要判断是否有录音没打完的情况
								AnswerCacheDao answerCacheDao = new AnswerCacheDao(activity);
								// A cached answer for the next object's title id only counts when
								// that object's answer tab is "2"; then the cached recording
								// screen opens with every field taken from the cache entry.
								if (answerCacheDao.findByTitleId(objects.get(currentPosition).getTitleId()) != null && objects.get(currentPosition).getAnswerShowTab().equals("2")) {
									// The cache is queried a second time here; both lookups must
									// agree for cache to be non-null.
									MsjAnswerCache cache = answerCacheDao.findByTitleId(objects.get(currentPosition).getTitleId());
									ActivityLauncher.openRecodeVideoFinish(activity, cache.getVideoPath(), cache.getTitleTypeId(), cache.getTitleGroupId(), cache.getTitleId(), cache.getType(), cache.getStartTime(), cache.getEndTime(), cache.getDoTime(), cache.getCountDownTime(), cache.getCourseLimitTime(), cache.getReminderTime(), cache.getVideoName());
								} else {
									// The mode passed to the answer screen is 1 for the first
									// object, 2 when exactly three objects remain, 0 otherwise.
									// With 6 objects and 3 done, 6-3 = 3 gives 2.
									if (currentPosition == 0) {
										//跳到第一题
										ActivityLauncher.openMsjAnswer(activity, objects.get(currentPosition).getTitleId(), objects.get(currentPosition).getTiShowTab(), objects.get(currentPosition).getAnswerShowTab(), objects.get(currentPosition).getReminderTime(), objects.get(currentPosition).getCountDownTime(), objects.get(currentPosition).getCourseLimitTime(), 1, false, objects.get(currentPosition).getName());
									} else if (objects.size() - currentPosition == 3) {
										ActivityLauncher.openMsjAnswer(activity, objects.get(currentPosition).getTitleId(), objects.get(currentPosition).getTiShowTab(), objects.get(currentPosition).getAnswerShowTab(), objects.get(currentPosition).getReminderTime(), objects.get(currentPosition).getCountDownTime(), objects.get(currentPosition).getCourseLimitTime(), 2, false, objects.get(currentPosition).getName());
									} else {
										//跳到其他题
										ActivityLauncher.openMsjAnswer(activity, objects.get(currentPosition).getTitleId(), objects.get(currentPosition).getTiShowTab(), objects.get(currentPosition).getAnswerShowTab(), objects.get(currentPosition).getReminderTime(), objects.get(currentPosition).getCountDownTime(), objects.get(currentPosition).getCourseLimitTime(), 0, false, objects.get(currentPosition).getName());
									}
									// Only the answer-screen path stores a jump entity; the
									// overview and cached-recording paths leave JumpEntityHolder
									// as it was.
									openObjectJump(objects, currentPosition,subject,position);
								}
							}
						}else {
							// Reached when the order time is still in the future.
							ToastUtil.showToast(activity, activity.getString(R.string.msj_subjectnotstart));
						}
					}else {
						ToastUtil.showToast(activity, activity.getString(R.string.msj_subjectnotstart));
					}
				}else {
					if(!StringUtils.isEmpty(subject.getOrderTime())) {
						if(System.currentTimeMillis() > Long.parseLong(subject.getOrderTime())) {
							// position is at least 1 here, so the predecessor always exists.
							SubjectEntity previous = subjects.get(position-1);
							// A type-0 predecessor blocks this row; the toast text depends on how
							// many of the predecessor's objects are still undone.
							if(previous.getType() == 0) {
								ArrayList<DoneEntity> previousDones = previous.getDones();
								ArrayList<ObjectEntity> previousObjects = previous.getObjects();
								if(previousDones != null && previousDones.size() > 0) {
									// Two undone shows one message, one undone another, and any
									// other count, including none done yet, shows the third.
									if((previousObjects.size() - previousDones.size())==2) {
										Toast.makeText(activity, activity.getString(R.string.msj_force_teacher), Toast.LENGTH_SHORT).show();
									}else if((previousObjects.size() - previousDones.size())==1){
										Toast.makeText(activity, activity.getString(R.string.msj_force_praise), Toast.LENGTH_SHORT).show();
									}else {
										Toast.makeText(activity, activity.getString(R.string.msj_force_title), Toast.LENGTH_SHORT).show();
									}
								}else {
									Toast.makeText(activity, activity.getString(R.string.msj_force_title), Toast.LENGTH_SHORT).show();
								}
							}else {
								// Unlocked later rows route exactly like the first row, using this
								// row's own objects and next index.
								if (objects.size() - currentPosition <= 2) {
									if ((objects.size() - currentPosition) == 2) {
										ActivityLauncher.openTotalOverView(activity,0, subject.getName(),subject);
									} else {
										ActivityLauncher.openTotalOverView(activity,1, subject.getName(),subject);
									}
								} else {
									//首页也需要判断是否有录音没打完的情况
									AnswerCacheDao answerCacheDao = new AnswerCacheDao(activity);
									if (answerCacheDao.findByTitleId(objects.get(currentPosition).getTitleId()) != null && objects.get(currentPosition).getAnswerShowTab().equals("2")) {
										MsjAnswerCache cache = answerCacheDao.findByTitleId(objects.get(currentPosition).getTitleId());
										ActivityLauncher.openRecodeVideoFinish(activity, cache.getVideoPath(), cache.getTitleTypeId(), cache.getTitleGroupId(), cache.getTitleId(), cache.getType(), cache.getStartTime(), cache.getEndTime(), cache.getDoTime(), cache.getCountDownTime(), cache.getCourseLimitTime(), cache.getReminderTime(), cache.getVideoName());
									} else {
										if (currentPosition == 0) {
											//跳到第一题
											ActivityLauncher.openMsjAnswer(activity, objects.get(currentPosition).getTitleId(), objects.get(currentPosition).getTiShowTab(), objects.get(currentPosition).getAnswerShowTab(), objects.get(currentPosition).getReminderTime(), objects.get(currentPosition).getCountDownTime(), objects.get(currentPosition).getCourseLimitTime(), 1, false, objects.get(currentPosition).getName());
										} else if (objects.size() - currentPosition == 3) {
											ActivityLauncher.openMsjAnswer(activity, objects.get(currentPosition).getTitleId(), objects.get(currentPosition).getTiShowTab(), objects.get(currentPosition).getAnswerShowTab(), objects.get(currentPosition).getReminderTime(), objects.get(currentPosition).getCountDownTime(), objects.get(currentPosition).getCourseLimitTime(), 2, false, objects.get(currentPosition).getName());
										} else {
											//跳到其他题
											ActivityLauncher.openMsjAnswer(activity, objects.get(currentPosition).getTitleId(), objects.get(currentPosition).getTiShowTab(), objects.get(currentPosition).getAnswerShowTab(), objects.get(currentPosition).getReminderTime(), objects.get(currentPosition).getCountDownTime(), objects.get(currentPosition).getCourseLimitTime(), 0, false, objects.get(currentPosition).getName());
										}
										openObjectJump(objects, currentPosition,subject,position);
									}
								}
							}
						}else {
							ToastUtil.showToast(activity, activity.getString(R.string.msj_subjectnotstart));
						}
					}else {
						ToastUtil.showToast(activity, activity.getString(R.string.msj_subjectnotstart));
					}
				}
			}
		});

		final int finalCurrentPosition1 = currentPosition;
		// Subscribes to clicks on the whole row; it repeats the inner-list routing above, so both
		// blocks must stay in step.
		com.jakewharton.rxbinding.view.RxView.clicks(convertView).subscribe(new ClickAction() {
			@Override
			public void onClick() {
				// Captured copy of the next index computed during this bind; it does not change if
				// the subject's data changes before the tap.
				final int currentPosition = finalCurrentPosition1;
				if(position == 0) {
					if(!StringUtils.isEmpty(subject.getOrderTime())) {
						if(System.currentTimeMillis() > Long.parseLong(subject.getOrderTime())) {
							if (objects.size() - currentPosition <= 2) {
								if ((objects.size() - currentPosition) == 2) {
									ActivityLauncher.openTotalOverView(activity,0, subject.getName(),subject);
								} else {
									ActivityLauncher.openTotalOverView(activity,1, subject.getName(),subject);
								}
							} else {
								//首页也需要判断是否有录音没打完的情况
								AnswerCacheDao answerCacheDao = new AnswerCacheDao(activity);
								if (answerCacheDao.findByTitleId(objects.get(currentPosition).getTitleId()) != null && objects.get(currentPosition).getAnswerShowTab().equals("2")) {
									MsjAnswerCache cache = answerCacheDao.findByTitleId(objects.get(currentPosition).getTitleId());
									ActivityLauncher.openRecodeVideoFinish(activity, cache.getVideoPath(), cache.getTitleTypeId(), cache.getTitleGroupId(), cache.getTitleId(), cache.getType(), cache.getStartTime(), cache.getEndTime(), cache.getDoTime(), cache.getCountDownTime(), cache.getCourseLimitTime(), cache.getReminderTime(), cache.getVideoName());
								} else {
									if (currentPosition == 0) {
										//跳到第一题
										ActivityLauncher.openMsjAnswer(activity, objects.get(currentPosition).getTitleId(), objects.get(currentPosition).getTiShowTab(), objects.get(currentPosition).getAnswerShowTab(), objects.get(currentPosition).getReminderTime(), objects.get(currentPosition).getCountDownTime(), objects.get(currentPosition).getCourseLimitTime(), 1, false, objects.get(currentPosition).getName());
									} else if (objects.size() - currentPosition == 3) {
										ActivityLauncher.openMsjAnswer(activity, objects.get(currentPosition).getTitleId(), objects.get(currentPosition).getTiShowTab(), objects.get(currentPosition).getAnswerShowTab(), objects.get(currentPosition).getReminderTime(), objects.get(currentPosition).getCountDownTime(), objects.get(currentPosition).getCourseLimitTime(), 2, false, objects.get(currentPosition).getName());
									} else {
										//跳到其他题
										ActivityLauncher.openMsjAnswer(activity, objects.get(currentPosition).getTitleId(), objects.get(currentPosition).getTiShowTab(), objects.get(currentPosition).getAnswerShowTab(), objects.get(currentPosition).getReminderTime(), objects.get(currentPosition).getCountDownTime(), objects.get(currentPosition).getCourseLimitTime(), 0, false, objects.get(currentPosition).getName());
									}
									openObjectJump(objects, currentPosition,subject,position);
								}
							}
						}else {
							ToastUtil.showToast(activity, activity.getString(R.string.msj_subjectnotstart));
						}
					}else {
						ToastUtil.showToast(activity, activity.getString(R.string.msj_subjectnotstart));
					}
				}else {
					if(!StringUtils.isEmpty(subject.getOrderTime())) {
						if(System.currentTimeMillis() > Long.parseLong(subject.getOrderTime())) {
							// Reads the live list, so the predecessor checked on tap is whatever
							// entry sits at position-1 at that moment.
							SubjectEntity previous = subjects.get(position-1);
							if(previous.getType() == 0) {
								ArrayList<DoneEntity> previousDones = previous.getDones();
								ArrayList<ObjectEntity> previousObjects = previous.getObjects();
								if(previousDones != null && previousDones.size() > 0) {
									if((previousObjects.size() - previousDones.size())==2) {
										Toast.makeText(activity, activity.getString(R.string.msj_force_teacher), Toast.LENGTH_SHORT).show();
									}else if((previousObjects.size() - previousDones.size())==1){
										Toast.makeText(activity, activity.getString(R.string.msj_force_praise), Toast.LENGTH_SHORT).show();
									}else {
										Toast.makeText(activity, activity.getString(R.string.msj_force_title), Toast.LENGTH_SHORT).show();
									}
								}else {
									Toast.makeText(activity, activity.getString(R.string.msj_force_title), Toast.LENGTH_SHORT).show();
								}
							}else {
								if (objects.size() - currentPosition <= 2) {
									if ((objects.size() - currentPosition) == 2) {
										ActivityLauncher.openTotalOverView(activity,0, subject.getName(),subject);
									} else {
										ActivityLauncher.openTotalOverView(activity,1, subject.getName(),subject);
									}
								} else {
									//首页也需要判断是否有录音没打完的情况
									AnswerCacheDao answerCacheDao = new AnswerCacheDao(activity);
									if (answerCacheDao.findByTitleId(objects.get(currentPosition).getTitleId()) != null && objects.get(currentPosition).getAnswerShowTab().equals("2")) {
										MsjAnswerCache cache = answerCacheDao.findByTitleId(objects.get(currentPosition).getTitleId());
										ActivityLauncher.openRecodeVideoFinish(activity, cache.getVideoPath(), cache.getTitleTypeId(), cache.getTitleGroupId(), cache.getTitleId(), cache.getType(), cache.getStartTime(), cache.getEndTime(), cache.getDoTime(), cache.getCountDownTime(), cache.getCourseLimitTime(), cache.getReminderTime(), cache.getVideoName());
									} else {
										if (currentPosition == 0) {
											//跳到第一题
											ActivityLauncher.openMsjAnswer(activity, objects.get(currentPosition).getTitleId(), objects.get(currentPosition).getTiShowTab(), objects.get(currentPosition).getAnswerShowTab(), objects.get(currentPosition).getReminderTime(), objects.get(currentPosition).getCountDownTime(), objects.get(currentPosition).getCourseLimitTime(), 1, false, objects.get(currentPosition).getName());
										} else if (objects.size() - currentPosition == 3) {
											ActivityLauncher.openMsjAnswer(activity, objects.get(currentPosition).getTitleId(), objects.get(currentPosition).getTiShowTab(), objects.get(currentPosition).getAnswerShowTab(), objects.get(currentPosition).getReminderTime(), objects.get(currentPosition).getCountDownTime(), objects.get(currentPosition).getCourseLimitTime(), 2, false, objects.get(currentPosition).getName());
										} else {
											//跳到其他题
											ActivityLauncher.openMsjAnswer(activity, objects.get(currentPosition).getTitleId(), objects.get(currentPosition).getTiShowTab(), objects.get(currentPosition).getAnswerShowTab(), objects.get(currentPosition).getReminderTime(), objects.get(currentPosition).getCountDownTime(), objects.get(currentPosition).getCourseLimitTime(), 0, false, objects.get(currentPosition).getName());
										}
										openObjectJump(objects, currentPosition,subject,position);
									}
								}
							}
						}else {
							ToastUtil.showToast(activity, activity.getString(R.string.msj_subjectnotstart));
						}
					}else {
						ToastUtil.showToast(activity, activity.getString(R.string.msj_subjectnotstart));
					}
				}
			}
		});
		// Returns the row with its holder tag, so later calls can reuse it through getTag.
		return convertView;
	}

	/**
	 * Declares no methods; setActionListener only stores an instance of it.
	 */
	public  interface ActionListener{
	}

	/**
	 * Replaces any earlier listener; null is accepted and stored as is.
	 */
	public void setActionListener(ActionListener listener){
		this.listener = listener;
	}

	//将数据封装进ObjectJumpEntity类
	private void openObjectJump(ArrayList<ObjectEntity> entitys,int currentpos,SubjectEntity info,int position) {
		// Bundles the object list, the chosen index, the subject and its row position into one
		// entity for the answer screen to read.
		ObjectJumpEntity entity = new ObjectJumpEntity();
		entity.currentpos = currentpos;
		entity.entitys = entitys;
		entity.info= info;
		entity.setItempositon(position);
		// Stored in a single holder slot, so each answer-screen launch overwrites the entity from
		// the previous one.
		JumpEntityHolder.setJumpEntity(entity);
	}
}
