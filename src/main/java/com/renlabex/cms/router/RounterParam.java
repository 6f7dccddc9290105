/*
 * Names the query key for one route parameter; runtime retention lets RounterBus read it through
 * reflection.
 */
package com.renlabex.cms.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 路由参数名
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface RounterParam {
    String value();
}
