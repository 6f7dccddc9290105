/*
 * Lazily builds one shared Gson that also writes null fields and leaves HTML characters unescaped,
 * rechecking under a class-wide lock so only one instance is created.
 */
package com.renlabex.cms.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonInstance {
    private static Gson sInstance;
    public static Gson getInstance(){
        if (sInstance != null) return sInstance;
        synchronized (GsonInstance.class){
            if (sInstance == null){
                sInstance = new GsonBuilder().disableHtmlEscaping().serializeNulls().create(); // disableHtmlEscaping设置url不被转译为其他形式
            }
        }
        return sInstance;
    }
}
