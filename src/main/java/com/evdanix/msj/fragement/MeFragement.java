/*
 * Shows the user's profile screen, with avatar, nickname, exam date, cache size, a mobile-data
 * toggle and a message indicator, plus a menu of actions. It is the view half of MePresenter:
 * initData registers with EventBus and creates the presenter with this fragment as its view,
 * afterViews asks it to initialise, and the presenter can then update the screen through the
 * MeContract.MeView setters. Every menu tap goes through onMenuClick, which starts another screen,
 * calls the presenter or opens a confirmation dialog whose callback calls the presenter. The exam
 * date picked in SelectDateActivity_ comes back through onActivityResult, and showing the fragment
 * again refreshes the exam date, cache size and red dot.
 */
package com.evdanix.msj.fragement;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.evdanix.msj.R;
import com.evdanix.msj.activity.me.AboutActivity_;
import com.evdanix.msj.activity.me.MyPraiseListActivity_;
import com.evdanix.msj.activity.me.SelectDateActivity_;
import com.evdanix.msj.activity.me.contract.MeContract;
import com.evdanix.msj.activity.me.presenter.MePresenter;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.EventbusnewsEntity;
import com.evdanix.msj.fragements.BaseFragment;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DeviceUtils;
import com.evdanix.msj.util.FeedbackHelper;
import com.evdanix.msj.util.NetworkUtils;
import com.evdanix.msj.view.EasyDialogHelper;
import com.example.welcome_banner.ImageHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragement_me)
public class MeFragement extends BaseFragment implements MeContract.MeView {
    /**
     * 点击返回activityresult
     */
    public static int examDateRequestCode = 1;

    /**
     * Bound by id from fragement_me once the view exists and cleared when it is destroyed; the
     * click handlers and setters below assume they are non-null.
     */
    @ViewById(R.id.me_ll_praise)
    LinearLayout praiseLayout;
    @ViewById(R.id.me_tv_examdate)
    TextView examDateView;
    @ViewById(R.id.me_ll_notify)
    LinearLayout notifyLayout;
    @ViewById(R.id.me_ll_feedback)
    LinearLayout feedbackLayout;
    @ViewById(R.id.me_ll_about)
    LinearLayout aboutLayout;
    @ViewById(R.id.me_ll_haoping)
    LinearLayout praiseAppLayout;
    @ViewById(R.id.me_ll_recommendtool)
    LinearLayout recommendToolLayout;
    @ViewById(R.id.me_ll_cleancache)
    LinearLayout cleanCacheLayout;
    @ViewById(R.id.me_cb_use4gnet)
    CheckBox use4gCheckBox;
    @ViewById(R.id.me_sdv_head)
    SimpleDraweeView headImage;
    @ViewById(R.id.me_tv_nickname)
    TextView nicknameView;
    @ViewById(R.id.me_tv_cachesize)
    TextView cacheSizeView;
    @ViewById(R.id.me_tv_logout)
    TextView logoutView;
    @ViewById(R.id.me_tv_notify)
    TextView notifyView;

    /**
     * Created in initData; afterViews, the click handlers and the dialog callbacks all dereference
     * it, so initData must have run before the views are bound.
     */
    private MePresenter presenter;

    @Override
    public void initData() {
        // Registration lets onEvent receive EventbusnewsEntity posts; it is undone in onDestroy
        // rather than in onDestroyView.
        EventBus.getDefault().register(this);
        presenter = new MePresenter(appContext, this, activity);
    }

    @AfterViews
    void afterViews() {
        presenter.init();
        // Attached after presenter.init, so a setUse4GNet call made during init does not echo back
        // into presenter.setUse4G.
        setupUse4gListener();
    }

