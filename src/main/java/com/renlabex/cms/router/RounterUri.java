/*
 * Gives a route method its base URI; it is kept at runtime so RounterBus can read it through
 * reflection.
 */
package com.renlabex.cms.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 路由地址，如 magicbox://web
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RounterUri {
    String value();
}
