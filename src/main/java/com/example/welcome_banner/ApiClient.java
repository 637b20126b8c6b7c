/*
 * Lazily builds one Retrofit instance and the welcome-banner service, then keeps both in public
 * static fields that later calls reuse. The OkHttp client gets the Stetho network interceptor and
 * two request inspectors only when the online config value equals "open". The base URL comes from
 * ParamUrlUtil when the client is built. If building throws, the stack trace is printed and getApi
 * returns the previous api value, which is null on a first call.
 */
package com.example.welcome_banner;

import android.content.Context;

import com.evdanix.onlineconfig.api.OnlineConfigManager;
import com.evdanix.signature.RequestInspector;
import com.evdanix.signature.RequestLogInspector;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ApiClient {
    public static Retrofit retrofit;
    public static WelcomeBannerApi api;

    public static boolean isOkHttpLogEnabled(Context context) {
        return OnlineConfigManager.getInstance().getConfig(context, "open_okhttp_log_interceptor").equals("open");
    }

    public static WelcomeBannerApi getApi(Context context) {
        // Rebuilds when either field is null. Once both are set, the log flag and base URL are not
        // read again, so a later environment change keeps the old host.
        if (retrofit == null || api == null) {
            try {
                Gson gson = new GsonBuilder().create();
                OkHttpClient okHttpClient;
                if (isOkHttpLogEnabled(context)) {
                    okHttpClient = new OkHttpClient.Builder()
                            .addNetworkInterceptor(new StethoInterceptor())
                            .addInterceptor(new RequestInspector())
                            .addInterceptor(new RequestLogInspector())
                            .build();
                } else {
                    okHttpClient = new OkHttpClient.Builder().build();
                }
                retrofit = new Retrofit.Builder().baseUrl(ParamUrlUtil.getBaseUrl(context)).client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create(gson)).build();
                api = retrofit.create(WelcomeBannerApi.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return api;
    }

    public interface WelcomeBannerApi {
        /**
         * Both arguments are sent as query parameters on this path, relative to the base URL.
         */
        @GET("appBack/getWelcomeBanner")
        Call<BaseModle<WelcomeBanner>> getWelcomeBanner(@Query("appType") int appType, @Query("skuId") int skuId);
    }
}
