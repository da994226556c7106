/*
 * Decodes a fixed binary block of thirteen 32-bit values into the public int fields, in the order
 * they are declared. deserialize fills the fields in place from a byte array and returns the same
 * object. getStructSize gives the full length of that block.
 */
package com.zalvoto.portal.login.bean;

import com.zalvoto.f_tvt_db.d.ByteConverter;

public class FebrileThresholdResponse {
    public int m_FebrileThresholdValue;
    public int m_StartTime;
    public int m_isSaveNormalData;
    public int m_saveTimeLength;
    public int m_saveTimeEnable;
    public int m_resetType;
    public int m_resetHour;
    public int m_resetMinute;
    public int m_resetSecond;
    public int m_resetDayofWeek;
    public int m_resetDayofMonth;
    public int m_hypothermiaSwitch;
    public int m_hypothermiaThresholdValue;

    /**
     * Thirteen ints of 4 bytes each make 52 bytes, one per read in deserialize.
     */
    public int getStructSize() {
        int allSize = 13 * 4;
        return allSize;
    }

    /**
     * Reads each field with ByteConverter.readIntAt, 4 bytes at a time from offset, in declaration
     * order. Before each read it checks that 4 bytes remain from the current position. Once a
     * check fails, thisSize stops growing, so every later check fails too and the remaining fields
     * keep their prior values (0 on a new object). Example: a 20-byte array at offset 0 fills only
     * the first five fields. Returns this so the call can be chained after construction.
     */
    public FebrileThresholdResponse deserialize(byte[] binds, int offset){
        int thisSize = 0;
        int allSize = binds.length;
        ByteConverter converter = ByteConverter.getInstance();
        if (allSize >= (offset + thisSize + 4)) {
            this.m_FebrileThresholdValue = converter.readIntAt(binds, offset + thisSize);
            thisSize += 4;
        }
        if (allSize >= (offset + thisSize + 4)) {
            this.m_StartTime = converter.readIntAt(binds, offset + thisSize);
            thisSize += 4;
        }
        if (allSize >= (offset + thisSize + 4)) {
            this.m_isSaveNormalData = converter.readIntAt(binds, offset + thisSize);
            thisSize += 4;
        }
        if (allSize >= (offset + thisSize + 4)) {
            this.m_saveTimeLength = converter.readIntAt(binds, offset + thisSize);
            thisSize += 4;
        }
        if (allSize >= (offset + thisSize + 4)) {
            this.m_saveTimeEnable = converter.readIntAt(binds, offset + thisSize);
            thisSize += 4;
        }
        if (allSize >= (offset + thisSize + 4)) {
            this.m_resetType = converter.readIntAt(binds, offset + thisSize);
            thisSize += 4;
        }
        if (allSize >= (offset + thisSize + 4)) {
            this.m_resetHour = converter.readIntAt(binds, offset + thisSize);
            thisSize += 4;
        }
        if (allSize >= (offset + thisSize + 4)) {
            this.m_resetMinute = converter.readIntAt(binds, offset + thisSize);
            thisSize += 4;
        }
        if (allSize >= (offset + thisSize + 4)) {
            this.m_resetSecond = converter.readIntAt(binds, offset + thisSize);
            thisSize += 4;
        }
        if (allSize >= (offset + thisSize + 4)) {
            this.m_resetDayofWeek = converter.readIntAt(binds, offset + thisSize);
            thisSize += 4;
        }
        if (allSize >= (offset + thisSize + 4)) {
            this.m_resetDayofMonth = converter.readIntAt(binds, offset + thisSize);
            thisSize += 4;
        }
        if (allSize >= (offset + thisSize + 4)) {
            this.m_hypothermiaSwitch = converter.readIntAt(binds, offset + thisSize);
            thisSize += 4;
        }
        // The last read does not advance thisSize, as nothing follows it.
        if (allSize >= (offset + thisSize + 4)) {
            this.m_hypothermiaThresholdValue = converter.readIntAt(binds, offset + thisSize);
        }


        return this;
    }

}
