/*
 * Shows a pull-to-refresh list of subjects for the class id passed in the fragment arguments. The
 * data comes from a MainEntity that AnswerSubmitPresenter loads. Each load that returns content
 * stores the entity as JSON in DataCache under the class id. updateAdapter then joins the entity's
 * groups, title types and done records into SubjectEntity rows for SubjectAdapter. When a load
 * fails and no subjects are shown yet, the cached JSON is used instead, and an error layout
 * appears only if nothing is cached. initViews must run before any load, because filterNewGroups
 * uses the preferences and editor it sets up.
 */
package com.evdanix.msj.fragement;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.click.RetryRequest;
import com.evdanix.msj.ClickAction;
import com.evdanix.msj.R;
import com.evdanix.msj.adapter.SubjectAdapter;
import com.evdanix.msj.adapter.SubjectAdapter.ActionListener;
import com.evdanix.msj.cache.DataCache;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.DoneEntity;
import com.evdanix.msj.entity.EventbusYinDaoEntity;
import com.evdanix.msj.entity.MainEntity;
import com.evdanix.msj.entity.ObjectEntity;
import com.evdanix.msj.entity.ObjectGroupEntity;
import com.evdanix.msj.entity.SubjectEntity;
import com.evdanix.msj.fragement.presenter.AnswerSubmitPresenter;
import com.evdanix.msj.fragement.mvp.view.AnswerView;
import com.evdanix.msj.fragements.BaseFragment;
import com.evdanix.msj.util.DateUtils;
import com.evdanix.msj.util.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragement_subject)
public class SubjectFragement extends BaseFragment implements ActionListener, AnswerView {
	@ViewById(R.id.lv_subject)
	PullToRefreshListView listView;
	/**
	 * Created on the first updateAdapter call and reused afterwards through updateSubjects, so the
	 * list keeps one adapter.
	 */
	SubjectAdapter adapter;
	private List<List<String>> subjectNames = new ArrayList<List<String>>();
	/**
	 * Read again from the arguments on every loadData call, and used as a string both for the
	 * request and as the DataCache key.
	 */
	private int classId;
	/**
	 * Holds the entity from the last load or from the cache; it is null when the response had no
	 * resInfo.
	 */
	private MainEntity mainEntity;

	@ViewById(R.id.rl_erro_conn)
	RelativeLayout errorLayout;
	@ViewById(R.id.tv_error)
	TextView errorText;
	AnswerSubmitPresenter loader;
	DataCache cache;

	ILoadingLayout refreshLayout;

	private ArrayList<DoneEntity> dones = new ArrayList<DoneEntity>();
	private ArrayList<ObjectEntity> objects = new ArrayList<ObjectEntity>();
	private ArrayList<ObjectGroupEntity> groups = new ArrayList<ObjectGroupEntity>();
	private ArrayList<SubjectEntity> subjects = new ArrayList<SubjectEntity>();
	SharedPreferences.Editor editor;
	/**
	 * Private preferences file holding the id and class id of the last kept group for
	 * filterNewGroups.
	 */
	private SharedPreferences preferences;
	private boolean hasLoaded = false;

	@Override
	public void initData() {

	}

