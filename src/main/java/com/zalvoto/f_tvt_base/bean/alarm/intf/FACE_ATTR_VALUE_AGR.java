package com.zalvoto.f_tvt_base.bean.alarm.intf;

/**
 * Values of FACE_AGE (age ranges: up to 15, 15-20, 20-30, 30-35, 35-45, 45-55, over 55).
 * The ordinal is the wire value, so the declaration order must not change.
 */
public enum FACE_ATTR_VALUE_AGR {
    FACE_AGE_UNKNOWN,
    FACE_AGE_KID,
    FACE_AGE_KID_YOUTH,
    FACE_AGE_YOUTH,
    FACE_AGE_YOUTH_ADULT,
    FACE_AGE_ADULT,
    FACE_AGE_ADULT_OLD,
    FACE_AGE_OLD
}
