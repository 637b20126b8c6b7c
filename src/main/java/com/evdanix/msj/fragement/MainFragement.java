/*
 * Drives the main screen: it first checks with the server whether the saved device marker still
 * holds the login, then loads the user's classes, keeps only VIP ones, picks a current class and
 * shows its categories as at most three pager pages. Presenter callbacks (showBanJiList,
 * showCategoryList, showMessageList, showRequestError) advance the flow, and loadCategories and
 * loadMessages must run after currentClass is set. When a request fails, the last good class list
 * and category list are read back from DataCache, keyed by user id and by classId+"cate".
 * Forced-logout and class-expiry dialogs end in clearing the login and reopening the login screen,
 * and the forum red dot is kept in preferences so onResume can restore it.
 */
package com.evdanix.msj.fragement;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.astuetz.PagerSlidingTabStrip;
import com.jakewharton.rxbinding.view.RxView;
import com.evdanix.msj.ClickAction;
import com.evdanix.msj.R;
import com.evdanix.msj.cache.DataCache;
import com.evdanix.msj.application.MyAppLike;
import com.evdanix.msj.db.AppDatabase;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.BanJiEntity;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.CategoryEntity;
import com.evdanix.msj.entity.DialogMessageEntity;
import com.evdanix.msj.entity.EventbusnewsEntity;
import com.evdanix.msj.entity.MessageEntity;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.fragement.mian.presenter.BanJiPresenter;
import com.evdanix.msj.fragement.mian.view.ListDataView;
import com.evdanix.msj.fragement.mian.view.ShaChangDianBingFragment_;
import com.evdanix.msj.fragements.BaseFragment;
import com.evdanix.msj.http.ApiClient;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.util.PreferenceUtils;
import com.evdanix.msj.util.StringUtils;
import com.evdanix.msj.view.BanJiPopupWindow;
import com.evdanix.msj.view.CustomViewDialog;
import com.evdanix.msj.view.NoScrollViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment(R.layout.fragement_main)
public class MainFragement extends BaseFragment implements ListDataView {

	@ViewById(R.id.rl_middle)
	RelativeLayout middleLayout;   // 中间班级区域
	@ViewById(R.id.textview_action_title)
	TextView titleText;   // 当前班级名称
	@ViewById(R.id.xiala)
	ImageView dropDownArrow;  // 倒三角
	@ViewById(R.id.img_main_forum)
	ImageView forumImage;    // 论坛按钮
	@ViewById(R.id.cet_title_bar_iv_imagered)
	ImageView redDotImage;   // 论坛小红点
	@ViewById(R.id.img_action_words)
	RelativeLayout actionWordsLayout;  // 消息列表入口
	@ViewById(R.id.main_tabs)
	PagerSlidingTabStrip tabStrip;   // tab标题容器
	@ViewById(R.id.main_viewPager)
	NoScrollViewPager viewPager;  // 课程 练习 分享 容器
	@ViewById(R.id.rl_erro_conn)
	RelativeLayout errorLayout;  // 错误提示
	@ViewById(R.id.tv_error)
	TextView errorText;   // 错误提示
	@ViewById(R.id.tv_error_again)
	TextView retryText;    // 重试按钮


	/**
	 * Holds one title per entry of categories, in the same order, because the adapter takes its
	 * page count and page titles from here.
	 */
	private ArrayList<String> tabTitles = new ArrayList<String>();
	/**
	 * Replaced as a whole by showCategoryList or loadCachedCategories, then regrouped by
	 * sortCategoriesByType; getItem indexes into it by page position.
	 */
	private ArrayList<CategoryEntity> categories = new ArrayList<CategoryEntity>();
	private ArrayList<BanJiEntity> allClasses = new ArrayList<BanJiEntity>();  // 所有的班级
	/**
	 * Holds only the classes whose vip flag is 1; it feeds the class picker, the per-user cache,
	 * and onResume's choice to refresh messages.
	 */
	private ArrayList<BanJiEntity> vipClasses = new ArrayList<BanJiEntity>();   // vip班级
	private ArrayList<MessageEntity> messages = new ArrayList<MessageEntity>();   // 消息列表
	private List<String> titleBuffer = new ArrayList<String>();

	private FragmentManager childFragmentManager;
	/**
	 * Created only inside the checkSingleLogin callbacks, so it stays null until that request has
	 * answered one way or the other.
	 */
	BanJiPresenter classPresenter;