	@AfterViews
	public void initViews() {
		preferences = appContext.getSharedPreferences("MIANSHIJUN",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		setupRefreshListener();
		setupRefreshLabels();
	}

	private void setupRefreshLabels() {
		// The two true flags apply the labels to both the header and the footer loading layouts.
		refreshLayout = listView.getLoadingLayoutProxy(true, true);
		refreshLayout.setPullLabel("释放刷新");
		refreshLayout.setRefreshingLabel("正在加载");
		// A stored value of 0, the default, means no refresh has been recorded yet, so the
		// last-updated label stays unset.
		long lastUpdateTimeMillis = PreferenceUtils.getLong(activity,
				"subjectfragement", 0L);
		if (lastUpdateTimeMillis != 0) {
			refreshLayout.setLastUpdatedLabel("最后更新:"
					+ DateUtils.formatTime(lastUpdateTimeMillis));
		}
		refreshLayout.setReleaseLabel("释放刷新");

	}

	@Override
	public void onResume() {
		super.onResume();
		// The cache is fetched before loadData, so onDataLoaded and loadCachedOrError can use it.
		// Because this runs on every resume, returning to the fragment always reloads.
		cache = DataCache.getInstance(getActivity());
		loadData();
	}

	private void setupRefreshListener() {
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label and the stored time are set when the refresh starts, not when it
				// finishes, so they change even if the load then fails.
				loadData();
				// 更新刷新时间
				refreshLayout.setLastUpdatedLabel("最后更新:"
						+ DateUtils.formatTime(System.currentTimeMillis()));
				PreferenceUtils.putLong(activity, "subjectfragement",
						System.currentTimeMillis());
			}
		});
	}

	private void retryRequest() {
		RetryRequest.with(errorLayout).setAction(new ClickAction() {
			@Override
			public void onClick() {
				Log.e("", "");
			}
		});
	}

	private void loadData() {
		// Bundle.getInt returns 0 when "classid" is absent.
		classId = getArguments().getInt("classid");
		// A new presenter is made for each load, and this fragment is passed both as its view and
		// as the listener for the result.
		loader = new AnswerSubmitPresenter(getActivity(), true, this);
		loader.loadData(classId + "", UserDao.getInstance().getUserId(true) + "", this);
	}

	@Override
	public void onDataLoaded(BaseModle<MainEntity> data) {
		// Ends the refresh spinner first, whether or not the response has content.
		listView.onRefreshComplete();
		mainEntity = data.getResInfo();
		if (mainEntity != null) {
			// Removing before putting makes the stored JSON for this class always reflect the
			// latest response.
			cache.remove(classId + "");
			cache.put(classId + "", new Gson().toJson(mainEntity));
			// The guide event is posted only on the first load that has content; setting the flag
			// stops it from being posted again.
			boolean yindao = PreferenceUtils.getBoolean(activity, "yindao", false);
			if (!yindao) {
				EventbusYinDaoEntity entity = new EventbusYinDaoEntity();
				EventBus.getDefault().post(entity);
				PreferenceUtils.putBoolean(activity, "yindao", true);
			}
		}
		// Also runs when mainEntity is null, which leaves an empty subject list and hides the
		// error layout.
		updateAdapter();
	}

	private void updateAdapter() {
		// These clears matter only when mainEntity is null, since the lists are otherwise replaced
		// by the entity's own lists. In that case buildSubjects gets empty input.
		dones.clear();
		objects.clear();
		groups.clear();
		if (mainEntity != null) {
			groups = mainEntity.getMsbTitleGroups();
			filterNewGroups();
			objects = mainEntity.getMsbTitleTypes();
			dones = mainEntity.getMsbUsersTitle();
			// Records with title group id 732 are collected only for the log line below and do not
			// affect the list.
			ArrayList<DoneEntity> nos = new ArrayList<DoneEntity>();
			for (int i = 0; i < dones.size(); i++) {
				if (dones.get(i).getTitleGroupId() == 732) {
					nos.add(dones.get(i));
				}
			}
			Log.e("", "" + nos.toString());
		}

		// The field is replaced here; showRequestError reads its size to choose between a toast
		// and the cache fallback.
		subjects = buildSubjects();
		// The list is filled now, so an error shown by an earlier failed load goes.
		errorLayout.setVisibility(View.GONE);
		if (adapter == null) {
			adapter = new SubjectAdapter(getActivity(), subjects);
			adapter.setActionListener(this);
			listView.setAdapter(adapter);
		} else {
			adapter.updateSubjects(subjects);
		}
	}

	
	
	// 跳过与已记录的分组相同的项,并记录最后保留的分组
	private void filterNewGroups() {
		// Each kept group overwrites the stored pair, so a group matching the one kept just before
		// it is dropped. The pair is cleared first, so it does not carry over from an earlier load.
		editor.clear().commit();
		ArrayList<ObjectGroupEntity> list=new ArrayList<ObjectGroupEntity>();
		for (int i = 0; i < groups.size(); i++) {
			if(preferences.getInt("subject_id", -1)==groups.get(i).getId()&&preferences.getInt("subject_classid", -1)==groups.get(i).getClassId()){
			}else{
				list.add(groups.get(i));
				editor.putInt("subject_id", groups.get(i).getId());
				editor.putInt("subject_classid", groups.get(i).getClassId());
				editor.commit();
			}
		}
		groups.clear();
		groups.addAll(list);
	}

	private void loadCachedOrError(int errorCode) {
		// Gson.fromJson returns null for a null string, so a class with nothing cached leads to
		// the error branch.
		String cacheJson = cache.getAsString(classId + "");
		Type type = new TypeToken<MainEntity>() {
		}.getType();
		mainEntity = new Gson().fromJson(cacheJson, type);
		if (mainEntity != null) {
			updateAdapter();
		} else {
			// Codes 0 and 1 show the same generic message, 3 shows the no-network text and 2 the
			// no-resinfo text. Any other code shows no layout, but the retry action is still
			// attached.
			if (errorCode == 0) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(getString(R.string.requesterror));
			} else if (3 == errorCode) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(getString(R.string.requesterror_nonet));
			} else if (2 == errorCode) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(getString(R.string.requesterror_noresinof));
			} else if (1 == errorCode) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(getString(R.string.requesterror));
			}
			retryRequest();
		}
	}

	/**
	 * 按分组构造科目列表,每个科目附带所属题型与已做记录.
	 */
	private ArrayList<SubjectEntity> buildSubjects() {
		// This local list shadows the subjects field; the caller assigns the returned list to it.
		ArrayList<SubjectEntity> subjects = new ArrayList<SubjectEntity>();
		// A null or empty group list yields an empty result.
		if (groups != null && groups.size() > 0) {
			for (int i = 0; i < groups.size(); i++) {
				SubjectEntity subject = new SubjectEntity();
				ArrayList<ObjectEntity> groupObjects = new ArrayList<ObjectEntity>();
				ArrayList<DoneEntity> groupDones = new ArrayList<DoneEntity>();
				subject.setId(groups.get(i).getId());
				subject.setClassId(groups.get(i).getClassId());
				subject.setClassTypeId(groups.get(i).getClassTypeId());
				subject.setName(groups.get(i).getName());
				subject.setOrder(groups.get(i).getOrder());
				subject.setOrderTime(groups.get(i).getOrderTime());
				subject.setTiCount(groups.get(i).getTiCount());
				subject.setType(groups.get(i).getType());
				// Types are matched to a group by titleGroupId. If the objects list is null or
				// empty, the subject gets no objects at all, not even the two fixed entries.
				if (objects != null && objects.size() > 0) {
					for (int j = 0; j < objects.size(); j++) {
						if (objects.get(j).getTitleGroupId() == groups.get(i)
								.getId()) {
							groupObjects.add(objects.get(j));
						}
					}
					// Two entries carrying only a name are appended after each group's matching
					// types.
					ObjectEntity teacherComment = new ObjectEntity();
					teacherComment.setName("老师评语");
					ObjectEntity rateTeacher = new ObjectEntity();
					rateTeacher.setName("评价老师");
					groupObjects.add(teacherComment);
					groupObjects.add(rateTeacher);
					subject.setObjects(groupObjects);
				}
				// Done records are matched by titleGroupId, and setDones is called only when at
				// least one record matches.
				if (dones != null && dones.size() > 0) {
					for (int j = 0; j < dones.size(); j++) {
						if (dones.get(j).getTitleGroupId() == groups.get(i).getId()) {
							groupDones.add(dones.get(j));
						}
					}
					if (groupDones != null && groupDones.size() > 0) {
						// At most one record is dropped. With 3 matching types plus the 2 fixed
						// entries, groupObjects has 5: 6 records become 5, and 7 become 6. With no
						// objects, groupObjects is empty and any record list loses one.
						if(groupDones.size()>groupObjects.size()){
							groupDones.remove(groupDones.size()-1);
						}
						subject.setDones(groupDones);
					}
				}
				subjects.add(subject);
			}
		}
		return subjects;
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showRequestError(Throwable t, int errorCode, int source) {
		listView.onRefreshComplete();
		// While subjects are already shown, an error leaves them in place; only code 3 adds a
		// toast.
		if (subjects != null && subjects.size() > 0) {
			if (errorCode == 0) {

			} else {
				if (3 == errorCode) {
					ToastUtil.showToast(activity, "加载失败，请检查网络后重试");
				}
			}
		} else {
			// With an empty list, codes 0, 1 and 3 fall back to the cache. Code 2 shows a fixed
			// message without checking the cache. Other codes only end the refresh.
			if (errorCode == 0) {
				loadCachedOrError(errorCode);
			} else {
				if (3 == errorCode) {
					loadCachedOrError(errorCode);
				} else if (2 == errorCode) {
					errorLayout.setVisibility(View.VISIBLE);
					errorText.setText("老师未创建课程");
					retryRequest();
				} else if (1 == errorCode) {
					loadCachedOrError(errorCode);
				}
			}
		}
	}

}
