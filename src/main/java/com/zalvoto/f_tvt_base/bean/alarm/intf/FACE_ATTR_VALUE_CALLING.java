package com.zalvoto.f_tvt_base.bean.alarm.intf;

/**
 * Values of FACE_CALLING.
 * The ordinal is the wire value, so the declaration order must not change.
 */
public enum FACE_ATTR_VALUE_CALLING {
    FACE_CALLING_UNKNOWN,
    FACE_CALLING_NO,
    FACE_CALLING_YES
}
