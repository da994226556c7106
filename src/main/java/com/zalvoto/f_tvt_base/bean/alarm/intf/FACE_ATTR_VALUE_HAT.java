package com.zalvoto.f_tvt_base.bean.alarm.intf;

/**
 * Values of FACE_HAT (TOUJIN1/TOUJIN2: head scarf, female/male).
 * The ordinal is the wire value, so the declaration order must not change.
 */
public enum FACE_ATTR_VALUE_HAT {
    FACE_HAT_UNKNOWN,
    FACE_HAT_NO_HAT,
    FACE_HAT_HAT,
    FACE_HAT_TOUJIN1,
    FACE_HAT_TOUJIN2
}
