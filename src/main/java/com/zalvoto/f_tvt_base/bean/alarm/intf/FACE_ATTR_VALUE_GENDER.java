package com.zalvoto.f_tvt_base.bean.alarm.intf;

/**
 * Values of FACE_GENDER.
 * The ordinal is the wire value, so the declaration order must not change.
 */
public enum FACE_ATTR_VALUE_GENDER {
    FACE_GENDER_UNKNOWN,
    FACE_GENDER_MALE,
    FACE_GENDER_FEMALE
}
