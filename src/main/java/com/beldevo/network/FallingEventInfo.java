/*
 * Parses a binary fall-detection event from a byte buffer at a given offset. The layout is a GUID,
 * alarm flag, track ID, a little-endian timestamp, a track count, up to 30 FallingTrackInfo
 * entries and a 128-byte reserved block. deserialize fills the fields, caps the entries at 30 and
 * can keep a raw copy of the record's bytes in tempData. clearData resets an instance so it can be
 * reused for another record.
 */
package com.beldevo.network;

import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.d.ByteConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class FallingEventInfo {

    GUID chnGUID;                         // Device Guid
    int nIsAlarm;                           // - 0 表示无跌倒报警, 1 表示跌倒报警
    int iTrackId;                          // 目标跟踪ID;
    long ullCurrentTimestamp;              // 当前时间戳
    /**
     * Raw count read from the buffer, which may exceed 30 or be negative. mTrackInfos holds at
     * most 30 entries.
     */
    int iTrackInfoSize;                    // 跟踪目标信息数目，最大30;
    ArrayList<FallingTrackInfo> mTrackInfos = new ArrayList<>();
    byte[] szReserved = new byte[128];

    @Override
    public String toString() {
        return "FallingEventInfo{" +
                "chnGUID=" + chnGUID.GetGuidString() +
                ", nIsAlarm=" + nIsAlarm +
                ", iTrackId=" + iTrackId +
                ", ullCurrentTimestamp=" + ullCurrentTimestamp +
                ", iTrackInfoSize=" + iTrackInfoSize +
                ", mTrackInfossize=" + mTrackInfos +
                ", szReserved=" + Arrays.toString(szReserved) +
                '}';
    }

    /**
     * Returns a fresh instance on every call; nothing is shared between instances.
     */
    public static FallingEventInfo getInstances() {
        return new FallingEventInfo();
    }

    /**
     * szReserved keeps its old bytes. Nulling tempData lets the next deserialize allocate a copy
     * buffer sized for that record.
     */
    public void clearData() {
        this.chnGUID = null;
        this.nIsAlarm = 0;
        this.iTrackId = 0;
        this.ullCurrentTimestamp = 0;
        this.iTrackInfoSize = 0;
        this.mTrackInfos.clear();
        this.tempData = null;
    }

    /**
     * Raw bytes of the last fully read record, filled only when deserialize runs with isReadAlarm
     * false.
     */
    byte[] tempData;

    public FallingEventInfo deserialize(byte[] buf, int offset, boolean isReadAlarm) throws IOException {
        // Recreated here so that a null list set through setTrackInfos does not break parsing.
        if (this.mTrackInfos == null) {
          this.mTrackInfos = new ArrayList<>();
        }
        this.mTrackInfos.clear();

        int startOffset = offset;
       // Advances past the GUID by the size the GUID reports itself.
       offset += (this.chnGUID = GUID.deserialize(buf, offset)).GetStructSize();
        this.nIsAlarm = ByteConverter.getInstance().readIntAt(buf, offset);
                offset += 4;
                this.iTrackId = ByteConverter.getInstance().readIntAt(buf, offset);
                offset += 4;
                this.ullCurrentTimestamp = ByteConverter.getInstance().readLongLittleEndian(buf, offset);
                offset += 8;
                this.iTrackInfoSize = ByteConverter.getInstance().readIntAt(buf, offset);
                offset += 4;
                // Caps the entries read at 30. For example, a count of 45 reads 30 entries and
                // then the reserved block. A zero or negative count reads no entries.
                int iNumber = Math.min(this.iTrackInfoSize, 30);
                for (int iIndex = 0; iIndex < iNumber; iIndex++) {
                    FallingTrackInfo tFallingTrackInfo = new FallingTrackInfo();
                    offset += tFallingTrackInfo.deserialize(buf, offset).getStructSize();
                    this.mTrackInfos.add(tFallingTrackInfo);
                }
                System.arraycopy(buf, offset, this.szReserved, 0, this.szReserved.length);
                offset += this.szReserved.length;

                // With isReadAlarm true, the fields are filled but tempData is left unchanged.
                if (isReadAlarm) {
                    return this;
                }
                
                // 保存本结构的原始字节
                if (tempData == null) {
                    // An existing buffer is reused with its original length. A later record longer
                    // than the first one needs clearData first, or the arraycopy below throws
                    // IndexOutOfBoundsException.
                    tempData = new byte[offset - startOffset];
                }
                System.arraycopy(buf, startOffset, tempData, 0, offset - startOffset);
                return this;
    }

    /**
     * Adds 16 for the GUID, the 20 bytes of fixed fields and the 128 reserved bytes, which gives
     * 164. It then adds (8 + RectCoordinate size) for each entry actually held in mTrackInfos, so
     * two entries add twice that.
     */
    public int getStructSize() {
        return 16 + 4 + 4 + 8 + 4 + 128
                + (this.mTrackInfos != null && this.mTrackInfos.size() > 0 ?
                this.mTrackInfos.size() * FallingTrackInfo.getStructSize() : 0);
    }

    /**
     * One tracked position: an 8-byte little-endian timestamp followed by a RectCoordinate parsed
     * from the next bytes.
     */
    public static class FallingTrackInfo {
        long ullTimestamp;            // 时间戳 [8 bytes]
        RectCoordinate stRectInfo;             // 位置信息

        /**
         * Static because every entry has the same size, 8 bytes plus the rectangle. The outer
         * getStructSize uses this.
         */
        public static int getStructSize() {
            return 8 + RectCoordinate.GetStructSize();
        }

        public FallingTrackInfo deserialize(byte[] buf, int offset) throws IOException
        {
            this.ullTimestamp = ByteConverter.getInstance().readLongLittleEndian(buf, offset);
            offset += 8;

            offset += (this.stRectInfo = (new RectCoordinate()).deserialize(buf, offset)).getStructSize();
            return this;
        }

        public RectCoordinate getStRectInfo() {
            return stRectInfo;
        }

        public void setStRectInfo(RectCoordinate stRectInfo) {
            this.stRectInfo = stRectInfo;
        }

        public long getUllTimestamp() {
            return ullTimestamp;
        }

        public void setUllTimestamp(long ullTimestamp) {
            this.ullTimestamp = ullTimestamp;
        }

        @Override
        public String toString() {
            return "FallingTrackInfo{" +
                    "ullTimestamp=" + ullTimestamp +
                    ", stRectInfo=" + stRectInfo +
                    '}';
        }
    }

    /**
     * Returns the internal array itself, so changes by the caller alter this object's copy.
     */
    public byte[] getTempData() {
        return tempData;
    }

    public ArrayList<FallingTrackInfo> getTrackInfos() {
        return mTrackInfos;
    }

    /**
     * Replaces the list reference. A null list is tolerated by getStructSize, and deserialize
     * replaces it.
     */
    public void setTrackInfos(ArrayList<FallingTrackInfo> trackInfos) {
        mTrackInfos = trackInfos;
    }
}
