package com.zalvoto.f_tvt_base.bean.alarm.intf;

/**
 * Values of FACE_GLASSES.
 * The ordinal is the wire value, so the declaration order must not change.
 */
public enum FACE_ATTR_VALUE_GLASS {
    FACE_GLASS_UNKNOWN,
    FACE_GLASS_YES,
    FACE_GLASS_NO
}
