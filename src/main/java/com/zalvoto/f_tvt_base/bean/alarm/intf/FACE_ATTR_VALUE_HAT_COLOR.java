package com.zalvoto.f_tvt_base.bean.alarm.intf;

/**
 * Values of FACE_HAT_COLOR.
 * The ordinal is the wire value, so the declaration order must not change.
 */
public enum FACE_ATTR_VALUE_HAT_COLOR {
    FACE_HAT_COLOR_UNKNOWN,
    FACE_HAT_COLOR_WHITE,
    FACE_HAT_COLOR_BLACK,
    FACE_HAT_COLOR_RED_WHITE,
    FACE_HAT_COLOR_OTHER
}
