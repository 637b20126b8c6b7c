/*
 * Reads the active network state through the application's ConnectivityManager, fetches the public
 * IP from a JSON service, and registers a connectivity-change receiver. The three checks each
 * query getActiveNetworkInfo anew, so each result reflects the moment of the call. getPublicIp
 * blocks on a network read, so it must run off the main thread, where Android forbids network
 * access.
 */
package com.evdanix.msj.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evdanix.msj.application.MyAppLike;
import com.evdanix.msj.entity.GetVip4;
import com.evdanix.msj.http.NetworkRestoreBroadCast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * 包名：com.evdanix.msj.util
 * 描述：网络相关工具类
 */
public class NetworkUtils {
    public static final boolean isNetworkAvailable() {
        ConnectivityManager conn = (ConnectivityManager) MyAppLike.getMsjApplication()
                .getSystemService(
                        Context.CONNECTIVITY_SERVICE);// 获取手机所有连接管理的对象
        NetworkInfo net = conn.getActiveNetworkInfo(); // 获取网络的连接情况
        // Returns false when there is no active network. isAvailable tells whether connecting is
        // possible, not whether a server can be reached.
        if (net != null && net.isAvailable()) {
            return true;
        }
        return false;
    }

    public final static boolean isMobile() {
        ConnectivityManager conn = (ConnectivityManager) MyAppLike.getMsjApplication()
                .getSystemService(
                        Context.CONNECTIVITY_SERVICE);// 获取手机所有连接管理的对象
        NetworkInfo net = conn.getActiveNetworkInfo(); // 获取网络的连接情况
        // Checks only the type of the active network, not whether it is connected.
        if (net != null && net.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    public final static boolean isWifi() {
        ConnectivityManager conn = (ConnectivityManager) MyAppLike.getMsjApplication()
                .getSystemService(
                        Context.CONNECTIVITY_SERVICE);// 获取手机所有连接管理的对象
        NetworkInfo net = conn.getActiveNetworkInfo(); // 获取网络的连接情况
        if (net != null && net.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }


    /**
     * 获取本机的公网IP，失败时返回默认IP
     */
    public static String getPublicIp() {
        BufferedReader in = null;
        // Fixed fallback, returned on any exception or unexpected reply.
        String result = "10.27.212.134";
        try {
            // The host comes from the msj.server system property or its default. The service path
            // is appended directly, so a custom value must end with a slash.
            URL realUrl = new URL(System.getProperty("msj.server", "http://ip.taobao.com/") + "service/getIpInfo2.php?ip=myip");
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
            // 建立实际的连接
            connection.connect();
            // 获取所有响应头字段
            Map<String, List<String>> map = connection.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
                System.out.println(key + "--->" + map.get(key));
            }
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line;
            String tempResult = "";
            // Lines are joined without separators, which is enough for a JSON body.
            while ((line = in.readLine()) != null) {
                tempResult += line;
            }
            if (!StringUtils.isEmpty(tempResult)) {
                GetVip4 getVip4 = JSON.parseObject(tempResult, GetVip4.class);
                // Only code 0 with a data object yields its ip. Any other reply is logged and the
                // fallback stays.
                if (getVip4 != null && getVip4.getCode() == 0 && getVip4.getData() != null) {
                    result = getVip4.getData().getIp();
                } else {
                    Log.e("ip",tempResult);
                }
            }
        } catch (Exception e) {
            System.out.println("发送GET请求出现异常！" + e);
            e.printStackTrace();
        } finally {
            // 关闭输入流
            try {
                // The reader is closed whatever happened above.
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 注册网络变化广播
     */
    public static Intent registerNetworkReceiver(ContextWrapper contextWrapper, NetworkRestoreBroadCast broadCast) {
        // Listens for CONNECTIVITY_ACTION. The returned Intent is the current sticky connectivity
        // broadcast or null, and the caller must later unregister broadCast with the same context.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return contextWrapper.registerReceiver(broadCast, intentFilter);
    }

}
