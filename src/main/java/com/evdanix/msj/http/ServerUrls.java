/*
 * Supplies base URLs for the interview and English backends and the image host, plus relative
 * endpoint paths for ApiClient's Retrofit annotations. Each URL method switches on the literal
 * "release", so only the release case is ever taken. The method then returns the "msj.server"
 * system property instead of that URL when the property is set.
 */
package com.evdanix.msj.http;

public class ServerUrls {

  /**
   * 根据环境确定面试宝地址<br>
   */
  public static String getMianshibaoUrl() {
    String url = "http://interview.api.app.example/";
    // The switch subject is a constant, so the release case always runs. Choosing another
    // environment means editing this literal in each method below.
    switch ("release") {
      case "release":
        url = "http://interview.api.app.example/";
        break;
      case "test":
        url = "http://interview.api.test.app.example/";
        break;
      case "rdtest":
        url = "http://interview.api.rd.app.example/";
    }
    // When msj.server is set, this method, getEnglishUrl and getImageUrl all return that same
    // value, so the interview and English services then share one host.
    return System.getProperty("msj.server", url);
  }

  /**
   * 根据环境确定英语地址<br>
   * @return
   */
  public static String getEnglishUrl() {
    String url = "http://english.api.app.example/";
    switch ("release") {
      case "release":
        // The release host here differs from the method's starting default, so the release value
        // comes from the switch and not from the initializer.
        url = "http://api.app.example/";
        break;
      case "test":
        url = "http://api.test.app.example/";
        break;
      case "rdtest":
        url = "http://api.rd.app.example/";
    }
    return System.getProperty("msj.server", url);
  }

  /**
   * Returns 3 for release, 1 for test and 2 for rdtest, so with the constant subject it always
   * returns 3. Unlike the URL methods, it ignores msj.server.
   */
  public static int getEnvironmentIndex(){
    int env = 3;
    switch ("release") {
      case "release":
        env = 3;
        break;
      case "test":
        env = 1;
        break;
      case "rdtest":
        env = 2;
        break;
    }
    return env;
  }



  public static String getImageUrl(){
    String url = "http://img.app.example/";
    switch ("release") {
      case "release":
        url = "http://img.app.example/";
        break;
      case "test":
        url = "http://img.test.app.example/";
        break;
      case "rdtest":
        // rdtest reuses the release image host rather than an rd host.
        url = "http://img.app.example/";
        break;
    }
    return System.getProperty("msj.server", url);
  }

  /**
   * 登陆
   */
  public static final String SINGLE_LOGIN_URL = "duiaApp/singleLogin";

  /**
   * 登出
   */
  public static final String SINGLE_LOGIN_OUT_URl = "duiaApp/singleLoginOut";

  /**
   * 单设备保持用户登录状态
   */
  public static final String Single_Keep_Status = "duiaApp/singleKeepStatus";

  /**
   * 获取用户信息
   */
  public static final  String GET_USER = "duiaApp/getUser";

  /**
   * 判断检测验证码<br/>
   * */
  public static final String CHECK_VERIFICATION_CODE_FOR_CHANGE_EQUIPMENT = "duiaApp/checkVerificationCodeForChangeEquipment";
  /**
   * 发送验证码<br/>
   */
  public static final  String GET_VERIFICATION_CODE_FOR_CHANGE_EQUIPMENT = "duiaApp/getVerificationCodeForChangeEquipment";

  /**
   * 分类
   */
  public static final  String GET_CLASS_LIST = "msb/getClassList";
  /**
   * 消息
   */
  public static final String GET_MESSAGE_LIST = "msbMassage/getMassageList";

  /**
   * 排版
   */
  public static final String GET_TITLE_GROUP = "msb/getMsbTitleGroup";

  /**
   * 视频排版
   */
  public static final String GET_MSB_TITLE = "msb/getMsbTitle";

  /**
   * 答案
   */
  public static final String GET_USER_TITLE =  "msbUser/getMsbUserTitle";

  /**
   * 用户自动评分
   */
  public static final String GET_TITLE_DETAIL = "msb/getMsbTitleDetail";

  /**
   * 课程分类
   */
  public static final String GET_CATEGORY_LIST = "msb/getMsbCategory";

  /**
   * 课程获取
   */
  public static final String GET_COURSES = "msb/getMsbCourse";

  /**
   * 点赞
   */
  public static final String LIKE_COURSE = "/msbUser/userLike";

  /**
   * 地方公务员
   */
  public static final String FIND_PROVINCE="msb/findProvince";

  /**
   * 真题练习
   */
  public static final String GET_OLD_EXAMS="msb/getMsbOldExam";

  /**
   * 收藏
   */
  public static final String GET_USER_LIKE_COURSE_LIST = "msbUser/getUserLikeCourseList";

  /**
   * 添加提示
   */
  public static final String ALTER_MASSAGE_LIST = "msbMassage/getAlterMassageList";

  /**
   * 消息
   */
  public static final  String GET_TITLE_GROUP_MESSAGE = "/msbMassage/getTitleGroupMessage";

  /**
   * 文字评分
   */
  public static final String GET_MASSAGE_TEXT = "msbMassage/getMassageText";

  /**
   * 视频提交
   */
  public static final String SUBMIT_VIDEO_JOB = "msbUser/submitVideoJob";

  /**
   * 图片提交
   */
  public static final String SUBMIT_PICTURE_JOB = "msbUser/submitPictureJob";

  /**
   * 音频提交
   */
  public static final String SUBMIT_AUDIO_JOB = "msbUser/submitAudioJob";

  /**
   * 最终评分
   */
  public static final String STUDENT_SCORE = "msbUser/studentScore";
}
