package com.zalvoto.f_tvt_base.bean.alarm.intf;

/**
 * Values of FACE_SUNGLASS.
 * The ordinal is the wire value, so the declaration order must not change.
 */
public enum FACE_ATTR_VALUE_SUNGLASS {
    FACE_SUNGLASS_UNKNOWN,
    FACE_SUNGLASS_YES,
    FACE_SUNGLASS_NO
}
