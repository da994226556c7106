/*
 * Package-private plain record of one face temperature reading. It holds the face ID, a channel
 * GUID, face and hotspot corner points, forehead point, frame size, time, flags, temperature with
 * threshold, and unit and mode bytes. It has no methods, so code in this package fills and reads
 * the fields directly.
 */
package com.beldevo.network;

import android.graphics.Point;

import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS;
import com.zalvoto.f_tvt_db.bean.GUID;

class FaceTemperatureInfo {
        int dwFaceID;
        GUID chGUID;
        Point ptLeftTop;
        Point ptRightBottom;
        Point stForehead;
        Point stHotLeftTop;
        Point stHotRightBottom;
        int nPtWidth;
        int nPtHeight;
        NetProtocolDefine_ForNVMS.FILETIME ftTime;
        byte byIsException;
        byte bytemperEnable;
        byte byStreamType;
        byte[] byReserve = new byte[6];
        int nTemperature;
        int nTemperThreshold;
        byte byTemperatureMode;
        byte byTempThresholdUnitsType;
        byte byTempUnitsType;
    }
