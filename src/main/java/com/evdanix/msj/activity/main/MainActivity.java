/*
 * Hosts two bottom tabs that swap fragments in one container. Checking a radio button runs
 * onCheckedChanged, which creates MainFragement_ or MeFragement_ on first use and calls
 * switchFragment to hide the shown fragment and add or show the chosen one. The "type" intent
 * extra picks the tab selected 500 ms after the first fragment is added, and it decides what a
 * second back press does. The activity also asks for storage permission, with a fallback dialog
 * that opens app settings, and sets the crash reporter's user id. It reacts to two EventBus
 * events: one reveals an overlay inflated from a ViewStub, and the other sets the window alpha.
 */
package com.evdanix.msj.activity.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.os.Handler;
import com.evdanix.msj.ClickAction;
import com.evdanix.msj.R;
import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.CloseMainEntity;
import com.evdanix.msj.entity.EventbusYinDaoEntity;
import com.evdanix.msj.fragement.MainFragement;
import com.evdanix.msj.fragement.MainFragement_;
import com.evdanix.msj.fragement.MeFragement_;
import com.evdanix.msj.fragement.mian.data.RatioHolder;
import com.evdanix.msj.jpush.JpushTags;
import com.evdanix.msj.util.MediaUtils;
import com.evdanix.msj.view.CustomViewDialog;
import com.example.welcome_banner.WelcomeBannerUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements Animation.AnimationListener, RadioGroup.OnCheckedChangeListener {

    /**
     * 中间的block模块
     */
    @ViewById(R.id.framelayout_main_modle)
    FrameLayout fragmentContainer;


    /**
     * Its checked id decides which tab is shown; code calls check() rather than switchFragment
     * directly.
     */
    @ViewById(R.id.radiogroup_main)
    RadioGroup radioGroup;

    @ViewById(R.id.radiobtn_main_exam)
    RadioButton examButton;

    @ViewById(R.id.radiobutnn_main_my)
    RadioButton myButton;

    @ViewById(R.id.lv_banji)
    ListView classListView;

    /**
     * 主activity的遮罩层
     */
    @ViewById(R.id.rl_mengban)
    public RelativeLayout maskLayout;

    /**
     * Inflated at most once, on the first EventbusYinDaoEntity; ydView, ydLayout and ydImage come
     * from that inflation and are null before it.
     */
    @ViewById(R.id.main_st)
    ViewStub mainStub;
    View ydView;
    LinearLayout ydLayout;
    SimpleDraweeView ydImage;

    /**
     * Both fragments are created on the first selection of their tab and then reused for the life
     * of the activity.
     */
    MainFragement mainFragment;
    MeFragement_ meFragment;
    /**
     * A new dialog is built each time its prompt is shown; the field keeps the latest one so its
     * click handlers can dismiss it.
     */
    CustomViewDialog placeDialog;
    CustomViewDialog placeDialogXiaomi;




    /**
     * 当前的Fragment
     */
    private Fragment currentFragment;

    /**
     * Tab to select after the first fragment is added: 1 means the exam tab, 2 the my tab, and any
     * other value keeps the exam tab that refreshTitle already checked.
     */
    private int chooseIndex;


    private ScaleAnimation enterAnimation;
    private ScaleAnimation exitAnimation;
    private boolean initialized = false;
    /**
     * onKeyDown uses this value to decide whether CloseMainEntity is posted on exit.
     */
    private int activityType;
    /**
     * Created while the activity is built on the main thread, so the Runnable posted in
     * switchFragment runs there.
     */
    Handler handler = new Handler();
    private List<String> fragmentNames = new ArrayList<>();

    /**
     * Registration here pairs with the unregister in releaseResources; without it neither onEvent
     * method below is called.
     */
    @Override
    public void readIntentExtras() {
        requestStoragePermission();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the banner is fetched again each time the
        // screen returns.
        WelcomeBannerUtil.fetchWelcomeBanner(appContext);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }
    private void initAnimations() {
        enterAnimation = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        enterAnimation.setDuration(300);
        enterAnimation.setInterpolator(new LinearInterpolator());
        enterAnimation.setAnimationListener(this);
        exitAnimation = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        exitAnimation.setDuration(300);
        exitAnimation.setInterpolator(new LinearInterpolator());
        exitAnimation.setAnimationListener(this);
    }

    private long lastBackTime = 0;

    @Override
    public void refreshTitle() {
        // Both values come from the same "type" extra and default to 0 when it is absent.
        activityType = getIntent().getIntExtra("type", 0);
        chooseIndex = getIntent().getIntExtra("type",0);
        initAnimations();

        examButton.setTextColor(Color.parseColor("#2a85ff"));
        myButton.setTextColor(Color.parseColor("#bbbbbb"));
        radioGroup.setOnCheckedChangeListener(this);
        // Checking the exam tab fires onCheckedChanged, which adds the first fragment and
        // schedules the delayed tab choice; the listener must be set on the line before, or
        // nothing would be added.
        selectExamTab();
        setupTabs();

        JpushTags.setTeacherCommentTag(this);
    }

    private void setupTabs() {
    }

    public void selectExamTab() {
        radioGroup.check(R.id.radiobtn_main_exam);
    }

    /**
     * 换掉当前显示的Fragment
     */
    public void switchFragment(Fragment from, Fragment to) {
        // currentFragment is null only before the first fragment is added; from is then ignored
        // and to is added without hiding anything.
        if (from == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.framelayout_main_modle, to).commitAllowingStateLoss();
            currentFragment=to;
            // 延迟后按传入的索引选中对应的标签
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: launched with type 2, the exam fragment is added first, and 500 ms
                    // later checking the my tab runs onCheckedChanged again, which hides the exam
                    // fragment and adds the my fragment.
                    switch (chooseIndex) {
                        case 1:
                            radioGroup.check(R.id.radiobtn_main_exam);
                            break;
                        case 2:
                            radioGroup.check(R.id.radiobutnn_main_my);
                            break;
                        default:
                            break;
                    }
                }
            },500L);
        }
        else if (currentFragment != to) {
            // Reached only when to differs from the shown fragment, so selecting the shown tab
            // again commits nothing.
            currentFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment is added once and afterwards only hidden or shown, so its view and state
            // survive tab switches; commitAllowingStateLoss lets a commit go through even after
            // state has been saved, but then that transaction is not restored.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.framelayout_main_modle, to).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }



    @Override
    public void loadContent() {

        // When UserDao reports an alive user, the crash reporter gets its id; otherwise the
        // phone-state permission is requested and the device id is used, and a denial shows a
        // toast and closes the activity.
        if(UserDao.getInstance().hasAliveUser()){
            CrashReport.setUserId(""+UserDao.getInstance().getUserId(true));
        }else{
            new RxPermissions(this)
                    .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            onPermissionResult(granted);
                        }

                        private void onPermissionResult(Boolean granted) {
                            if (!granted) {
                                Toast.makeText(appContext,"您还没有读取手机通讯录的权限",Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                CrashReport.setUserId(""+((TelephonyManager)MainActivity.this.getSystemService(Context.TELEPHONY_SERVICE)).
                                getDeviceId());
                            }
                        }
                    });
        }
    }



    @Override
    public void onResumeExtra() {

    }

    @Override
    public void onPauseExtra() {

    }

    @Override
    public void releaseResources() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * EventBus finds this method and the one at the end by their onEvent name and parameter type,
     * and calls them only while this activity is registered.
     */
    public void onEvent(EventbusYinDaoEntity entity) {
        // A ViewStub can be inflated only once, so the inflated view is kept and later events only
        // make it visible again.
        if (ydView == null) {
            ydView = mainStub.inflate();
            ydLayout = (LinearLayout) ydView.findViewById(R.id.ll_yd);
            ydImage = (SimpleDraweeView) ydView.findViewById(R.id.sdv_main_yd);
        }
        ydView.setVisibility(View.VISIBLE);


        // A click hides ydLayout and clears ydImage through MediaUtils.
        ClickAction clickAction = new ClickAction() {
            @Override
            public void onClick() {
                ydLayout.setVisibility(View.GONE);
                MediaUtils.clearView(ydImage);
            }
        };

        com.jakewharton.rxbinding.view.RxView.clicks(ydLayout).subscribe(clickAction);

    }

    /**
     * Shown after a denial that still allows asking again: cancel closes the activity, and confirm
     * repeats the storage request with code 1, which comes back to onRequestPermissionsResult.
     */
    private void showStoragePermissionDialog() {
            placeDialog = new CustomViewDialog(this, R.layout.save_placedialog);
            placeDialog.show();

            TextView cancel = (TextView) placeDialog.findViewById(R.id.tv_cancle);
            TextView confirm = (TextView) placeDialog.findViewById(R.id.tv_confirm);

        cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                MainActivity.this.placeDialog.dismiss();
                MainActivity.this.finish();
                }
                });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                MainActivity.this.placeDialog.dismiss();
                }
                });
       }
    /**
     * 小米要权限弹窗
     * */
    private void showXiaomiPermissionDialog(){
        // Shown when the system will no longer display the permission prompt: confirm opens this
        // app's details page in settings with request code 2, and cancel closes the activity.
        placeDialogXiaomi=new CustomViewDialog(this,R.layout.save_placedialog_xiaomi);
        placeDialogXiaomi.show();
       TextView cancel=(TextView)placeDialogXiaomi.findViewById(R.id.tv_cancle);
       TextView confirm=(TextView)placeDialogXiaomi.findViewById(R.id.tv_confirm);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.finish();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package: URI tells the settings screen which app to show.
                Uri packageURI=Uri.parse("package:"+getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                MainActivity.this.startActivityForResult(intent, 2);
                MainActivity.this.placeDialogXiaomi.dismiss();

            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup group, final int checkedId) {
        // Colours are set after the switch in both branches; #2a85ff marks the tab just checked
        // and #bbbbbb the other one.
        if (checkedId == R.id.radiobtn_main_exam) {
            if (mainFragment == null) {
                mainFragment = new MainFragement_();
            }
            switchFragment(currentFragment, mainFragment);
            examButton.setTextColor(Color.parseColor("#2a85ff"));
            myButton.setTextColor(Color.parseColor("#bbbbbb"));
        } else if (checkedId == R.id.radiobutnn_main_my) {
            if (meFragment == null) {
                meFragment = new MeFragement_();
            }
            switchFragment(currentFragment, meFragment);
            myButton.setTextColor(Color.parseColor("#2a85ff"));
            examButton.setTextColor(Color.parseColor("#bbbbbb"));
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back must be pressed twice within 2000 ms to leave. After a toast at 9000 ms, a press at
        // 10000 ms (1000 ms later) exits, while a press at 12000 ms only shows the toast again and
        // restarts the window. The back key is always consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currMills = System.currentTimeMillis();
            if (currMills - lastBackTime > 2000) {
                showToast(getString(R.string.msj_exit));
                lastBackTime = currMills;
            } else {
                // Type 1 only finishes this activity; any other type first posts CloseMainEntity
                // for other EventBus subscribers.
                if (activityType == 1) {
                    finish();
                } else {
                    EventBus.getDefault().post(new CloseMainEntity());
                    finish();
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Request code 1 routes the system's answer to onRequestPermissionsResult; nothing is
     * requested when the permission is already granted.
     */
    private void requestStoragePermission(){
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==1){
            // Empty grantResults, which the system delivers when the request is cancelled, are
            // ignored. A denial is then split by shouldShowRequestPermissionRationale: true means
            // asking again is still possible, and false means only the settings route is left.
            if(grantResults.length>0 && grantResults[0]!=PackageManager.PERMISSION_GRANTED){
                if(grantResults[0]==PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    //点击拒绝弹框
                    showStoragePermissionDialog();
                }else if(grantResults[0]==PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    //禁止弹框，去设置
                    showXiaomiPermissionDialog();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 2 is the return from the settings page, so the permission is checked again and
        // requested if it is still missing.
        if(requestCode==2){
            requestStoragePermission();
        }
        // Every activity result, including code 2, also goes to the my fragment once that fragment
        // exists.
        if(meFragment!=null)
            meFragment.onActivityResult(requestCode,resultCode,data);
    }

    public void onEvent(RatioHolder holder) {
        // Applies the event's ratio as the whole window's alpha; for example, 0.5 draws the window
        // half transparent.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = holder.getRatio();
        getWindow().setAttributes(layoutParams);
    }
}
