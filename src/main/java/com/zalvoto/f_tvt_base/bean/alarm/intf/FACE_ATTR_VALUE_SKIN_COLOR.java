package com.zalvoto.f_tvt_base.bean.alarm.intf;

/**
 * Values of FACE_SKIN_COLOR.
 * The ordinal is the wire value, so the declaration order must not change.
 */
public enum FACE_ATTR_VALUE_SKIN_COLOR {
    FACE_SKIN_COLOR_UNKNOWN,
    FACE_SKIN_COLOR_WHITE,
    FACE_SKIN_COLOR_BLACK,
    FACE_SKIN_COLOR_YELLOW,
    FACE_SKIN_COLOR_BROWN
}
