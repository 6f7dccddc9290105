/*
 * Wraps each reply with status and msg at the top and the payload under result.data; only getters
 * exist, and result or data is null when absent.
 */
package com.renlabex.cms.ad.upload.model;

/**
 * 接口返回外层：{"status":"200","msg":"","result":{"data":...}}
 */
public class Response<T> {
    private String status;
    private String msg;
    private Result<T> result;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Result<T> getResult() {
        return result;
    }

    public static class Result<T> {
        private T data;

        public T getData() {
            return data;
        }
    }
}
