package com.zalvoto.f_tvt_base.bean.alarm;

/**
 * One face attribute, 8 bytes little-endian: int m_attrType (FACE_ATTR_TYPE ordinal), int
 * m_attriValue (ordinal of the matching FACE_ATTR_VALUE_* enum; hundredths of a degree for
 * FACE_TEMPERATURE).
 */
public class FaceAttributeInfo {
    public int m_attrType;
    public int m_attriValue;

    public static int GetStructSize() {
        return 8;
    }
}
