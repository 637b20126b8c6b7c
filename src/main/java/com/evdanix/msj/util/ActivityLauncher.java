/*
 * Static helpers that open the app's screens. Each one builds an explicit Intent for one target
 * class and packs the caller's values as extras under string keys that the target must read back
 * unchanged. Most calls start the screen at once. openTitleCard and openScoreTeacher start it for
 * a result, so the answer comes back to the caller's onActivityResult with request code 1 or the
 * caller's own code. playVideo and openVideoRecorder first check their input, free storage or
 * runtime permissions, and may stop with a toast or a permission request instead of launching.
 * Helpers that accept a plain Context add FLAG_ACTIVITY_NEW_TASK, which Android needs when the
 * starter is not an Activity.
 */
package com.evdanix.msj.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.evdanix.msj.R;
import com.evdanix.msj.WebViewActivity_;
import com.evdanix.msj.activity.MsjShowPicsActivity_;
import com.evdanix.msj.activity.RecoderWork.RecodeVideoFinishActivity_;
import com.evdanix.msj.activity.RecoderWork.RecodeVideoFinishOssActivity_;
import com.evdanix.msj.activity.RecoderWork.RecoderVideoActivity_;
import com.evdanix.msj.activity.TitleCardActivity_;
import com.evdanix.msj.activity.TotalOverViewActivity_;
import com.evdanix.msj.activity.answer.MsjAnswerActivity_;
import com.evdanix.msj.activity.forcelogin.ForceLoginActivity_;
import com.evdanix.msj.activity.forcelogin.VertificateActivity_;
import com.evdanix.msj.activity.forcelogin.VertificateMessageActivity_;
import com.evdanix.msj.activity.main.MainActivity_;
import com.evdanix.msj.activity.me.ScoreTeacherActivity;
import com.evdanix.msj.activity.me.ScoreTeacherActivity_;
import com.evdanix.msj.activity.message.MessageActivity_;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.SubjectEntity;

import java.util.ArrayList;

public class ActivityLauncher {
	
	/**
	 * Starts the screen for a result with the fixed request code 1, so the caller's
	 * onActivityResult must match that code to read the chosen card.
	 */
	public static void openTitleCard(Activity src,int allNum,int selected){
		Intent intent = new Intent(src, TitleCardActivity_.class);
		intent.putExtra("titlecardallnum", allNum);
		intent.putExtra("titlecardselected", selected);
		src.startActivityForResult(intent, 1);
	}
	
	public static void openTotalOverView(Activity src,int titleTypeId,String titleGroupName,SubjectEntity subject){
		Intent intent = new Intent(src, TotalOverViewActivity_.class);
		intent.putExtra("type", titleTypeId);
		intent.putExtra("groupName", titleGroupName);
		// The subject travels inside the Intent, so SubjectEntity has to be Serializable or
		// Parcelable for this putExtra overload to compile.
		intent.putExtra("SubJect", subject);
		src.startActivity(intent);		
	}
	
	public static void openForceLogin(Activity src){
		Intent intent = new Intent(src, ForceLoginActivity_.class);
		src.startActivity(intent);
	}
	
	public static void openMain(Context context,int fragmentIndex){
		Intent intent = new Intent(context, MainActivity_.class);
		intent.putExtra("type", fragmentIndex);
		// The flag is set unconditionally, so this works from a Service or Application context as
		// well as from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void openWebView(Activity context,String title,String webViewUrl){
		Intent intent = new Intent(context, WebViewActivity_.class);
		// This uses the same "wevViewUrl" key as openWebViewWithShare, and both feed the same
		// screen, so keep the spelling identical in both helpers.
		intent.putExtra("wevViewUrl", webViewUrl);
		intent.putExtra("title",title);
		context.startActivity(intent);
		
	}
	
	public static void openVertificate(Activity context, String phone) {
            Intent intent = new Intent(context, VertificateActivity_.class);
            intent.putExtra("phone", phone);
            context.startActivity(intent);
    }
	