	BanJiPopupWindow classPopup;  // 班级选择器

	CategoryPagerAdapter pagerAdapter;
	/**
	 * Stays null until updateClassView or the picker sets it; the message entry and the retry
	 * handler both test it before use.
	 */
	private BanJiEntity currentClass;

	DataCache dataCache;

	CustomViewDialog forceLogoutDialog;// 被强制退出对话框
	CustomViewDialog banjiOvertimeDialog;
	CustomViewDialog teacherPraiseDialog;

	private boolean classSelected = false;  // 用户是否选择了班级
	private SharedPreferences prefs;

	/**
	 * Runs once the views are injected; the login check it starts is what eventually creates the
	 * presenter and loads the classes.
	 */
	@AfterViews
	public void initViews() {
		dataCache = DataCache.getInstance(getActivity());

		childFragmentManager = getChildFragmentManager();

		actionWordsLayout.setVisibility(View.VISIBLE);
		// A limit of 3 keeps every page alive, since getCount never returns more than three pages.
		viewPager.setOffscreenPageLimit(3);

		checkSingleLogin();  // 请求服务器检测是否有用户从其他设备登录

		RxView.clicks(actionWordsLayout).subscribe(new ClickAction() {
			@Override
			public void onClick() {
				// 进入消息列表页面  (带着班级id); 班级加载前没有消息列表
				if (currentClass != null) {
					ActivityLauncher.openMessage(getActivity(),currentClass.getClassId());
				}
			}
		});
	}

	/**
	 * The teacher-praise flag and the red-dot flag are both read from preferences, so state set
	 * while the screen was hidden shows up on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(PreferenceUtils.getBoolean(getActivity(),"ishaveteacherprise",false)){
			fetchDialogMessage(getActivity());
			// Cleared as soon as the request starts, so the praise popup is fetched once per time
			// the flag is set, whether or not the request succeeds.
			PreferenceUtils.putBoolean(getActivity(),"ishaveteacherprise",false);
		}

		// 小红点控制
		if(PreferenceUtils.getBoolean(getActivity(), PreferenceUtils.redDotKey,false)){
			redDotImage.setVisibility(View.VISIBLE);
		}else{
			redDotImage.setVisibility(View.GONE);
		}
		// 请求论坛消息个数
		if (vipClasses != null && vipClasses.size() > 0){
			loadClassMessages();

		}
	}

	/**
	 * 获取优秀教师弹窗信息
	 * @param context
	 */
	private void fetchDialogMessage(final Context context) {
		ApiClient.getMsjService().getAlterMassageList(UserDao.getInstance().getUserId(true)).enqueue(new Callback<BaseModle<DialogMessageEntity>>() {
			@Override
			public void onResponse(Call<BaseModle<DialogMessageEntity>> call, Response<BaseModle<DialogMessageEntity>> response) {
				// A null body shows the failure toast; a body whose two text lists are both
				// missing or empty shows nothing.
				if(response.body() != null){
					DialogMessageEntity dialogMessage = response.body().getResInfo();
					// Styled text wins over plain text; showTeacherPraise applies the same order
					// when choosing what to render.
					if(dialogMessage != null && dialogMessage.getMassageStyleText() != null && dialogMessage.getMassageStyleText().size() > 0){
						showTeacherPraise(context, dialogMessage);
					}else if(dialogMessage != null && dialogMessage.getMassageText() != null && dialogMessage.getMassageText().size() > 0) {
						showTeacherPraise(context, dialogMessage);
					}
				}else {
					ToastUtil.showToast(context, context.getString(R.string.msj_getmessagefailed));
				}
			}

			@Override
			public void onFailure(Call<BaseModle<DialogMessageEntity>> call, Throwable t) {
				ToastUtil.showToast(context, "失败了");
			}
		});
	}

