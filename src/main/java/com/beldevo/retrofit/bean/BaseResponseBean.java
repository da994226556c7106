/*
 * Generic response envelope holding an error code, a message and typed data.
 */
package com.beldevo.retrofit.bean;

public class BaseResponseBean<T> {

    public int error_code;
    public String error_msg;
    public T data;
}
