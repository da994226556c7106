package com.zalvoto.f_tvt_base.bean;

/**
 * One ApplicationDelegate entry of assets/ApplicationDelegate.xml: the delegate's class name
 * (ClassPath) and its module name (ModuleName).
 */
public class ApplicationBean {
    public String path;
    public String moduleName;
}
