/*
 * Generic reply envelope: a typed payload in data, beside errcode and errmsg.
 */
package com.zalvoto.f_tvt_net.retrofit.bean;

/**
 * 返回具体bean
 */

public class BaseResponseBean<T> {
    public T data;
    public int errcode;
    public String errmsg;
}
