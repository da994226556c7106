/*
 * Reads a cruise-line record with the same byte layout as a preset point (channel GUID, 4-byte
 * index, fixed-size name) and gives a picker its trimmed name.
 */
package com.cg.media.ptz.bean;

import com.zalvoto.f_tvt_base.widget.picker.model.PickerItem;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.d.ByteConverter;

import java.io.IOException;

public class CruiseLineInfo extends PresetPointInfo implements PickerItem {

    int index = 0;

    public CruiseLineInfo() {
    }


    @Override
    public String getPickerViewText() {
        return new String(szName).trim();
    }


    /**
     * Returns this typed as CruiseLineInfo so callers need no cast. The index used here is this
     * class's own cursor and hides the parent's field of the same name.
     */
    @Override
    public CruiseLineInfo deserialize(byte[] bytes, int start) throws IOException {
        index = 0;
        ByteConverter byteConverter = ByteConverter.getInstance();
        chID = GUID.deserialize(bytes, start + index);
        index += GUID.GetStructSize();
        presetPointIndex = byteConverter.readIntAt(bytes, start + index);
        index += 4;
        System.arraycopy(bytes, start + index, szName, 0, szName.length);
        index += szName.length;

        return this;
    }
}
