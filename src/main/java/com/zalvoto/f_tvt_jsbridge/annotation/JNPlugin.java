package com.zalvoto.f_tvt_jsbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a JsPlugin. name is the PluginName the class is listed under in assets/JNPlugins.xml and
 * the host a page calls it by (CGJSBridge://name:callbackId/method?json).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JNPlugin {
    String name();
}
