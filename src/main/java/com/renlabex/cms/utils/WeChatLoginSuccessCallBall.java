package com.renlabex.cms.utils;

/**
 * Told when a WeChat login succeeds.
 */
public interface WeChatLoginSuccessCallBall {
    void loginSuccess(String lottery);
}
