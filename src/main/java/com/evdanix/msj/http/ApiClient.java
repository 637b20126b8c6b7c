/*
 * Builds and caches Retrofit service proxies for account-status calls, login, and the interview
 * module. Each runs on its own OkHttp client with Stetho, RequestInspector and a 10-second read
 * timeout; RequestLogInspector is added only when an online config flag is on. The login and
 * interview clients also rewrite a "resInfo":-1} marker in the response JSON to null before Gson
 * parses it, and ApiSubscriber then treats that null as an empty result. Services are created
 * lazily on the first get call and kept in static fields. userService and msjService share the
 * retrofit field, and whichever builds last overwrites it.
 */
package com.evdanix.msj.http;

import com.evdanix.msj.application.MyAppLike;
import com.evdanix.msj.entity.BanJiEntity;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.CategoryEntity;
import com.evdanix.msj.entity.DialogMessageEntity;
import com.evdanix.msj.entity.LoginStatusMsg;
import com.evdanix.msj.entity.MainEntity;
import com.evdanix.msj.entity.MessageEntity;
import com.evdanix.msj.entity.MsjAnswer;
import com.evdanix.msj.entity.MsjTitle;
import com.evdanix.msj.entity.ScoresAllInfo;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDetail;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDiFangGongWuYuanProvince;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingListItem;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.entity.vedioShareEntity;
import com.evdanix.onlineconfig.api.OnlineConfigManager;
import com.evdanix.signature.RequestInspector;
import com.evdanix.signature.RequestLogInspector;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

public class ApiClient {

  /**
   * Set by getUserService with the English base URL and by getMsjService with the interview base
   * URL. Each service proxy stays bound to the Retrofit it was created from, even after this field
   * is overwritten.
   */
  public static Retrofit retrofit;

  /**
   * Assigned only in getLoginService, so the JSON rewrite on its client affects login calls and
   * not UserService calls.
   */
  public static Retrofit interceptRetrofit;

  public static UserService userService;

  public static LoginService loginService;

  public static MsjService msjService;

  /**
   * Only the exact value "open" enables logging. The flag is read each time a client is built, so
   * a change affects only services built after it.
   */
  public static boolean isLogInterceptorEnabled(){
    return OnlineConfigManager.getInstance().getConfig(MyAppLike.getMsjApplication(),"open_okhttp_log_interceptor").equals("open");
  }

  public static UserService getUserService(){
    // A non-null retrofit here may be the interview instance left by getMsjService. In that case
    // the userService check alone decides whether to rebuild.
    if(retrofit == null || userService == null){
      try {
        Gson gson = new GsonBuilder().create();

        OkHttpClient okHttpClient;
        // The two branches differ only in RequestLogInspector.
        if(isLogInterceptorEnabled()){
          okHttpClient = new OkHttpClient.Builder()
              .addNetworkInterceptor( new StethoInterceptor())
              .addInterceptor( new RequestInspector())
              .addInterceptor(new RequestLogInspector())
              .readTimeout(10000, TimeUnit.MILLISECONDS)
              .build();
        }else{
          okHttpClient = new OkHttpClient.Builder()
              .addNetworkInterceptor( new StethoInterceptor())
              .addInterceptor( new RequestInspector())
              .readTimeout(10000, TimeUnit.MILLISECONDS)
              .build();
        }

        retrofit = new Retrofit.Builder()
            .baseUrl(ServerUrls.getEnglishUrl())
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();

        userService = retrofit.create(UserService.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return userService;
  }

  /**
   * 将响应中的 resInfo":-1} 替换为 resInfo":null} 后再解析
   * @return
   */
  public static LoginService getLoginService(){
    // Same lazy pattern as getUserService, but with a Retrofit of its own, so the rewriting client
    // never serves UserService.
    if(interceptRetrofit == null || loginService == null){
      try {
        Gson gson = new GsonBuilder().create();

        OkHttpClient okHttpClient;
        if(isLogInterceptorEnabled()){
          okHttpClient = new OkHttpClient.Builder()
              .addNetworkInterceptor( new StethoInterceptor())
              .addInterceptor( new RequestInspector())
              .addInterceptor(new RequestLogInspector())
              .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                  Response originalResponse = chain.proceed(chain.request());
                  ResponseBody body = originalResponse.body();
                  // body.string() reads the whole one-shot body, so it cannot be read again. The
                  // response is therefore rebuilt with a new body of the same content type.
                  String json = body.string();
                  // Only -1 directly followed by a closing brace matches. {"resInfo":-1} becomes
                  // {"resInfo":null}, while "resInfo":-1 followed by a comma and another field is
                  // left unchanged. replace changes every occurrence.
                  if (json.contains("resInfo\":-1}")) {
                    json = json.replace("resInfo\":-1}", "resInfo\":null}");
                  }
                  // The new body is created even when nothing was replaced, so every response
                  // passing through is fully buffered in memory.
                  ResponseBody newBody = ResponseBody.create(body.contentType(), json);
                  return originalResponse.newBuilder().body(newBody).build();
                }
              })
              .readTimeout(10000, TimeUnit.MILLISECONDS)
              .build();
        }else{
          okHttpClient = new OkHttpClient.Builder()
              .addNetworkInterceptor( new StethoInterceptor())
              .addInterceptor( new RequestInspector())
              .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                  Response originalResponse = chain.proceed(chain.request());
                  ResponseBody body = originalResponse.body();
                  String json = body.string();
                  if (json.contains("resInfo\":-1}")) {
                    json = json.replace("resInfo\":-1}", "resInfo\":null}");
                  }
                  ResponseBody newBody = ResponseBody.create(body.contentType(), json);
                  return originalResponse.newBuilder().body(newBody).build();
                }
              })
              .readTimeout(10000, TimeUnit.MILLISECONDS)
              .build();
        }

