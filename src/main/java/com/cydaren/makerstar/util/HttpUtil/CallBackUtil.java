package com.cydaren.makerstar.util.HttpUtil;

/**
 * UrlHttpUtil 的回调，在主线程调用
 *
 * @param <T> 响应转换后的类型
 */
public abstract class CallBackUtil<T> {

    /**
     * 把响应正文转成 T（在后台线程执行）
     */
    public abstract T onParseResponse(String body);

    /**
     * 请求失败：网络/传输错误时 code 为 -1，否则为 HTTP 状态码
     */
    public abstract void onFailure(int code, String errorMessage);

    public abstract void onResponse(T response);

    /**
     * 正文按字符串返回
     */
    public static abstract class CallBackString extends CallBackUtil<String> {

        @Override
        public String onParseResponse(String body) {
            return body;
        }
    }
}
