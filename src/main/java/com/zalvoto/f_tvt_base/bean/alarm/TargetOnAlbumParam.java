/*
 * Holds one face-to-target-library match record and converts it to and from a fixed byte layout:
 * channel GUID, channel time, face ID, similarity, library GUID, target ID. deserialize reads the
 * fields in the same order that serialize writes them, so the two methods must change together.
 * VerifiedTargetOnAlbumParam cuts a getStructSize-long slice from its own stream and passes it
 * here with offset 0.
 */
package com.zalvoto.f_tvt_base.bean.alarm;

import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.d.ByteConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TargetOnAlbumParam {
    public GUID chnlGuid; //通道GUID
    public int chnlTime; //时间戳
    public int faceId; //人脸ID
    public int similarity; //相似度
    public GUID albumGuid; //目标库GUID
    public int targetId; //目标ID

    /**
     * Shared scratch buffer sized for one GUID. Each int read uses only its first four bytes, so
     * each field must be converted before the next read overwrites the buffer.
     */
    static byte[] testbyte = new byte[GUID.GetStructSize()];

    public static TargetOnAlbumParam deserialize(byte[] buffer, int offset) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        DataInputStream dis = new DataInputStream(bais);
        TargetOnAlbumParam targetOnAlbumParam = new TargetOnAlbumParam();

        ByteConverter converter = ByteConverter.getInstance();

        // Reading offset bytes back into buffer only moves the stream past that prefix. The fields
        // are read from the bytes right after it.
        dis.read(buffer, 0, offset);
        //读取通道GUID
        dis.read(testbyte, 0, GUID.GetStructSize());
        targetOnAlbumParam.chnlGuid = GUID.deserialize(testbyte, 0);
        //读取时间戳
        dis.read(testbyte, 0, Integer.BYTES);
        targetOnAlbumParam.chnlTime = converter.readIntLittleEndian(testbyte);
        //读取人脸ID
        dis.read(testbyte, 0, Integer.BYTES);
        targetOnAlbumParam.faceId = converter.readIntLittleEndian(testbyte);
        //读取相似度
        dis.read(testbyte, 0, Integer.BYTES);
        targetOnAlbumParam.similarity = converter.readIntLittleEndian(testbyte);
        //读取目标库GUID
        dis.read(testbyte, 0, GUID.GetStructSize());
        targetOnAlbumParam.albumGuid = GUID.deserialize(testbyte, 0);
        //读取目标ID
        dis.read(testbyte, 0, Integer.BYTES);
        targetOnAlbumParam.targetId = converter.readIntLittleEndian(testbyte);

        dis.close();
        bais.close();

        return targetOnAlbumParam;
    }

    /**
     * Callers use this fixed length to size the slice they pass to deserialize, so it must match
     * the bytes that serialize writes.
     */
    public int getStructSize() {
        //固定结构长度
        return 48;
    }

    public byte[] serialize() throws IOException {
        // chnlGuid must be non-null, or its serialize call below throws NullPointerException. A
        // null albumGuid, by contrast, is replaced.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ByteConverter converter = ByteConverter.getInstance();

        //通道GUID
        byte[] chnElGuidbytes = this.chnlGuid.serialize();
        dos.write(chnElGuidbytes, 0, GUID.GetStructSize());
        //时间戳
        // Swapping before DataOutputStream's big-endian writeInt gives the little-endian order
        // that deserialize reads.
        dos.writeInt(converter.swapIntBytes(this.chnlTime));
        //人脸ID
        dos.writeInt(converter.swapIntBytes(this.faceId));
        //相似度
        dos.writeInt(converter.swapIntBytes(this.similarity));
        //目标库GUID，为空时使用随机GUID
        if (this.albumGuid == null) {
            // The generated GUID is stored on this object, so later serialize and toString calls
            // reuse the same value.
            this.albumGuid = GUID.GetRandomGUID();
        }
        byte[] albumBytes = this.albumGuid.serialize();
        dos.write(albumBytes, 0, GUID.GetStructSize());
        //目标ID
        dos.writeInt(converter.swapIntBytes(this.targetId));

        // DataOutputStream writes straight through to the byte array, so the bytes taken before
        // closing already hold every field.
        byte[] ret = baos.toByteArray();
        dos.close();
        baos.close();

        return ret;
    }

    @Override
    public String toString() {
        return "TargetOnAlbumParam{" +
                "chnlGuid=" + chnlGuid +
                ", chnlTime=" + chnlTime +
                ", faceId=" + faceId +
                ", similarity=" + similarity +
                ", albumGuid=" + (albumGuid == null ? "" : albumGuid.toString()) +
                ", targetId=" + targetId +
                '}';
    }
}
