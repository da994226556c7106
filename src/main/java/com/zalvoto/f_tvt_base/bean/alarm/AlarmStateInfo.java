package com.zalvoto.f_tvt_base.bean.alarm;

import com.zalvoto.f_tvt_db.bean.GUID;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * First block of an alarm push (ALARMIFNO), 24 bytes little-endian: int alarmType, GUID nodeID
 * (the node that raised it), byte byisAlarm (1 alarm, 0 recovery), 3 reserved bytes.
 */
public class AlarmStateInfo {
    public int alarmType;
    public GUID nodeID;
    public byte byisAlarm;

    public int getStructSize() {
        return 4 + 16 + 4;
    }

    public AlarmStateInfo deserialize(byte[] data, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, getStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        alarmType = buffer.getInt();
        nodeID = GUID.deserialize(data, offset + 4);
        byisAlarm = data[offset + 20];
        return this;
    }

    public AlarmStateInfo copy() {
        AlarmStateInfo info = new AlarmStateInfo();
        info.alarmType = alarmType;
        info.nodeID = nodeID;
        info.byisAlarm = byisAlarm;
        return info;
    }
}
