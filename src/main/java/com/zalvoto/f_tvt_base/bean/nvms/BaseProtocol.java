/*
 * Builds a small protocol header of a GUID, a task ID and a state, and writes it as bytes: the
 * GUID's own serialized form followed by two byte-swapped ints. createAIBaseProtocol gives a ready
 * default. A plainly constructed instance has a null guid until setGuid is called.
 */
package com.zalvoto.f_tvt_base.bean.nvms;

import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.d.ByteConverter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BaseProtocol {
    /**
     * GUID
     */
    private GUID guid;
    /**
     * taskId
     */
    private int taskId;
    /**
     * 状态
     */
    private int state;

    /**
     * Default header with zero state, zero task ID and the GUID from GetNullGUID, so serialize can
     * run without further setup.
     */
    public static BaseProtocol createAIBaseProtocol() {
        BaseProtocol aIBaseParamStruct = new BaseProtocol();
        aIBaseParamStruct.setState(0);
        aIBaseParamStruct.setTaskId(0);
        aIBaseParamStruct.setGuid(GUID.GetNullGUID());
        return aIBaseParamStruct;
    }

    public GUID getGuid() {
        return guid;
    }

    public int getState() {
        return state;
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * 依次写入GUID、任务ID、状态，整数先做字节交换再写入
     */
    public byte[] serialize() throws IOException {
        // Needs a non-null guid, or guid.serialize throws NullPointerException.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ByteConverter converter = ByteConverter.getInstance();

        //GUID
        byte[] guidBytes = this.guid.serialize();
        dos.write(guidBytes, 0, GUID.GetStructSize());

        //任务ID
        // Swapping before DataOutputStream's big-endian writeInt puts the int on the wire in
        // little-endian order.
        dos.writeInt(converter.swapIntBytes(this.taskId));

        //状态
        dos.writeInt(converter.swapIntBytes(this.state));


        // DataOutputStream writes through without buffering, so the bytes are complete before the
        // streams are closed.
        byte[] ret = baos.toByteArray();

        dos.close();
        baos.close();

        return ret;
    }

    public void setGuid(GUID guid) {
        this.guid = guid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
