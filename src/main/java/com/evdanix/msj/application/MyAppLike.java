/*
 * Application delegate, loaded through Tinker, that sets up the app's libraries and tracks
 * activities. onBaseContextAttached runs first and installs MultiDex and the Tinker patch hooks.
 * onCreate then publishes the Application and this instance through static getters, starts ANR
 * monitoring, analytics and feedback, and does the rest of its setup only in the main process. In
 * that process it also registers itself for activity lifecycle callbacks, which keep activityCount
 * and currentActivity up to date.
 */
package com.evdanix.msj.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.elvishew.xlog.XLog;
import com.evdanix.anr.AnrMonitor;
import com.evdanix.anr.exception.AnrException;
import com.evdanix.msj.db.dao.UserConfigDao;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.http.ServerUrls;
import com.evdanix.msj.util.AppConfig;
import com.evdanix.onlineconfig.api.OnlineConfigAgent;
import com.evdanix.reportcrash.CrashHandler;
import com.evdanix.signature.SignatureUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.example.welcome_banner.WelcomeBannerUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.common.LogUtil;
import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.lecloud.sdk.listener.OnInitCmfListener;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.tinker.TinkerManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Stack;

public class MyAppLike extends DefaultApplicationLike implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "Tinker.MyAppLike";

    /**
     * Set in onCreate; getMsjApplication returns null before that.
     */
    private static Application MSJ_APPLICATION;
    private static MyAppLike INSTANCE;
    /**
     * Goes up on each resume and down on each pause. Lifecycle callbacks are registered only in
     * the main process, so other processes never update it here.
     */
    public static int activityCount = 0;

    public static Application getMsjApplication() {
        return MSJ_APPLICATION;
    }

    public static MyAppLike getInstance() {
        return INSTANCE;
    }

    public static Activity currentActivity;

    /**
     * 栈放Activity,push时放，pop时移除
     */

    private static Stack<Activity> activityStack;
    /**
     * App id passed to Bugly.init in initBugly.
     */
    public String BUGLY_KEY = "YOUR_BUGLY_APP_ID";

    public MyAppLike(Application application, int tinkerFlags, boolean
            tinkerLoadVerifyFlag,
                     long applicationStartElapsedTime, long
                             applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any library setup below, since those calls all take MSJ_APPLICATION.
        MSJ_APPLICATION = getApplication();
        INSTANCE = this;
        if ("false".equals("true")) {
            //崩溃日志收集
            CrashHandler.getInstance().init(MSJ_APPLICATION);
            Stetho.initializeWithDefaults(MSJ_APPLICATION);
            //极光推送开发模式
            JPushInterface.setDebugMode(true);
            //日志模块
            AnrMonitor.getInstance().init(MSJ_APPLICATION, MSJ_APPLICATION.getPackageName
                    () + File.separator + "log", MSJ_APPLICATION.getPackageName() + File.separator + "log");
        } else {
            // ANR logs use a path built from the package name, for example com.evdanix.msj/log,
            // for both path arguments.
            AnrMonitor.getInstance().init(MSJ_APPLICATION, MSJ_APPLICATION.getPackageName
                    () + File.separator + "log", MSJ_APPLICATION.getPackageName() + File.separator + "log");
            // 监听卡顿
            AnrMonitor.getInstance().setAnrListener(new AnrMonitor.AnrListener() {
                @Override
                public void onAnr(AnrException anrException) {
                    // Each detected freeze is reported to Umeng as an error and also logged
                    // through xlog.
                    MobclickAgent.reportError(MSJ_APPLICATION, anrException);
                    XLog.d("AnrException%s", anrException.getMessage());
                }
            });

            //自己的，不用上报umeng
            MobclickAgent.setCatchUncaughtExceptions(false);
            //对发布渠道处理
            String wallChannel = WalleChannelReader.getChannel(MSJ_APPLICATION);
            // The channel is only logged when present; an empty or null channel is still passed to
            // Umeng.
            if (!TextUtils.isEmpty(wallChannel)) {
                Log.i("wallChannel", wallChannel);
            }
            MobclickAgent.startWithConfigure(
                    new MobclickAgent.UMAnalyticsConfig(MSJ_APPLICATION,
                            "YOUR_UMENG_APPKEY", wallChannel));
        }
        // Feedback is set up in every process, before the main-process check.
        initFeedback();
        // The pid is matched against the running process list. A null result fails the equals
        // check below and skips all main-process setup.
        String processName = getProcessName(MSJ_APPLICATION, android.os.Process.myPid());
        // 只在主进程中初始化
        if (MSJ_APPLICATION.getApplicationInfo().packageName.equals(processName)) {
            // xlog is configured before Bugly and the remaining main-process setup.
            initXlog();
            initBugly();
            //配置获取
            OnlineConfigAgent.init(ServerUrls.getEnvironmentIndex(), 30 * 60 * 1000L);

            // Reads the SKU id, database version and VIP state from the database here, so those
            // DAOs must be usable this early in startup.
            WelcomeBannerUtil.saveConfig(MSJ_APPLICATION, "release",
                    UserConfigDao.getInstance().getSkuId(), AppConfig.getDbVersion(), UserDao.getInstance().isVip());

            //图片框架初始化
            ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig
                    .newBuilder(MSJ_APPLICATION)
                    .setDownsampleEnabled(true)
                    .build();
            // Fresco must be initialized before any of its image views is inflated; downsampling
            // is enabled in the config.
            Fresco.initialize(MSJ_APPLICATION, imagePipelineConfig);

            SignatureUtils.init(MSJ_APPLICATION, AppConfig.getDbVersion());

            // 初始化极光推送
            JPushInterface.init(MSJ_APPLICATION);

            // 极光推送设置通知的数目为1条
            JPushInterface.setLatestNotificationNumber(getApplication().getApplicationContext(), 1);

            //第三方分享
            ShareSDK.initSDK(MSJ_APPLICATION);

            //注册Activity生命周期回调
            registerActivityLifecycleCallback(this);

            /**
             * 视频初始化
             */
            try {
                // Video setup sits in its own try, so an exception here is printed and does not
                // propagate out of onCreate.
                LeCloudPlayerConfig.setHostType(1);
                LeCloudPlayerConfig.init(MSJ_APPLICATION);
                LeCloudPlayerConfig.setmInitCmfListener(new OnInitCmfListener() {
                    @Override
                    public void onCdeStartSuccess() {
                    }

                    @Override
                    public void onCdeStartFail() {
                    }

                    @Override
                    public void onCmfCoreInitSuccess() {
                    }

                    @Override
                    public void onCmfCoreInitFail() {
                    }

                    @Override
                    public void onCmfDisconnected() {
                        try {
                            // On a disconnect the player config is initialized again; a failure is
                            // only printed.
                            LeCloudPlayerConfig.init(MSJ_APPLICATION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /*
    * 问题反馈初始化（阿里百川）
    * */
    public void initFeedback() {
        FeedbackAPI.init(MSJ_APPLICATION, "YOUR_FEEDBACK_APPKEY");
    }

    //初始化xlog日志
    private void initXlog() {
        // Level 2 equals android.util.Log.VERBOSE, so every level passes; t() and b() turn on
        // thread info and borders. Output goes to logcat, the console and date-named files under
        // files/msj/xlog/.
        XLog.init(2, new com.elvishew.xlog.LogConfiguration.Builder()
                        .tag("MSJ_TAG")
                        .t()
                        .logLevel(2)
                        .b()
                        .build()
                , new com.elvishew.xlog.printer.Printer[]{new com.elvishew.xlog.printer.AndroidPrinter(), new com.elvishew.xlog.printer.ConsolePrinter(),
                        new com.elvishew.xlog.printer.file.FilePrinter.Builder(MSJ_APPLICATION.getFilesDir().getAbsolutePath() + File.separator + "msj/xlog/")
                                .fileNameGenerator(new com.elvishew.xlog.printer.file.naming.DateFileNameGenerator()).build()});

    }

    /**
     * 控制所有Activity的管理
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        // The stack is created lazily on the first add.
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);// 添加 到栈
    }

    public void removeActivity(Activity activity) {
        // Only activities that are not already finishing are taken out of the stack.
        if (activity != null && !activity.isFinishing()) {
            activityStack.remove(activity);// 移除 引用
        }
    }

    /**
     * 获取当前进程名
     */
    public static String getProcessName(Context context, int pid) {
        // Returns the name of the running process whose pid matches, or null when the process list
        // is null or has no match.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();

        if (runningApps == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityCount++;
        // Holds the last resumed activity until it is destroyed; it is not cleared on pause.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activityCount--;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only for the activity it points to, so destroying an older activity
        // keeps the latest one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @TargetApi(14)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed before Tinker is set up and before onCreate, so classes in
        // secondary dex files can load.
        MultiDex.install(base);
        // The default Tinker load and patch reporters, patch listener and UpgradePatch processor
        // are handed to Bugly's Beta.installTinker.
        DefaultLoadReporter loadReporter = new DefaultLoadReporter(getApplication());
        DefaultPatchReporter patchReporter = new DefaultPatchReporter(getApplication());
        DefaultPatchListener patchListener = new DefaultPatchListener(getApplication());
        UpgradePatch upgradePatchProcessor = new UpgradePatch();
        // 安装tinker
        Beta.installTinker(this,loadReporter,patchReporter,patchListener, new TinkerManager.TinkerPatchResultListener() {

            @Override
            public void onPatchResult(PatchResult result) {
                // The patch result may be null; either case is only logged.
                if(null!=result){
                    Log.v("Tinker", "补丁修复完成 isSuccess"+result.isSuccess);
                }else{
                    Log.v("Tinker", "null == result");
                }

            }
        },upgradePatchProcessor);
    }


    /**
     * 注册Activity生命周期回调
     *
     * @param activityLifecycleCallback
     */
    @TargetApi(14)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks activityLifecycleCallback) {
        getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallback);
    }

    /**
     * 初始化bugly
     */
    public void initBugly() {
        // 获取当前包名
        String packageName = getApplication().getPackageName();
        LogUtil.d("packageName1111", packageName);
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplication());
        // Upload is enabled when the process name matches the package or cannot be read, so a
        // failed /proc lookup still counts as the main process.
        strategy.setUploadProcess(
                processName == null || processName.equals(packageName));
        // 初始化Bugly
        Bugly.init(MSJ_APPLICATION, BUGLY_KEY, "false".equals("true"), strategy);
        Bugly.setIsDevelopmentDevice(MSJ_APPLICATION, "false".equals("true"));
    }


    /**
     * Reads the first line of /proc/<pid>/cmdline as the process name, for example
     * /proc/1234/cmdline for pid 1234; any Throwable yields null.
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid +
                    "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim removes characters up to U+0020 at both ends, which includes the NUL
                // terminators that cmdline carries.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // The reader is closed whether or not reading succeeded; a close failure is only
            // printed.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

}