        // Login shares the English base URL with UserService but goes through this separate
        // rewriting client.
        interceptRetrofit = new Retrofit.Builder()
            .baseUrl(ServerUrls.getEnglishUrl())
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();

        loginService = interceptRetrofit.create(LoginService.class);
      } catch (Exception e) {
        // On failure loginService keeps its previous value, null on a first attempt, and the next
        // call rebuilds both fields.
        e.printStackTrace();
      }
    }
    return loginService;
  }

  public static MsjService getMsjService(){
    // Builds the interview service on the interview base URL. Assigning retrofit here replaces any
    // instance left by getUserService, but userService keeps working through its own proxy.
    if(retrofit == null || msjService == null){
      try {
        Gson gson = new GsonBuilder().create();

        OkHttpClient okHttpClient;
        if(isLogInterceptorEnabled()){
          okHttpClient = new OkHttpClient.Builder()
              .addNetworkInterceptor( new StethoInterceptor())
              .addInterceptor( new RequestInspector())
              .addInterceptor(new RequestLogInspector())
              .addInterceptor( new StethoInterceptor())
              .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                  Response originalResponse = chain.proceed(chain.request());
                  ResponseBody body = originalResponse.body();
                  String json = body.string();
                  if (json.contains("resInfo\":-1}")) {
                    json = json.replace("resInfo\":-1}", "resInfo\":null}");
                  }
                  ResponseBody newBody = ResponseBody.create(body.contentType(), json);
                  return originalResponse.newBuilder().body(newBody).build();
                }
              })
              .readTimeout(10000, TimeUnit.MILLISECONDS)
              .connectTimeout(10000, TimeUnit.MILLISECONDS)// 设置连接超时时间
              .build();
        }else{
          okHttpClient = new OkHttpClient.Builder()
              .addNetworkInterceptor( new StethoInterceptor())
              .addInterceptor( new RequestInspector())
              .addInterceptor( new StethoInterceptor())
              .addInterceptor(new Interceptor() {
                // Same resInfo rewrite as in the logging branch. Keep both copies identical.
                @Override
                public Response intercept(Chain chain) throws IOException {
                  Response originalResponse = chain.proceed(chain.request());
                  ResponseBody body = originalResponse.body();
                  String json = body.string();
                  if (json.contains("resInfo\":-1}")) {
                    json = json.replace("resInfo\":-1}", "resInfo\":null}");
                  }
                  ResponseBody newBody = ResponseBody.create(body.contentType(), json);
                  return originalResponse.newBuilder().body(newBody).build();
                }
              })
              .readTimeout(10000, TimeUnit.MILLISECONDS)
              .build();
        }


        // Uses getMianshibaoUrl, unlike the other two services, which use the English URL.
        retrofit = new Retrofit.Builder()
            .baseUrl(ServerUrls.getMianshibaoUrl())
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();

        msjService = retrofit.create(MsjService.class);
      } catch (Exception e) {
        // As in the other getters, a build failure leaves msjService unassigned, and callers then
        // receive null.
        e.printStackTrace();
      }
    }
    return msjService;
  }

  /**
   * Guesses the type from the path's file extension using the JDK file name map. An extension the
   * map does not know falls back to "application/octet-stream".
   */
  public static String getMimeType(String path) {
    String type = null;
    FileNameMap fileNameMap = URLConnection.getFileNameMap();
    type = fileNameMap.getContentTypeFor(path);
    if (type == null)
      type = "application/octet-stream";
    return type;
  }

  /**
   * 用户登录状态相关接口
   */
  public interface UserService{

    /**
     * 获取更换设备验证码
     * @param appType
     * @return
     */
    @FormUrlEncoded
    @POST(ServerUrls.GET_VERIFICATION_CODE_FOR_CHANGE_EQUIPMENT)
    Observable<BaseModle<LoginStatusMsg>> getVerificationCode(@Field("appType") int appType, @Field("phone") String phone);

    /**
     * Returns a LoginStatusMsg through the non-rewriting client, so a resInfo of -1 reaches Gson
     * unchanged here.
     */
    @FormUrlEncoded
    @POST(ServerUrls.CHECK_VERIFICATION_CODE_FOR_CHANGE_EQUIPMENT)
    Observable<BaseModle<LoginStatusMsg>> checkVerificationCode(@Field("appType") int appType, @Field("phone") String phone, @Field("code") String code, @Field("token") String token);


    /**
     * Looks up a user by account alone, through the English base URL client, without the resInfo
     * rewrite.
     */
    @FormUrlEncoded
    @POST(ServerUrls.GET_USER)
    Observable<BaseModle<User>> getUser(@Field("account") String account);

    /**
     * 退出登录
     * @param userId
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(ServerUrls.SINGLE_LOGIN_OUT_URl)
    Observable<BaseModle<String>> logout(@Field("userId") String userId, @Field("token") String token);


    /**
     * 单设备保持用户登录状态
     * @param userId
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(ServerUrls.Single_Keep_Status)
    Call<BaseModle<String>> keepStatus(@Field("userId") String userId, @Field("token") String token);
  }


  /**
   * Its login call goes through the rewriting client. A resInfo of -1 therefore arrives as null,
   * and ApiSubscriber routes it to onEmpty instead of onData.
   */
  public interface LoginService {
    /**
     * 用户登录
     * @return
     */
    @FormUrlEncoded
    @POST(ServerUrls.SINGLE_LOGIN_URL)
    Observable<BaseModle<User>> login(@Field("email") String email, @Field("password") String password, @Field("token") String token, @Field("force") String force);

  }


  /**
   * 面试宝接口
   */
  public interface MsjService{

    /**
     * 获取排版数据
     * @param classId
     * @return
     */
    @FormUrlEncoded
    @POST(ServerUrls.GET_TITLE_GROUP)
    Observable<BaseModle<MainEntity>> getTitleGroup(@Field("classId") String classId, @Field("userId") String userId);

    /**
     * 获取题目数据
     * @param titleId
     * @return
     */
    @FormUrlEncoded
    @POST(ServerUrls.GET_MSB_TITLE)
    Observable<BaseModle<MsjTitle>> getMsbTitle(@Field("titleId") int titleId);


    /**
     * 老师批改后消息列表
     * @param classId
     * @return
     */
    @FormUrlEncoded
    @POST(ServerUrls.GET_MESSAGE_LIST)
    Observable<BaseModle<List<MessageEntity>>> getMessageList(@Field("classId") String classId, @Field("userId") String userId);

    /**
     * 分类
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST(ServerUrls.GET_CLASS_LIST)
    Observable<BaseModle<List<BanJiEntity>>> getClassList(@Field("userId") String userId);

    /**
     * 获取用户的答案
     */
    @FormUrlEncoded
    @POST(ServerUrls.GET_USER_TITLE)
    Observable<BaseModle<MsjAnswer>> getUserTitle(@Field("titleId") int titleId, @Field("userId") int userId);

    /**
     * 用户自动评分
     */
    @FormUrlEncoded
    @POST(ServerUrls.GET_TITLE_DETAIL)
    Observable<BaseModle<ArrayList<ShaChangDianBingDetail>>> getTitleDetail(@Field("courseId") int courseId);

    /**
     * 课程分类
     */
    @FormUrlEncoded
    @POST(ServerUrls.GET_CATEGORY_LIST)
    Observable<BaseModle<List<CategoryEntity>>> getCategoryList(@Field("classTypeId") String classTypeId, @Field("type") String type);

    /**
     * 课程获取
     */
    @FormUrlEncoded
    @POST(ServerUrls.GET_COURSES)
    Observable<BaseModle<List<vedioShareEntity>>> getCourses(@Field("type") int type, @Field("userId") int uid,@Field("classTypeId") int classTypeId,@Field("page") int page);
    /**
     * 视频课程点赞
     */
    @FormUrlEncoded
    @POST(ServerUrls.LIKE_COURSE)
    Observable<BaseModle<String>> likeCourse(@Field("userId") long uid, @Field("courseId") long courseId, @Field("type") int type);

    /**
     * 真题获取
     */
    @FormUrlEncoded
    @POST(ServerUrls.GET_OLD_EXAMS)
    Observable<BaseModle<List<ShaChangDianBingListItem>>> getOldExams(@Field("province") int province, @Field("classTypeId") int classTypeId,@Field("page") int page);

    /**
     * 地方公务员
     */
    @POST(ServerUrls.FIND_PROVINCE)
    Observable<BaseModle<List<ShaChangDianBingDiFangGongWuYuanProvince>>> findProvinces();

    /**
     * 收藏课程获取
     */
    @FormUrlEncoded
    @POST(ServerUrls.GET_USER_LIKE_COURSE_LIST)
    Observable<BaseModle<ArrayList<vedioShareEntity>>> getUserLikeCourseList(@Field("userId") int uid , @Field("page") int mPage);

    /**
     * 获取提示消息列表
     */
    @FormUrlEncoded
    @POST(ServerUrls.ALTER_MASSAGE_LIST)
    Call<BaseModle<DialogMessageEntity>> getAlterMassageList(@Field("userId") int userId);

    /**
     * 批改消息
     */
    @FormUrlEncoded
    @POST(ServerUrls.GET_TITLE_GROUP_MESSAGE)
    Observable<BaseModle<MessageEntity>> getTitleGroupMessage(@Field("titleGroupId") String titleId, @Field("userId") String userId);

    /**
     * 获取批改文字评分
     */
    @FormUrlEncoded
    @POST(ServerUrls.GET_MASSAGE_TEXT)
    Observable<BaseModle<ScoresAllInfo>> getMassageText(@Field("userGroupId") int userGroupId);


    /**
     * 视频提交
     */
    @Multipart
    @POST(ServerUrls.SUBMIT_VIDEO_JOB)
    Observable<BaseModle<String>> submitVideoJob(@Query("titleTypeId") int titleTypeId, @Query("userId") int userId, @Query("titleGroupId") int titleGroupId, @Query("titleId") int titleId, @Query("type") int type, @Query("lsCode") String lsCode, @Query("letvVideoId") String letvVideoId, @Query("courseShare") int courseShare, @Query("doTime") long doTime, @Query("aliyun") String aliyun, @Query("videoType") int videoType, @Part("file\"; filename=\"tp.jpg") RequestBody requestBody);

    /**
     * 图片提交
     */
    @Multipart
    @POST(ServerUrls.SUBMIT_PICTURE_JOB)
    Observable<BaseModle<String>> submitPictureJob(@Query("titleTypeId") int titleTypeId, @Query("userId") int userId, @Query("titleGroupId") int titleGroupId, @Query("titleId") int titleId, @Query("startTime") long startTime, @Query("endTime") long endTime, @Query("doTime") long doTime, @Query("type") int type, @PartMap Map<String,RequestBody> photos);

    /**
     * 音频提交
     * @param titleTypeId
     * @param userId
     * @param titleId
     * @param requestBody
     * @return
     */
    @Multipart
    @POST(ServerUrls.SUBMIT_AUDIO_JOB)
    Observable<BaseModle<String>> submitAudioJob(@Query("titleTypeId") int titleTypeId,  @Query("userId") int userId,@Query("titleGroupId") int titleGroupId,  @Query("titleId") int titleId,  @Query("startTime") long startTime,  @Query("endTime") long endTime,  @Query("doTime") long doTime,  @Query("type") int type,  @Part("file\"; filename=\"audio.aac") RequestBody requestBody);


    /**
     * 提交评分
     * @param achievement
     * @param communicateSkill
     * @param innate
     * @param growSkill
     * @param text
     * @return
     */
    @FormUrlEncoded
    @POST(ServerUrls.STUDENT_SCORE)
    Observable<BaseModle<String>> submitStudentScore(@Field("titleGroupId") int titleGroupId, @Field("msbTeacherId") int msbTeacherId, @Field("userId") int userId, @Field("score1") int achievement, @Field("score2") int communicateSkill, @Field("score3") int innate, @Field("score4") int growSkill, @Field("comment") String text);

  }
}
