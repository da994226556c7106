package com.cg.media.ptz.bean;

import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.d.ByteConverter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PTZCtrlInfo {

    public GUID chID; // UUID 编码
    public byte chNO; // 通道号
    public byte[] byReserved = new byte[3]; // 字节对齐
    public int dwSubCmdType; // 子命令类型
    public int dwParam; // 命令参数
    public int dwSpeed; // 云台速度


    public static int GetStructSize() {
        // 4 + 4 + 16 + 4 + 1 + 3 = 32, assuming a 16-byte GUID.
        return 32;
    }

    public byte[] serialize() throws IOException {

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bao);
        ByteConverter byteConverter = ByteConverter.getInstance();
        byte[] arr;

        // Each value is swapped only for writing; the fields keep their values, so the same
        // object can be serialized again.
        dos.writeInt(byteConverter.swapIntBytes(dwParam));
        dos.writeInt(byteConverter.swapIntBytes(dwSpeed));
        // Wire order is param, speed, GUID, subcommand, channel, padding, which differs from the
        // declaration order.
        dos.write(chID.serialize(), 0, GUID.GetStructSize());
        dos.writeInt(byteConverter.swapIntBytes(dwSubCmdType));
        dos.writeByte(chNO);

        dos.write(byReserved, 0, byReserved.length);
        arr = bao.toByteArray();

        dos.close();
        bao.close();

        return arr;
    }
}
