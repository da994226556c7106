/*
 * Callback contract through which a player reports captured pictures, errors, frame timing,
 * decoded video packets, PCM audio and packet-drop limits; every method returns an int.
 */
package com.sdk.mediacodec;

public interface NewAppPlayerCallBack {
    int NewAppPlayerCallBack_Notify_CapturePic(String picturePath);

    int NewAppPlayerCallBack_Notify_Err(int errorCode);

    int NewAppPlayerCallBack_Notify_GetRealFrameInternal(int interval);

    int NewAppPlayerCallBack_Notify_Rendered_FrameTs(long timestamp);

    int NewAppPlayerCallBack_Notify_Decode_VideoPacket(boolean keyFrame, int width, int height, int size, byte[] data);

    int NewAppPlayerCallBack_Notify_PlayPcm(byte[] pcmData, int length);

    int NewAppPlayerCallBack_Notify_DropPacket_MaxTimeMs(long maxTimeMs, boolean enabled);
}
