/*
 * Device and process queries built on ActivityManager, PackageManager, system properties and the
 * wlan0/eth0 address files. The task helpers inspect the top activity of running tasks to decide
 * whether the app is in front, whether a given screen is on top, or which task to move forward.
 * hasPermissions and getSystemSdkVersion back the runtime-permission check that runs before the
 * recorder opens. The static context and preferences fields are set when the class loads, so the
 * application object must exist before any method here runs.
 */
package com.evdanix.msj.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.evdanix.msj.application.MyAppLike;
import com.evdanix.msj.http.ApiConstants;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {
	private static Context appContext = MyAppLike.getMsjApplication().getApplicationContext();
	/**
	 * MODE_MULTI_PROCESS makes the preferences reread the file on access, so values written by
	 * another process of the app are seen.
	 */
	private static SharedPreferences preferences = appContext.getSharedPreferences(ApiConstants.PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
	/**
	 * isAppForeground 判断应用是否处于前台.
	 * @param context
	 * @return
	 */
	public static boolean isAppForeground(Context context) {
        // Only the single most recent task is examined. The app counts as foreground when that
        // task's top activity belongs to this package, and an empty list means background.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> list = am.getRunningTasks(1);
        if (!list.isEmpty()) {
            ComponentName componentName = list.get(0).topActivity;
            String currentPackageName = componentName.getPackageName();
            if (!currentPackageName.equals(context.getPackageName())) {
                return false;
            }
            return true;
        }

        return false;
    }
	
	public static boolean isActivityRunning(Context context,String packageName,String activityName) {
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 tasks and returns true at the first one whose top activity is in
        // packageName and whose class name does not contain activityName as a substring. With
        // activityName "Main", a task topped by SettingsActivity in the package gives true, while
        // one topped by MainActivity_ is skipped.
        List<RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(100);
        if(tasksInfo != null && tasksInfo.size()>0){
           for (RunningTaskInfo runningTaskInfo : tasksInfo) {
        	   String currentPackageName = runningTaskInfo.topActivity.getPackageName();
        	   boolean isContainsActivityName = runningTaskInfo.topActivity.getClassName().contains(activityName);
        	   if(!isContainsActivityName && TextUtils.equals(currentPackageName, packageName)){
        		   return true;
        	   }
		    }
        }
		return false;
	}	
	
	public static void bringAppToFront(Context context,String activityName){
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
        List<RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(100);  
        if(tasksInfo != null && tasksInfo.size()>0){
           for (RunningTaskInfo runningTaskInfo : tasksInfo) {
        	   String currentPackageName = runningTaskInfo.topActivity.getPackageName();
        	   boolean isContainsActivityName = runningTaskInfo.topActivity.getClassName().contains(activityName);
        	   // Uses the same match as isActivityRunning, but against this app's own package.
        	   // Only the first matching task is moved to the front, and nothing happens when none
        	   // matches.
        	   if(!isContainsActivityName && TextUtils.equals(currentPackageName, context.getPackageName())){
        		   activityManager.moveTaskToFront(runningTaskInfo.id, 0);
        		   return;
        	   }
		    }  
        }
	}
	
	/**
	 * @Title: isPackageInstalled
	 * @Description: 检查应用是否安装
	 * @param context
	 * @param packageName
	 * @return boolean
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
	    PackageManager pm = context.getPackageManager();
	    // Every installed package name is collected into a list that is then searched; a null list
	    // from the manager means the package counts as not installed.
	    List<PackageInfo> infos = pm.getInstalledPackages(0);
	    List<String> packageNames = new ArrayList<String>();
	    if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                String name = infos.get(i).packageName;
                packageNames.add(name);
            }
        }
	    return packageNames.contains(packageName);
	}
	
    /**
     * 获取手机型号
     * 
     * @return
     */
    public static String getDeviceModel() {
    	return android.os.Build.MODEL;
    }	

	/**
	 * Permissions are checked for the fixed package "com.evdanix.msj", not the context's. A null or
	 * empty array counts as all granted; the first denied one returns false.
	 */
	public static boolean hasPermissions(Context context, String[] permissions) {
		PackageManager pm = context.getPackageManager();
		if (permissions != null && permissions.length > 0) {
			for (int i = 0; i < permissions.length; i++) {
				int check = pm.checkPermission(permissions[i], "com.evdanix.msj");
				if (check != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}
	
	public static int getSystemSdkVersion() {
		// Reads the build property directly and returns 0 when it is missing.
		return SystemProperties.getInt("ro.build.version.sdk", 0);
	}
	
	public static int getSdkVersionInt(){
	    int sdkVersion = 0;
	    try {
	    	// Build.VERSION.SDK is a string, so a value that doesn't parse leaves 0.
	    	sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
	    } catch (NumberFormatException e) {
	    }
	    return sdkVersion;
	}	
	
	public static boolean isTopActivity(Context mContext, String mActivityName){
		// A null context or an empty name is never reported as on top.
		if(null == mContext || TextUtils.isEmpty(mActivityName)) return false;
		ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		String runningActivity = "";
		List<RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if(null != runningTaskInfos && runningTaskInfos.size()>0) {
		    ComponentName componentName = runningTaskInfos.get(0).topActivity;
		    runningActivity = componentName.getClassName();	
		}
		// Compares against the full class name of the top activity in the newest task, so the name
		// passed in must include the package. With no tasks, the empty string never matches a
		// non-empty name.
		return mActivityName.equals(runningActivity);
	}
	
	public static String getOsRelease() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String getMacAddress(){    
	    String str = "";    
	    String macSerial = "";    
	    try {     
	        // Reads the Wi-Fi hardware address through a shell cat and keeps only the first line,
	        // trimmed.
	        Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");      
	        InputStreamReader ir = new InputStreamReader(pp.getInputStream());     
	        LineNumberReader input = new LineNumberReader(ir);       
	        for (;null != str;) {      
	            str = input.readLine();     
	            if (str != null) {    
	            	macSerial = str.trim();
	            	break;
	            }     
	        }         
	    } catch (Exception ex) {     
	    	ex.printStackTrace();    
	    }  
	    
	    // If wlan0 gave nothing, eth0's address file is read, upper-cased and cut to 17
	    // characters, the length of a colon-separated address such as AA:BB:CC:DD:EE:FF. If both
	    // reads fail, the result stays empty.
	    if(macSerial == null || "".equals(macSerial) ) {    
	        try {         
	            return loadFileAsString("/sys/class/net/eth0/address")     
	                    .toUpperCase().substring(0, 17);      
	        } catch (Exception e) {      
	        	e.printStackTrace();      
	        }          
	    }   
	    return macSerial;     
	}
	
	public static String loadFileAsString(String fileName) throws Exception {    
	    FileReader reader = new FileReader(fileName);     
	    String text = loadReaderAsString(reader);     
	    reader.close();     
	    return text;    
	}
	
	public static String loadReaderAsString(Reader reader) throws Exception {    
	    StringBuilder builder = new StringBuilder();    
	    char[] buffer = new char[4096];    
	    // Reads up to 4096 characters per call and stops when read returns -1 at end of stream.
	    int readLength = reader.read(buffer);    
	    while (readLength >= 0) {    
	        builder.append(buffer, 0, readLength);     
	        readLength = reader.read(buffer);     
	    }     
	    return builder.toString();    
	}
}
