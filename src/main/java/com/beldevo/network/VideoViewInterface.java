/*
 * Callbacks between a video view and its host. Through them the host receives taps, long presses,
 * flings, surface changes, capture and record results, play time and hardware-decode state. The
 * host in turn answers queries for the display mode, the backup-mode flag and whether a channel
 * may play.
 */
package com.beldevo.network;

import android.view.MotionEvent;

public interface VideoViewInterface {
    void VideoViewInterface_selectVideoView(final VideoView vView);

    void VideoViewInterface_StartViberator();

    void VideoViewInterface_LongPress(int iChannel);

    void VideoViewInterface_Fling(int speedX, int speedY, MotionEvent e);

    void VideoViewInterface_SingleTap(VideoView videoView);

    void VideoViewInterface_SurfaceChanged(VideoView videoView);

    void VideoViewInterface_DoubleTap(VideoView videoView);

    void VideoView_HWDecode(boolean state);

    void VideoViewInterface_CaptureSucc(String guid, String path);

    void VideoViewInterface_Capture(Boolean state, String guid, String path);

    void VideoViewInterface_RecordStopNotify(String guid);

    void VideoViewInterface_setLayoutParams(VideoView videoView, int iDisplayMode, MotionEvent e);

    void VideoViewInterface_PlayTime(VideoView videoView, int iChannel, long playTime);

    void VideoViewInterface_sendToBack();

    void VideoViewInterface_FlingWithTwoFinger(boolean bUp);

    int VideoViewInterface_getCurDisplayMode();

    /**
     * Passes the axis, position, duration and axis position with the triggering MotionEvent and
     * the isEffect flag, and gets back a boolean.
     */
    boolean VideoViewInterface_setTranslation(VideoView videoView, int axisIndex, int position, int duration, int axisPosition, MotionEvent e, boolean isEffect);

    boolean VideoViewInterface_GetChlCanPlayState(String DevID, int iChannel, long iToken);

    void VideoViewInterface_bringtToFront(VideoView videoView);

    boolean VideoViewInterface_isShowBackupMode();
}
