/*
 * Drives the "me" screen. It fills the view with the stored user, exam date, mobile-data setting,
 * cache size and notification dot, and it handles clearing caches and logging out. Settings and
 * the logout request go through MeModelImpl, and the user comes from UserDao. Cache sizes are
 * summed from three storage folders plus Fresco's main disk cache. A successful logout wipes local
 * login state, opens the forced-login screen and finishes the activity passed to the constructor.
 */
package com.evdanix.msj.activity.me.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evdanix.msj.activity.me.contract.MeContract;
import com.evdanix.msj.activity.me.model.MeModelImpl;
import com.evdanix.msj.db.AppDatabase;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.fragements.BaseFragment;
import com.evdanix.msj.jpush.JpushTags;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.DateUtils;
import com.evdanix.msj.util.FileUtils;
import com.evdanix.msj.util.StorageUtils;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;

public class MePresenter {
    private Context context;
    private MeContract.MeView view;
    private MeContract.MeModel model;
    private BaseFragment fragment;
    private Activity activity;

    public MePresenter(Context context, MeContract.MeView view, Activity activity) {
        this.context = context;
        this.view = view;
        // The view must also be a BaseFragment, or this cast throws. The fragment supplies the
        // lifecycle that the logout request is bound to.
        this.fragment = (BaseFragment) view;
        this.model = new MeModelImpl();
        this.activity = activity;
    }

    public void init() {
        User user = UserDao.getInstance().findUser();
        // With no stored user the avatar and name are left as they are, but the other fields are
        // still refreshed.
        if (user != null) {
            view.setAvatar(user.getPicUrl());
            view.setUsername(user.getUsername());
        }
        refreshExamDate();
        view.setUse4GNet(model.isUse4GNet(context));
        refreshCacheSize();
        refreshRedDot();
    }

    public void refreshRedDot() {
        if (model.isNotified(context)) {
            view.setRedDot(1);
        } else {
            view.setRedDot(0);
        }

    }

    public void refreshExamDate() {
        // The date is stored per class and per user, so switching accounts shows that account's
        // own date.
        long examDate = model.getExamDate(context, UserDao.getInstance().getClassId(), UserDao.getInstance().getUserId(true));
        showExamDate(examDate);
    }

    public void handleClearCache() {
        view.showClearCacheDialog();
    }

