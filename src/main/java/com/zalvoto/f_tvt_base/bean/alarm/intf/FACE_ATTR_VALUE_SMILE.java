package com.zalvoto.f_tvt_base.bean.alarm.intf;

/**
 * Values of FACE_SMILEY_FACE.
 * The ordinal is the wire value, so the declaration order must not change.
 */
public enum FACE_ATTR_VALUE_SMILE {
    FACE_SMILE_UNKNOWN,
    FACE_SMILE_NORMAL,
    FACE_SMILE_SMILE,
    FACE_SMILE_LAUGH
}
