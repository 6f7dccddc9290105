/*
 * Turns a route interface into a working object whose every call builds and returns a new Intent,
 * with no state kept between calls.
 */
package com.renlabex.cms.router;

import android.content.Intent;
import android.net.Uri;

import com.renlabex.cms.AppContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;

/**
 * Builds each route interface method into Intent(ACTION_VIEW, "uri?key=value&..."): the uri from
 * RounterUri, a key from each parameter's RounterParam, the values URL-encoded and null sent as "".
 */
public class RounterBus {

    @SuppressWarnings("unchecked")
    public static <T> T getRounter(Class<T> clazz) {
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, (proxy, method, args) -> {
            // Every interface method needs RounterUri; without it getAnnotation returns null and
            // the call throws.
            Uri.Builder builder = Uri.parse(method.getAnnotation(RounterUri.class).value()).buildUpon();
            Annotation[][] paramAnnotations = method.getParameterAnnotations();
            for (int i = 0; i < paramAnnotations.length; i++) {
                for (Annotation annotation : paramAnnotations[i]) {
                    if (annotation instanceof RounterParam) {
                        builder.appendQueryParameter(((RounterParam) annotation).value(), args[i] == null ? "" : String.valueOf(args[i]));
                    }
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            intent.setPackage(AppContext.get().getPackageName());
            // Route methods must declare a return type that accepts an Intent, since the proxy
            // returns one for every call.
            return intent;
        });
    }
}
