package com.zalvoto.f_tvt_base.bean.alarm;

import com.zalvoto.f_tvt_db.bean.GUID;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Binary face-compare push of servers below protocol version 5, 112 bytes little-endian:
 * GUID chnlGuid, int chnlTime (seconds since 1970), int faceId, int similarity (thousandths),
 * GUID albumGuid, int userId, albumName[64].
 */
public class FaceVerificationBriefParam {
    public GUID chnlGuid;
    public int chnlTime;
    public int faceId;
    public int similarity;
    public GUID albumGuid;
    public int userId;
    public byte[] albumName = new byte[64];

    public static int GetStructSize() {
        return 16 + 4 * 3 + 16 + 4 + 64;
    }

    public static FaceVerificationBriefParam deserialize(byte[] data, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
        FaceVerificationBriefParam param = new FaceVerificationBriefParam();
        param.chnlGuid = GUID.deserialize(data, offset);
        buffer.position(buffer.position() + 16);
        param.chnlTime = buffer.getInt();
        param.faceId = buffer.getInt();
        param.similarity = buffer.getInt();
        param.albumGuid = GUID.deserialize(data, buffer.position());
        buffer.position(buffer.position() + 16);
        param.userId = buffer.getInt();
        buffer.get(param.albumName);
        return param;
    }
}