    public void clearCache() {
        view.showLoading();
        // File deletion runs on the IO scheduler. The size is read again on the main thread only
        // after onNext, so the shown size reflects the cleared folders.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    FileUtils.deleteFiles(false, getCacheDir("Video"));
                    FileUtils.deleteFiles(false, getCacheDir("Audio"));
                    FileUtils.deleteFiles(false, getCacheDir("VideoIntroImg"));
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();
                    // clearCaches only schedules the disk cache's clearing: clear it here, before the size is read.
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getMainFileCache().clearAll();
                } catch (IOException e) {
                    // An IOException skips the remaining clearing steps, yet onNext still fires,
                    // so loading is hidden and the size is read again.
                    e.printStackTrace();
                }
                subscriber.onNext("");
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String o) {
                        refreshCacheSize();
                        view.hideLoading();
                    }
                });
    }

    public void refreshCacheSize() {
        // Sums the bytes of the Video, Audio and VideoIntroImg folders and the Fresco main file
        // cache, then formats the total once.
        String cacheFileSize = FileUtils.formatSize(
                FileUtils.getTotalSize(context, getCacheDir("Video"))
                        + FileUtils.getTotalSize(context, getCacheDir("Audio"))
                        + FileUtils.getTotalSize(context, getCacheDir("VideoIntroImg"))
                        + com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getMainFileCache().getSize()
        );
        // Any formatted size whose text contains "bytes" is shown as "0M" instead.
        if(cacheFileSize.contains("bytes")){
            view.setCacheSize("0M");
        }else{
            view.setCacheSize(cacheFileSize);
        }
    }

    public void setUse4G(boolean isUse4G) {
        model.setUse4GNet(context, isUse4G);
    }

    /**
     * When askFirst is true, a confirmation dialog is shown and no logout request is sent.
     */
    public void handleLogout(boolean askFirst) {
        if (askFirst) {
            //强制登录
            view.showLogoutDialog();
        } else {
            logout();
        }
    }

    public void logout() {
        view.showLoading();
        SharedPreferences sharedPreferences = context.getSharedPreferences("SINGLEMAC", Context.MODE_PRIVATE);
        // The device mark is read from the SINGLEMAC preferences, with an empty string when it is
        // absent, and is sent with the user id.
        String singleMac = sharedPreferences.getString("single_mac", "");
        User user = UserDao.getInstance().findUser();
        // Without a stored user no request is made: loading is hidden and a failure toast is
        // shown.
        if (user == null) {
            view.hideLoading();
            view.showToast("退出登录失败，请稍后重试");
            return;
        }
        model.logout(fragment,String.valueOf(user.getId()), singleMac, new Subscriber<BaseModle<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                view.hideLoading();
                // Errors whose message contains "READ" hide loading without a toast; one without a
                // message gets the toast.
                if (throwable.getMessage() != null && throwable.getMessage().contains("READ")) {
                } else {
                    view.showToast("网络连接异常，请稍后再试！");
                }
            }

            @Override
            public void onNext(BaseModle<String> loginOutModel) {
                view.hideLoading();
                if (loginOutModel == null) {
                } else {
                    // Either a state of 0 or the fixed success text in resInfo counts as success.
                    // Any other response, and a null one, leaves the user logged in with no
                    // message.
                    if (loginOutModel.getState() == 0 || "登出成功".equals(loginOutModel.getResInfo())) {
                        onLogoutSuccess();
                        // After the local data is cleared, the crash reporter's user id is
                        // switched to the device id read from TelephonyManager.
                        CrashReport.setUserId("" + ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
                    }
                }

            }
        });
    }

    private void onLogoutSuccess() {
        clearLocalData();
    }

    private void clearLocalData() {
        JPushInterface.setAlias(context, "", new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> resultTags) {
                LogUtils.e("[MyReceiver]---tag设置" + responseCode + "s-:" + alias);
            }
        });
        SharedPreferences sharedPreferences = context.getSharedPreferences("SINGLEMAC", Context.MODE_PRIVATE);
        // commit writes synchronously, so the device mark is cleared before the login screen
        // opens.
        sharedPreferences.edit().putString("single_mac", "").commit();

        try {
            // Any failure while dropping the User table is ignored, so the remaining steps still
            // run.
            AppDatabase.getDb().dropTable(User.class);
        } catch (Exception e) {
        }

        JpushTags.setTeacherCommentTag(context);

        //退出进入登录
        ActivityLauncher.openForceLogin(activity);
        activity.finish();

    }

    public void saveExamDate(long timeStamp) {
        // Writes under the same class-and-user key that refreshExamDate reads. Passing 0 makes the
        // screen show the prompt text again.
        model.setExamDate(context, timeStamp, UserDao.getInstance().getClassId(), UserDao.getInstance().getUserId(true));
    }

    public void showExamDate(long examDate) {
        // 0 is the model's default when no date is stored, so it shows the prompt. Any other value
        // is formatted as year, month and day separated by dots.
        if (examDate == 0) {
            view.setExamDate("点击记录考试时间");
        } else {
            view.setExamDate(DateUtils.formatDate(examDate, "yyyy.MM.dd"));
        }
    }


    public String getCacheDir(String type) {
        String address = null;
        // Runs the storage setup on every call and creates the folder before returning its path.
        StorageUtils.initDirs(context);
        // Prefer the secondary storage when it is available
        if (StorageUtils.hasSecondaryStorage) {
            // The returned path is the chosen storage root followed by the type and a slash, for
            // example "Video/".
            StorageUtils.mkdir(StorageUtils.secondaryStorageDir + type + "/");
            address = StorageUtils.secondaryStorageDir + type + "/";
        } else {
            StorageUtils.mkdir(StorageUtils.primaryStorageDir + type + "/");
            address = StorageUtils.primaryStorageDir + type + "/";
        }
        return address;
    }
}