	public static void openVertificateMessage(Activity context, String phone) {
            Intent intent = new Intent(context, VertificateMessageActivity_.class);
            // Unlike openVertificate, the number is stored here under "iphone" rather than
            // "phone", so the two keys are not interchangeable.
            intent.putExtra("iphone", phone);
            context.startActivity(intent);
    }

	public static void openMessage(Activity context,int classId) {
		Intent intent = new Intent(context, MessageActivity_.class);
		intent.putExtra("classId", classId);
		context.startActivity(intent);
    }
	
	public static void openScoreTeacher(Activity context,String attectEntityStr,int teacheId,int groupId,int titleId,boolean isSuccess,int requsetCode) {
            Intent intent = new Intent(context, ScoreTeacherActivity_.class);
            // The keys come from ScoreTeacherActivity constants, so sender and receiver share
            // them. Note that attectEntityStr goes under titleKey and titleId goes under
            // titleUserIdKey.
            intent.putExtra(ScoreTeacherActivity.titleKey, attectEntityStr);
            intent.putExtra(ScoreTeacherActivity.titleGroupIdKey, groupId);
            intent.putExtra(ScoreTeacherActivity.titleUserIdKey, titleId);
            intent.putExtra(ScoreTeacherActivity.isSubmittedKey, isSuccess);
            intent.putExtra(ScoreTeacherActivity.teacherIdKey, teacheId);
            // The result returns to the context's onActivityResult with the caller's requsetCode.
            context.startActivityForResult(intent, requsetCode);
    }
	
