package com.zalvoto.f_tvt_base.bean.alarm.intf;

/**
 * Values of FACE_HAIRSTYLE.
 * The ordinal is the wire value, so the declaration order must not change.
 */
public enum FACE_ATTR_VALUE_HAIRSTYLE {
    FACE_HAIRSTYLE_UNKNOWN,
    FACE_HAIRSTYLE_SHAVEN,
    FACE_HAIRSTYLE_BALD,
    FACE_HAIRSTYLE_BUZZCUT,
    FACE_HAIRSTYLE_SHORT,
    FACE_HAIRSTYLE_MEDIUM,
    FACE_HAIRSTYLE_TRESS,
    FACE_HAIRSTYLE_SNOOD
}
