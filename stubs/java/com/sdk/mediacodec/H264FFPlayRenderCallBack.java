/*
 * Stand-in for the render callback interface of the native video SDK (com.sdk.mediacodec; the SDK
 * and its .so are not available). H264Decode (the stand-in) calls it after each decoded frame and
 * when a recording is closed.
 */
package com.sdk.mediacodec;

public interface H264FFPlayRenderCallBack {

    /**
     * A frame is ready to be drawn; the receiver requests a GL draw (NewPlayerOnDrawFrame).
     *
     * @param timestamp the frame's time stamp (microseconds since 1970)
     */
    void H264FFPlayRenderCallBack_Notify_Render(long timestamp);

    /**
     * A recording started with StartRecord has been written and closed.
     */
    void H264FFPlayRenderCallBack_Notify_StopRecord();
}