	// 显示优秀教师对话框
	private void showTeacherPraise(final Context context, final DialogMessageEntity dialogMessage) {
		// The dialog field is never reset, so the popup appears at most once per fragment
		// instance; it also needs a live user and a current foreground activity.
		if (teacherPraiseDialog == null && UserDao.getInstance().hasAliveUser() && MyAppLike.currentActivity != null) {
			teacherPraiseDialog = new CustomViewDialog(MyAppLike.currentActivity, R.layout.mark_teacherpraise);
			// Showing the praise popup also turns on the stored red-dot flag, which onResume reads
			// later.
			PreferenceUtils.putBoolean(context, PreferenceUtils.redDotKey, true);
			teacherPraiseDialog.show();
			final WebView praiseWebView = (WebView) teacherPraiseDialog.findViewById(R.id.wevview_praise);
			final LinearLayout noticeLayout = (LinearLayout) teacherPraiseDialog.findViewById(R.id.ll_tongzhi);

			// 加载文本模式
			if(dialogMessage != null && dialogMessage.getMassageStyleText() != null && dialogMessage.getMassageStyleText().size() > 0){
				// Styled pieces are joined as HTML as they are; for example "<b>A</b>" and "B"
				// become "<b>A</b>B".
				String styleText = "";
				for(int i=0; i<dialogMessage.getMassageStyleText().size(); i++){
					styleText = styleText + dialogMessage.getMassageStyleText().get(i);
				}
				praiseWebView.loadDataWithBaseURL ( "about:blank", styleText, "text/html", "utf-8", null );
			}else if(dialogMessage != null && dialogMessage.getMassageText() != null && dialogMessage.getMassageText().size() > 0) {
				String normaltText = "";
				for(int i=0; i<dialogMessage.getMassageText().size(); i++){
					String stringData = dialogMessage.getMassageText().get(i);
					// Plain pieces have each newline turned into <br/>, so "a\nb" renders on two
					// lines once loaded as text/html.
					stringData = stringData.replace("\n", "<br/>");
					normaltText = normaltText + stringData;
				}
				praiseWebView.loadDataWithBaseURL ( "about:blank", normaltText, "text/html", "utf-8", null );
			}

			// Tapping the notice opens the teacher scoring screen with the message's title and
			// ids, or toasts when that data is absent, and closes the dialog in every case.
			noticeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialogMessage != null && dialogMessage.getMsbMassage() != null){
						if(dialogMessage.getMsbMassage() != null){
							ActivityLauncher.openScoreTeacher(MyAppLike.currentActivity, dialogMessage.getMsbMassage().getTitle(),
									dialogMessage.getMsbMassage().getTeacherId(),dialogMessage.getMsbMassage().getTitleGroupId(), dialogMessage.getMsbMassage().getUserGroupId(),false, 0);
						}else {
							ToastUtil.showToast(context, context.getString(R.string.msj_getteacherpraise_field));
						}
					}else {
						ToastUtil.showToast(context, context.getString(R.string.msj_getteacherpraise_field));
					}
					teacherPraiseDialog.dismiss();
				}
			});

			// Not cancelable, so the notice tap is the only way to close it.
			teacherPraiseDialog.setCancelable(false);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so onEvent receives events for the whole
		// life of the fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	/**
	 * 监听EventbusnewsEntity事件(消除提示小红点)
	 * @param eventbusnewsEntity
     */
	public void onEvent(EventbusnewsEntity eventbusnewsEntity){
		PreferenceUtils.putBoolean(getActivity(), PreferenceUtils.redDotKey, false);
		redDotImage.setVisibility(View.GONE);
	}

	// 加载班级消息,包括应用消息和论坛消息
	private void loadClassMessages() {
		// Both ids are turned into strings by concatenation; this needs currentClass and
		// classPresenter already set.
		classPresenter.loadMessages(""+currentClass.getClassId(),""+UserDao.getInstance().getUserId(true),this);
	}

	// 检验是否从其他设备登录过
	private void checkSingleLogin() {
		showLoading();
		// The marker defaults to an empty string when none was saved; logout writes it back to
		// empty.
		prefs = getActivity().getSharedPreferences("SINGLEMAC", Context.MODE_PRIVATE);
		String mac = prefs.getString("single_mac", "");
		Call<BaseModle<String>> call = ApiClient.getUserService().keepStatus("" + UserDao.getInstance().getUserId(true), mac);
		call.enqueue(new Callback<BaseModle<String>>() {
			@Override
			public void onResponse(Call<BaseModle<String>> call, Response<BaseModle<String>> response) {
				if (response != null && response.body() != null) {
					// State 0 means the login is still valid: only then does the normal class
					// loading start, and the loading indicator stays up until a presenter callback
					// hides it.
					if (response.body().getState() == 0) {    // 正常登录
						// 按照正常流程加载数据
						classPresenter = new BanJiPresenter(getActivity(), true, MainFragement.this); // 创建presenter
						classPresenter.loadBanJis(""+UserDao.getInstance().getUserId(true),MainFragement.this);  // 开始初始化
					} else {    // 被人从其他设备登录,强制退出
						if (UserDao.getInstance().hasAliveUser()) {
							showForceLoginout(getActivity());
						} else {
							showOvertimeAndExit(getActivity());
						}
					}
				} else {
					hideLoading();
					if (UserDao.getInstance().hasAliveUser()) {
						showForceLoginout(getActivity());
					} else {
						showOvertimeAndExit(getActivity());
					}
				}
			}

			@Override
			public void onFailure(Call<BaseModle<String>> call, Throwable t) {
				// On a network failure loading still goes ahead, so the cache fallbacks in
				// showRequestError can fill the screen offline.
				classPresenter = new BanJiPresenter(getActivity(), true, MainFragement.this); // 创建presenter
				classPresenter.loadBanJis("" + UserDao.getInstance().getUserId(true), MainFragement.this);  // 开始初始化
				hideLoading();
				// A message containing "No address" is reported as a connection failure; any other
				// failure is reported as failed authentication.
				if (t.getMessage() != null && t.getMessage().contains("No address")) {
					showToast("网络连接失败");
				} else {
					showToast("身份验证失败");
				}
			}
		});
	}

	/**
	 * 被强制退出弹框
	 * @param context
	 */
	private void showForceLoginout(final Context context) {
		// Shown at most once per fragment, since the field is never cleared; confirming runs
		// logout with the foreground activity.
		if (forceLogoutDialog == null && UserDao.getInstance().hasAliveUser() && MyAppLike.currentActivity != null) {
			forceLogoutDialog = new CustomViewDialog(MyAppLike.currentActivity, R.layout.force_loginout);
			forceLogoutDialog.show();
			TextView commitButton = (TextView) forceLogoutDialog.findViewById(R.id.tv_commit);
			commitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logout(context, MyAppLike.currentActivity);
				}
			});
			forceLogoutDialog.setCancelable(false);
		}
	}

	/**
	 * 班级过期逻辑(提示弹框)
	 * @param context
     */
	private void showBanjiOvertime(final Context context) {
		// Shares banjiOvertimeDialog with showOvertimeAndExit, so whichever of the two runs first
		// is the only one that can appear.
		if (banjiOvertimeDialog == null && UserDao.getInstance().hasAliveUser() && MyAppLike.currentActivity != null) {
			banjiOvertimeDialog = new CustomViewDialog(MyAppLike.currentActivity, R.layout.banji_overtime);
			banjiOvertimeDialog.show();
			TextView commitButton = (TextView) banjiOvertimeDialog.findViewById(R.id.tv_commit_banjiovertime);
			commitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logout(context, MyAppLike.currentActivity);
				}
			});
			banjiOvertimeDialog.setCancelable(false);
		}
	}

	/**
	 * 不合理逻辑(提示弹框)
	 * @param activity
     */
	private void showOvertimeAndExit(final Activity activity) {
		// Unlike showBanjiOvertime it needs no live user, and confirming only opens the login
		// screen and finishes, without clearing stored data.
		if (banjiOvertimeDialog == null && MyAppLike.currentActivity != null) {
			banjiOvertimeDialog = new CustomViewDialog(MyAppLike.currentActivity, R.layout.banji_overtime);
			banjiOvertimeDialog.show();
			TextView commitButton = (TextView) banjiOvertimeDialog.findViewById(R.id.tv_commit_banjiovertime);
			commitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityLauncher.openForceLogin(activity);
					activity.finish();
				}
			});
			banjiOvertimeDialog.setCancelable(false);
		}
	}

	// 登出当前账号
	private void logout(final Context context, final Activity activity) {
						// jpush退出登录逻辑
						JPushInterface.setAlias(context, "", new TagAliasCallback() {
							@Override
							public void gotResult(int responseCode, String alias, Set<String> tags) {
								// The alias change completes asynchronously; its callback only
								// logs the result code and alias.
								LogUtils.e("[MyReceiver]---tag设置" + responseCode + "s:" + alias);
							}
						});

						prefs = context.getSharedPreferences("SINGLEMAC", Context.MODE_PRIVATE);
						// commit writes synchronously, so the marker is already empty when the
						// activity finishes below.
						prefs.edit().putString("single_mac", "").commit();

						// Dropping the User table removes the stored login; any exception is
						// swallowed so the logout still reaches the login screen.
						try {
							AppDatabase.getDb().dropTable(User.class);
						} catch (Exception e) {
						}

						// Whichever dialog is showing is dismissed before the activity finishes.
						if (forceLogoutDialog != null && forceLogoutDialog.isShowing()) {
							forceLogoutDialog.dismiss();
						} else if (banjiOvertimeDialog != null && banjiOvertimeDialog.isShowing()) {
							banjiOvertimeDialog.dismiss();
						}
						ActivityLauncher.openForceLogin(activity);
						activity.finish();
	}


	/**
	 * 显示班级选择器
	 */
	private void showClassPicker() {
		// throttleFirst lets through one click per two seconds, so a quick double tap opens a
		// single popup; each click builds a new popup over the current vipClasses.
		RxView.clicks(middleLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new ClickAction() {
			@Override
			public void onClick() {
				classPopup = new BanJiPopupWindow(getActivity(), vipClasses);
				classPopup.setSelectListener(new BanJiPopupWindow.BanJiSelectListener() {
					@Override
					public void onBanJiSelected(BanJiEntity entity) {
						// Selection sets currentClass before loadCategories and loadClassMessages
						// run, since both read it; it also stores the class id and sku for other
						// screens.
						currentClass = entity;

						UserDao.getInstance().saveClassId(currentClass.getClassId());
						PreferenceUtils.putString(activity, "currentClassSkuId", currentClass.getSkuId());
						titleText.setText(currentClass.getClassNo());

						// 加载该班级对应的所有标签页
						classPresenter.loadCategories("" + currentClass.getClassTypeId(), MainFragement.this);
						classPopup.dismiss();

						classSelected = true;
						// 加载班级的论坛、通知数据
						loadClassMessages();
					}
				});
				classPopup.showAsDropDown(middleLayout);
			}
		});
		// The retry text forwards its click to errorLayout, which runs the subscription added by
		// showRetryError.
		RxView.clicks(retryText).subscribe(new ClickAction() {
			@Override
			public void onClick() {
				errorLayout.performClick();
			}
		});
	}

	/**
	 * 加载班级对应的所有标签页
	 */
	private void setupViewPager() {

		// The adapter is created once; later class switches only notify it, and POSITION_NONE in
		// the adapter then rebuilds every page.
		if (pagerAdapter == null) {
			pagerAdapter = new CategoryPagerAdapter(childFragmentManager);
			viewPager.setAdapter(pagerAdapter);
			tabStrip.setViewPager(viewPager);
		} else {
			pagerAdapter.notifyDataSetChanged();
			tabStrip.notifyDataSetChanged();
		}
		
		styleTabs();
	}


	/**
	 * tabs样式
	 */
	private void styleTabs() {
		tabStrip.setDividerColor(Color.TRANSPARENT);
		tabStrip.setIndicatorColor(Color.parseColor("#ffffff"));
		tabStrip.setTabBackground(0);
		// 15 and 2 are dp values converted to pixels for the current screen density.
		tabStrip.setTextSize(DensityUtil.dip2px(getActivity(), 15));
		tabStrip.setTextColor(Color.parseColor("#e4eaf6"));
		tabStrip.setUnderlineHeight(0);
		tabStrip.setIndicatorHeight(DensityUtil.dip2px(getActivity(), 2));
		tabStrip.setTabPaddingLeftRight(20);
		tabStrip.setShouldExpand(true);
	}


	/**
	 * tab Adapter
	 */
	class CategoryPagerAdapter extends FragmentStatePagerAdapter {

		public CategoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Maps category type 0, 1 and 2 to the course, practice and share fragments, passing the
		 * current class ids; the argument keys differ per fragment and must match what each one
		 * reads.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			// 加载课程
			if (categories.get(position).getType() == 0) {
				f = new SubjectFragement_();
				Bundle bundle = new Bundle();
				bundle.putInt("classid", currentClass.getClassId());
				f.setArguments(bundle);
			}
			// 加载练习
			if (categories.get(position).getType() == 1) {
				f = new ShaChangDianBingFragment_();
				Bundle bundle = new Bundle();
				bundle.putInt("classTypeId", currentClass.getClassTypeId());
				f.setArguments(bundle);
			}
			// 加载分享
			if (categories.get(position).getType() == 2) {
				f = new VideoShareFragement_();
				Bundle bundle = new Bundle();
				bundle.putInt("classtype", currentClass.getClassTypeId());
				f.setArguments(bundle);
			}
			return f;
		}

		@Override
		public int getCount() {
			// Capped at three: five titles still give three pages, so categories after the third
			// have no page.
			return tabTitles.size() > 3 ? 3 : tabTitles.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so switching
			// class reloads the pages with the new ids.
			return POSITION_NONE; // 是PagerAdapter的一个常量
		}
	}

	/**
	 * 加载该用户的班级
	 * @param model
	 */
	@Override
	public void showBanJiList(BaseModle<List<BanJiEntity>> model) {
		// If the user has no classes at all, the class-expired dialog is shown, yet
		// updateClassView still runs and shows the empty-state error.
		allClasses = (ArrayList<BanJiEntity>) model.getResInfo();  // 该用户的所有班级
		vipClasses = new ArrayList<BanJiEntity>();  // 读取缓存失败时可能为null
		if (allClasses != null && allClasses.size() > 0) {
			for (int i = 0; i < allClasses.size(); i++) {   // 筛选VIP班级
				// Only vip==1 classes survive: flags 1, 0, 1 yield two classes, which enables the
				// picker.
				if (allClasses.get(i).getVip() == 1) {
					vipClasses.add(allClasses.get(i));
				}
			}
		} else {
			hideLoading();
			showBanjiOvertime(getActivity());
		}

		if (vipClasses.size() >= 1) {
			errorLayout.setVisibility(View.GONE);
			// The cached JSON is replaced only when at least one VIP class was found, so an empty
			// answer keeps the last good list.
			dataCache.remove("" + UserDao.getInstance().getUserId(true));
			dataCache.put("" + UserDao.getInstance().getUserId(true), new Gson().toJson(vipClasses));
		}
		updateClassView();
	}

	//  从本地缓存读取班级
	private void loadCachedClasses(int indexError) {
		// Reads the list that showBanJiList cached for this user; Gson returns null for a missing
		// entry, which falls to the error branch.
		String json = dataCache.getAsString("" + UserDao.getInstance().getUserId(true));
		Type type = new TypeToken<List<BanJiEntity>>() {
		}.getType();
		vipClasses = new Gson().fromJson(json, type);
		if (vipClasses != null && vipClasses.size() > 0) {
			errorLayout.setVisibility(View.GONE);
			updateClassView();
		} else {
			hideLoading();
			// Codes 0 and 1 show the generic request error, 3 the no-network text and 2 the
			// no-data text, each with a retry label.
			if (0 == indexError) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(getString(R.string.requesterror));
				retryText.setVisibility(View.VISIBLE);
				retryText.setText("点击重试");
			} else if (3 == indexError) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(getString(R.string.requesterror_nonet));
				retryText.setVisibility(View.VISIBLE);
				retryText.setText("点击重试");
			} else if (2 == indexError) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(getString(R.string.requesterror_noresinof));
				retryText.setVisibility(View.VISIBLE);
				retryText.setText("点击重试");
			} else if (1 == indexError) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(getString(R.string.requesterror));
				retryText.setVisibility(View.VISIBLE);
				retryText.setText("点击重试");
			}
			// Arms the error area so that a tap reloads the classes, or the categories once a
			// class exists.
			showRetryError();
		}
	}

	/**
	 * 更新班级View
	 */
	private void updateClassView() {
		// With several VIP classes the first becomes current and is marked selected, and the
		// picker is enabled.
		if (vipClasses.size() > 1) {
			// 大于1个VIP班级，可以点击进入下拉列表，小箭头出现
			middleLayout.setClickable(true);
			dropDownArrow.setVisibility(View.VISIBLE);
			// 顶部显示第一个班级的名字
			titleText.setText(vipClasses.get(0).getClassNo());
			vipClasses.get(0).setSelected(true);
			currentClass = vipClasses.get(0);
			// 加载当前班级(currentClass中存储的元素)下对应的所有Category
			classPresenter.loadCategories("" + currentClass.getClassTypeId(), this);

			UserDao.getInstance().saveClassId(vipClasses.get(0).getClassId());
			PreferenceUtils.putString(activity, "currentClassSkuId", vipClasses.get(0).getSkuId());
			// 加载班级论坛和消息
			loadClassMessages();
			// 显示班级选择器
			showClassPicker();
		} else if (vipClasses.size() == 1) {
			// 等于1个VIP班级，不可以点击进入下拉列表，小箭头不出现
			middleLayout.setClickable(false);
			dropDownArrow.setVisibility(View.GONE);
			titleText.setText(vipClasses.get(0).getClassNo());
			currentClass = vipClasses.get(0);
			// 加载当前班级(currentClass中存储的元素)下对应的所有Category
			classPresenter.loadCategories("" + currentClass.getClassTypeId(), this);
			UserDao.getInstance().saveClassId(vipClasses.get(0).getClassId());
			PreferenceUtils.putString(activity, "currentClassSkuId", vipClasses.get(0).getSkuId());
			// 加载班级论坛和消息
			loadClassMessages();
			selectClass(0);
		} else {
			// 隐藏右下角小箭头
			middleLayout.setClickable(false);
			dropDownArrow.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);   // 加载过程中显示错误信息,隐藏TabLayout和ViewPager
			showRetryError();
			errorText.setText(getString(R.string.banjiovertime));
			hideLoading();
		}

	}

	/**
	 * 选中班级
	 * 
	 * @param position
	 */
	private void selectClass(int position) {
		// Marks only the given position: position 0 in three classes gives true, false, false.
		for (int i = 0; i < vipClasses.size(); i++) {
			if (i == position) {
				vipClasses.get(i).setSelected(true);
			} else {
				vipClasses.get(i).setSelected(false);
			}
		}
	}

	/**
	 * 加载课程数据
	 * @param model
	 */
	@Override
	public void showCategoryList(BaseModle<List<CategoryEntity>> model) {
		// The list is cached per class under classId+"cate" so loadCachedCategories can restore it
		// after a failed request.
		categories = (ArrayList<CategoryEntity>) model.getResInfo();  // 所有类别：课程 练习 分享
		if (categories != null && categories.size() > 0) {
			tabTitles.clear();
			dataCache.remove(currentClass.getClassId() + "cate");
			dataCache.put(currentClass.getClassId() + "cate", new Gson().toJson(categories));
			errorLayout.setVisibility(View.GONE);  // 加载过程中显示错误信息,隐藏TabLayout和ViewPager

			// 根据当前ViewPager要显示的page数量,生成Tab标题集合
			buildTabs();
		} else {
			// An empty category list hides the retry text, leaving only the no-data message.
			errorLayout.setVisibility(View.VISIBLE); // 加载过程中显示错误信息,隐藏TabLayout和ViewPager
			retryText.setVisibility(View.GONE);
			errorText.setText(getString(R.string.requesterror_noresinof));
		}
	}

	/**
	 * 错误显示
	 */
	private void showRetryError() {
		// A tap shows loading and retries the earlier failed step: the class list when no class is
		// chosen yet, otherwise that class's categories.
		RxView.clicks(errorLayout).subscribe(new ClickAction() {
			@Override
			public void onClick() {
				// 正在加载
				showLoading();
				if (currentClass == null) {  // 班级还未加载
					classPresenter.loadBanJis("" + UserDao.getInstance().getUserId(true), MainFragement.this);
				} else {  // 加载课程数据
					classPresenter.loadCategories("" + currentClass.getClassTypeId(), MainFragement.this);
				}
			}
		});
	}

	/**
	 * 显示消息
	 * @param model
     */
	@Override
	public void showMessageList(BaseModle<List<MessageEntity>> model) {
		// Any message of type 0 (forum) turns the red dot on and stores it: types 1, 0, 1 give a
		// dot, types 1, 1 clear it.
		messages = (ArrayList<MessageEntity>) model.getResInfo();
		boolean isUnread = false;
		if (messages != null && messages.size() > 0) {
			for (int i = 0; i < messages.size(); i++) {   // 遍历论坛和新闻消息
				if (messages.get(i).getType() == 0) {   // 论坛消息
					redDotImage.setVisibility(View.VISIBLE);
					PreferenceUtils.putBoolean(getActivity(), PreferenceUtils.redDotKey, true);
					isUnread = true;
				}
			}

			if(!isUnread){
				redDotImage.setVisibility(View.GONE);
				PreferenceUtils.putBoolean(getActivity(), PreferenceUtils.redDotKey, false);
			}
		} else {
			PreferenceUtils.putBoolean(getActivity(), PreferenceUtils.redDotKey, false);
			redDotImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据当前ViewPager要显示的page数量,生成Tab标题集合
     */
	private void buildTabs() {
		// Titles are taken after sorting, so the tab order matches the page order. Categories with
		// empty names get an empty title, so every page keeps its own.
		if (categories != null && categories.size() > 0) {
			sortCategoriesByType();
			tabTitles.clear();
			for (int i = 0; i < categories.size(); i++) {
				if (!StringUtils.isEmpty(categories.get(i).getName())) {
					tabTitles.add(categories.get(i).getName());
				} else {
					tabTitles.add("");
				}
			}
			// Runs only after tabTitles is rebuilt, because the adapter reads its size and
			// entries.
			setupViewPager();
		}
	}

	/**
	 * 可能不只三个Page，但是只保留三个需要的Page
	 */
	private void sortCategoriesByType() {
		// Regroups categories in type order 0, 1, 2 and keeps input order within each type; other
		// types are dropped, so 2, 0, 5, 1, 0 becomes 0, 0, 1, 2.
		ArrayList<CategoryEntity> list = new ArrayList<>();
		list.addAll(categories);
		categories.clear();

		// 课程
		for (int m = 0; m < list.size(); m++) {
			if (list.get(m).getType() == 0) {
				categories.add(list.get(m));
			}
		}
		// 专业摄影演播
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType() == 1) {
				categories.add(list.get(i));
			}
		}
		// 分享
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).getType() == 2) {
				categories.add(list.get(j));
			}
		}
	}

	/**
	 * 本地获取TabTitle数据集合
	 * @param indexError   错误类型
     */
	private void loadCachedCategories(int indexError) {
		// Loading is hidden first because both outcomes end the request; the cache key needs
		// currentClass, which loadCategories callers have already set.
		hideLoading();
		String json = dataCache.getAsString(currentClass.getClassId() + "cate");   // 每个班级
		Type type = new TypeToken<List<CategoryEntity>>() {
		}.getType();
		categories = new Gson().fromJson(json, type);
		if (categories != null && categories.size() > 0) {
			errorLayout.setVisibility(View.GONE);
			buildTabs();
		} else {
			if (0 == indexError) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(getString(R.string.requesterror));
				retryText.setVisibility(View.VISIBLE);
				retryText.setText("点击重试");
			} else if (3 == indexError) {
				errorLayout.setVisibility(View.VISIBLE);
				retryText.setVisibility(View.GONE);
				errorText.setText(getString(R.string.requesterror_nonet));
				retryText.setVisibility(View.VISIBLE);
				retryText.setText("点击重试");
			} else if (2 == indexError) {
				// Code 2 leaves the retry text hidden, while the other codes show the retry label.
				errorLayout.setVisibility(View.VISIBLE);
				retryText.setVisibility(View.GONE);
				errorText.setText(getString(R.string.requesterror_noresinof));
			} else if (1 == indexError) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(getString(R.string.requesterror));
				retryText.setVisibility(View.VISIBLE);
				retryText.setText("点击重试");
			}
			// This toast appears on every cache miss, whatever the error code.
			ToastUtil.showToast(activity, "无网络连接");
			showRetryError();
		}
	}

	@Override
	public void showLoading() {
		super.showLoading();
	}

	@Override
	public void hideLoading() {
		super.hideLoading();
	}

	@Override
	public void showRequestError(Throwable e, int indexError, int source) {
		// Source 1 is the class request: codes 0, 1 and 3 fall back to the cached classes, code 2
		// shows the expired-class dialog, and other sources or codes do nothing here.
		if (source == 1) {  // 班级
			if (0 == indexError) {
				loadCachedClasses(indexError);
			} else if (3 == indexError) {
				loadCachedClasses(indexError);
			} else if (2 == indexError) {
				showBanjiOvertime(getActivity());
			} else if (1 == indexError) {
				loadCachedClasses(indexError);
			}
		} else if (source == 2) {  // 类别
			// For categories every code goes to the cache loader, which picks the message from the
			// code.
			loadCachedCategories(indexError);
		}
	}
}
