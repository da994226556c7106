package com.zalvoto.f_tvt_base.bean.alarm.intf;

/**
 * Values of FACE_MASK.
 * The ordinal is the wire value, so the declaration order must not change.
 */
public enum FACE_ATTR_VALUE_MASK {
    FACE_MASK_UNKNOWN,
    FACE_MASK_YES,
    FACE_MASK_NO
}
