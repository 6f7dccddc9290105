/*
 * Maps a network error to a short Chinese message chosen by its type; the exception's own message
 * is never part of the result.
 */
package com.renlabex.cms.net;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class RxExceptionUtil {

    /**
     * 把请求异常转成给用户看的提示
     */
    public static String exceptionHandler(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        } else if (e instanceof HttpException) {
            // Example: an HTTP 404 reply gives 服务器错误(404); any type not listed falls through to
            // 未知错误.
            return "服务器错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof JsonParseException) {
            return "数据解析错误";
        }
        return "未知错误";
    }
}
