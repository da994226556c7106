/*
 * Maps a preset-point record to and from a fixed byte layout: channel GUID, a 4-byte index and a
 * 36-byte name, in that order both ways. deserialize fills this object from a buffer at an offset
 * and returns it, and serialize writes the same fields back.
 */
package com.cg.media.ptz.bean;

import com.zalvoto.f_tvt_base.widget.picker.model.PickerItem;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.d.ByteConverter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PresetPointInfo implements PickerItem {

    /**
     * 预置点及巡航线信息
     */


    protected GUID chID;//UUID 编码
    protected int presetPointIndex;//预置点/巡航线编号
    protected byte[] szName = new byte[36];//预置点名称
    /**
     * Read cursor for deserialize, reset to zero on each call so one object can be refilled from
     * several buffers.
     */
    int index = 0;


    public PresetPointInfo() {
    }

    public PresetPointInfo deserialize(byte[] bytes, int start) throws IOException {
        index = 0;
        ByteConverter byteConverter = ByteConverter.getInstance();
        chID = GUID.deserialize(bytes, start + index);
        index += GUID.GetStructSize();
        presetPointIndex = byteConverter.readIntAt(bytes, start + index);
        index += 4;
        // Copies szName.length bytes into the existing array, so a name array set through
        // setSzName decides how many bytes are read. The buffer must hold that many bytes past the
        // current offset.
        System.arraycopy(bytes, start + index, szName, 0, szName.length);
        index += szName.length;

        return this;
    }

    public GUID getChID() {
        return chID;
    }

    @Override
    public String getPickerViewText() {
        // Decoded with the platform default charset. trim removes trailing zero padding because it
        // strips every char up to and including a space.
        return new String(szName).trim();
    }

    public int getPresetPointIndex() {
        return presetPointIndex;
    }

    public int getStructSize() {
        return GetStructSize();
    }

    public static int GetStructSize() {
        return 56;
    }

    public byte[] getSzName() {
        return szName;
    }

    public byte[] serialize() throws IOException {

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bao);
        byte[] arr;

        dos.write(chID.serialize(), 0, GUID.GetStructSize());
        // Index is written as 4 bytes, swapped so that readIntAt reads it back.
        dos.writeInt(ByteConverter.getInstance().swapIntBytes(presetPointIndex));
        dos.write(szName, 0, szName.length);
        arr = bao.toByteArray();

        dos.close();
        bao.close();

        return arr;
    }

    public void setChID(GUID chID) {
        this.chID = chID;
    }

    public void setPresetPointIndex(int presetPointNo) {
        this.presetPointIndex = presetPointNo;
    }

    public void setSzName(byte[] szName) {
        this.szName = szName;
    }
}
