package com.zalvoto.f_tvt_base.bean.alarm.intf;

/**
 * Values of FACE_BEARD and FACE_BEARD_STYLE.
 * The ordinal is the wire value, so the declaration order must not change.
 */
public enum FACE_ATTR_VALUE_BEARD {
    FACE_BEARD_UNKNOWN,
    FACE_BEARD_BEARD,
    FACE_BEARD_MUSTACHE,
    FACE_BEARD_LIGHT_BEARD,
    FACE_BEARD_NO,
    FACE_BEARD_YES
}
