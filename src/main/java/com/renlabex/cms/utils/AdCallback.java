package com.renlabex.cms.utils;

/**
 * Result callback: a code and a value (both Kotlin nullabilities are allowed in overrides).
 */
public interface AdCallback<T> {
    void onResult(int code, T result);
}
