package com.evdanix.msj.activity.forcelogin.view;

/**
 * presenter 返回
 */
public interface PresenterView<T> {
    /**
     * Values 0 to 3 go in showFailure's type argument.
     */
    static final int ERROR_NORMAL = 0;
    /**
     * 服务器返回错误
     */
    static final int ERROR_STATE = 1;
    /**
     * 接口返回内容为空
     */
    static final int ERROR_EMPTY = 2;
    /**
     * LOGIN_WITH_ values go in the model argument. Both ERROR_EMPTY and LOGIN_WITH_ACCOUNT equal
     * 2, so swapping the two arguments compiles but means something else.
     */
    static final int ERROR_NO_NETWORK = 3;

    /**
     * 错误来源
     */

    static final int LOGIN_WITH_ACCOUNT = 2;
    static final int LOGIN_WITH_STATUS = 1;

    /**
     * 显示加载动画
     */
    void showLoading();

    /**
     * 取消加载动画
     */
    void hideLoading();

    /**
     * 显示加载结果
     *
     * @param t 结果
     */
    void showStatus(T t);

    /**
     * 显示错误
     *
     * @param warning 错误原因
     * @param model   从哪个接口发生错误
     */
    void showFailure(T t, Throwable warning, int type, int model);

    /**
     * 显示结果
     *
     * @param t 结果
     */
    void showResult(T t);
}