    private void setupUse4gListener() {
        //设置网络
        use4gCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // From here on, programmatic changes through setUse4GNet also reach the presenter
                // whenever they flip the checked state.
                presenter.setUse4G(isChecked);
            }
        });
    }

    @Click({R.id.me_tv_examdate, R.id.me_ll_about, R.id.me_ll_feedback, R.id.me_ll_notify, R.id.me_ll_haoping,
            R.id.me_ll_recommendtool, R.id.me_tv_logout, R.id.me_ll_cleancache, R.id.me_ll_praise})
    void onMenuClick(View v) {
        // One handler serves all nine ids listed in @Click and dispatches on the tapped view's id.
        switch (v.getId()) {
            case R.id.me_tv_examdate://考试日期
                // Started from the fragment rather than the activity so that the result is
                // delivered to onActivityResult here.
                startActivityForResult(new Intent(getActivity(), SelectDateActivity_.class), examDateRequestCode);
                break;
            case R.id.me_ll_praise://点赞列表
                startActivity(new Intent(appContext, MyPraiseListActivity_.class));
                break;
            case R.id.me_ll_cleancache://清除缓存
                presenter.handleClearCache();
                break;
            case R.id.me_ll_notify://我的消息
                ActivityLauncher.openMessage(activity, UserDao.getInstance().getClassId());
                break;
            case R.id.me_ll_feedback://意见反馈
                // With no network the tap only shows a toast and returns before the dialog is
                // built.
                if (!NetworkUtils.isNetworkAvailable()) {
                    showToast(getString(R.string.requesterror_nonet));
                    return;
                }
                // Set before the dialog so the extra info is in place whichever callback runs.
                FeedbackHelper.setFeedbackExtInfo(activity);
                EasyDialogHelper.DialogCallback dialogCallback = new EasyDialogHelper.DialogCallback() {
                    // onConfirm opens the feedback screen straight away, while onCancel first
                    // sends the collected logs and then opens it.
                    @Override
                    public void onConfirm() {
                        FeedbackAPI.openFeedbackActivity();
                    }

                    @Override
                    public void onCancel() {
                        FeedbackHelper.sendFeedbackLogs(activity);
                        FeedbackAPI.openFeedbackActivity();
                    }
                };
                EasyDialogHelper.createDialog(activity, "发送报告", "已收集用户体验信息，这些信息有助于面试君更精准为您服务", "确定", "取消", true, dialogCallback).show();
                break;
            case R.id.me_ll_about://关于
                startActivity(new Intent(appContext, AboutActivity_.class));
                break;
            case R.id.me_ll_haoping://好评
                try {
                    // If no app handles market URIs, startActivity throws
                    // ActivityNotFoundException; the catch keeps the tap from crashing and only
                    // prints the trace.
                    Uri uri = Uri.parse("market://details?id="
                            + appContext.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.me_ll_recommendtool://推荐工具
                // Opens the app directly when it is installed, otherwise falls back to its store
                // page with the same catch as the rating case.
                if (DeviceUtils.isPackageInstalled(appContext, "com.evdanix.duiaapp")) {
                    launchApp("com.evdanix.duiaapp");
                } else {
                    try {
                        Uri uri = Uri.parse("market://details?id=com.evdanix.duiaapp");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(goToMarket);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.me_tv_logout://退出登录
                presenter.handleLogout(true);
                break;
        }
    }

    @Override
    public void setExamDate(String date) {
        examDateView.setText(date);
    }

    @Override
    public void setAvatar(String url) {
        headImage.setImageURI(ImageHelper.getImageUri(appContext, url));
    }

    @Override
    public void setUsername(String username) {
        nicknameView.setText(username);
    }

    @Override
    public void setCacheSize(String cacheSize) {
        cacheSizeView.setText(cacheSize);
    }

    @Override
    public void showLogoutDialog() {
        // onConfirm is empty, so only the onCancel path calls presenter.logout.
        EasyDialogHelper.DialogCallback dialogCallback = new EasyDialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                presenter.logout();
            }
        };
        EasyDialogHelper.createSimpleDialog(activity, "退出提醒", "是否要退出登录？", true, dialogCallback).show();
    }

    @Override
    public void showClearCacheDialog() {
        // Same pattern as the logout dialog: clearing happens only in onCancel.
        EasyDialogHelper.DialogCallback dialogCallback = new EasyDialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                presenter.clearCache();
            }
        };
        EasyDialogHelper.createSimpleDialog(activity, "清除缓存", "是否要清除缓存？", true, dialogCallback).show();
    }

    @Override
    public void setUse4GNet(boolean use4g) {
        use4gCheckBox.setChecked(use4g);
    }

    @Override
    public void setRedDot(int count) {
        // Any count above zero shows the red icon, while zero or a negative count shows the plain
        // one. Bounds must be set because setCompoundDrawables draws each drawable with the bounds
        // it already has.
        if (count > 0) {
            Drawable icon = getResources().getDrawable(R.drawable.me_notify_red);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            notifyView.setCompoundDrawables(icon, null, null, null);
        } else {
            Drawable icon = getResources().getDrawable(R.drawable.me_notify);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            notifyView.setCompoundDrawables(icon, null, null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code, not on requestCode, and handles only 257. A null intent
        // is ignored, and a missing DATE extra yields 0, which is then both shown and saved.
        switch (resultCode) {
            case 257:
                if (data != null) {
                    long date = data.getLongExtra("DATE", 0);
                    presenter.showExamDate(date);
                    presenter.saveExamDate(date);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    /**
     * EventBus finds this handler by the onEvent name, so it must stay public with that name; any
     * EventbusnewsEntity clears the dot whatever its contents.
     */
    public void onEvent(EventbusnewsEntity entity) {
        setRedDot(0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The three values are reloaded from the presenter only when the fragment becomes visible,
        // not when it is hidden.
        if (!hidden) {
            presenter.refreshExamDate();
            presenter.refreshCacheSize();
            //设置网络消息
            presenter.refreshRedDot();
        }
    }

    private void launchApp(String targetPkg) {
        PackageInfo pi = null;
        // A missing package is caught and leaves pi null, which the check below turns into a
        // silent return.
        try {
            pi = activity.getPackageManager().getPackageInfo(targetPkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null)
            return;
        // Queries the launcher activities within that package, then starts the first match by
        // explicit component.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);

        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(
                resolveIntent, 0);
        ResolveInfo ri = apps.iterator().next();
        if (ri != null) {
            String packageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            startActivity(intent);
        }
    }
}
