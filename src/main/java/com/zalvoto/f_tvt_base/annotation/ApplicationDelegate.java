package com.zalvoto.f_tvt_base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module's BaseAppLogic subclass. name is the ModuleName the class is listed under in
 * assets/ApplicationDelegate.xml and looked up by in AppInject.findDelegateApplication.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApplicationDelegate {
    String name();
}