    public static void openWebViewWithShare(Context context,String url, String title,boolean isShare, String sharePicUrl) {
            // The Intent's component is built from the application context, while the start call
            // uses the caller's context, which decides the task.
            Intent intent = new Intent(context.getApplicationContext(), WebViewActivity_.class);
            intent.putExtra("wevViewUrl", url);
            intent.putExtra("title", title);
            intent.putExtra("isShare", isShare);
            intent.putExtra("sharePicUrl", sharePicUrl);
            // A caller that is not an Activity, such as a Service, needs a new task to start a
            // screen. setFlags replaces any existing flags, and here there are none.
            if(!(context instanceof Activity)) {
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
    }

	public static void openRecodeVideoFinish(Activity cxt,String videoPath,int titleTypeId,int groupId,int titleId,int bjsh,long startTime,long endTime,long doTime,long countDownTime,long courseLimitTime,long reminderTime,String videoName){

		Intent intent = new Intent(cxt, RecodeVideoFinishActivity_.class);
		intent.putExtra("titleTypeId",titleTypeId);
		intent.putExtra("titleGroupId",groupId);
		intent.putExtra("titleId",titleId);
		intent.putExtra("type",bjsh);
		// The user id is read at launch time, so it reflects whoever is logged in at that moment.
		// bjsh travels under the key "type".
		intent.putExtra("userid",UserDao.getInstance().getUserId(true));
		intent.putExtra("startTime", startTime);
		intent.putExtra("endTime", endTime);
    	intent.putExtra("videoPath", videoPath);
    	intent.putExtra("doTime", doTime);
    	intent.putExtra("reminderTime",reminderTime);
    	intent.putExtra("courseLimitTime",courseLimitTime);
    	intent.putExtra("countDownTime",countDownTime);
    	intent.putExtra("videoName",videoName);
		cxt.startActivity(intent);
	}
	public static void playVideo(Activity context,String lsCode,String cover,int length,String aliyunUrl,boolean isRemindNet) {
        Bundle aliyunBundle = new Bundle();
        // StringUtils.isEmpty also treats the literal text "null" as empty. Example: aliyunUrl ""
        // and lsCode "null" show the toast and start nothing. A set aliyunUrl opens the OSS
        // player, which gets both "aliyun" and "lsCode". Only lsCode set opens
        // RecodeVideoFinishActivity_.
        if (StringUtils.isEmpty(aliyunUrl) && StringUtils.isEmpty(lsCode)) {
            Toast.makeText(context, "抱歉～此视频无法播放", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent;
            if (!StringUtils.isEmpty(aliyunUrl)) {
                intent = new Intent(context, RecodeVideoFinishOssActivity_.class);
                aliyunBundle.putString("aliyun", aliyunUrl);
            } else {
                intent = new Intent(context,RecodeVideoFinishActivity_.class);
            }
            aliyunBundle.putString("lsCode", lsCode);
            intent.putExtra("coverUrl", cover);
            intent.putExtra("vediolenth", length);
            intent.putExtra("isRemindnet", isRemindNet);
            // The bundle holds "aliyun" (when set) and "lsCode"; putExtras merges them into the
            // same extras as coverUrl and the others.
            intent.putExtras(aliyunBundle);
            context.startActivity(intent);
        }
	}
    public static void openVideoRecorder(Activity context,int titleTypeId,int groupId,int titleId,int bjsh,long reminderTime,long countDownTime,long courseLimitTime){
        // Integer division floors the free space to whole MiB. For example, 314,572,799 bytes
        // gives 299 and blocks recording, while 314,572,800 gives exactly 300 and passes.
        long sdSpace = StorageUtils.getFreeSpace(context);
        long bytesPerMb = 1024 * 1024;
        if (sdSpace / bytesPerMb < 300) {
            Toast.makeText(context, R.string.recoder_sdsize, Toast.LENGTH_LONG).show();
            return;
        }
	    String[] permissions = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	    // On API 23 and later, a missing camera, microphone or storage grant triggers a request
	    // with code 2 and returns without launching, so the caller must start again once the grant
	    // comes back. getSystemSdkVersion returns 0 when its property is absent, which skips the
	    // request.
	    if (DeviceUtils.getSystemSdkVersion() >= Build.VERSION_CODES.M && !DeviceUtils.hasPermissions(context, permissions) ) {
	        ActivityCompat.requestPermissions(context, permissions, 2);
	    } else {
			Intent intent = new Intent(context, RecoderVideoActivity_.class);
			intent.putExtra("titleTypeId",titleTypeId);
			intent.putExtra("titleGroupId",groupId);
			intent.putExtra("titleId",titleId);
			intent.putExtra("type",bjsh);
			intent.putExtra("userid",UserDao.getInstance().getUserId(true));
			intent.putExtra("reminderTime",reminderTime);
            intent.putExtra("countDownTime",countDownTime);
            intent.putExtra("courseLimitTime",courseLimitTime);
	        context.startActivity(intent);
	    }
	}

	public static void openMsjAnswer(Activity context,int titleId,String tiShowTab,String answerShowTab,long reminderTime,long countDownTime,long courseLimitTime,int answerType,boolean isPreview,String titleName){
		Intent intent = new Intent(context, MsjAnswerActivity_.class);
		intent.putExtra("titleId", titleId);
		intent.putExtra("tiShowTab", tiShowTab);
		intent.putExtra("answerShowTab", answerShowTab);
		intent.putExtra("reminderTime",reminderTime);
		intent.putExtra("countDownTime",countDownTime);
		intent.putExtra("courseLimitTime",courseLimitTime);
		intent.putExtra("answerType",answerType);
        intent.putExtra("isPreview",isPreview);
        intent.putExtra("titleName",titleName);
		context.startActivity(intent);
	}

    public static void openShowPics(Context context, ArrayList<String> urls, int index, boolean isLocal) {
        // putExtra returns the same Intent, which lets the three extras chain onto the
        // constructor.
        Intent intent = new Intent(context, MsjShowPicsActivity_.class).putStringArrayListExtra("pics", urls).putExtra("index", index).putExtra("isLocal", isLocal);
        // This follows the same rule as openWebViewWithShare: a caller that is not an Activity
        // needs a new task.
        if (!(context instanceof Activity)) {
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
