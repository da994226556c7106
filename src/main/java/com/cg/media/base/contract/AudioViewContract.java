package com.cg.media.base.contract;

import com.cg.media.base.event.MessageReceiver;
import com.beldevo.network.AudioPacket;
import com.beldevo.network.Frame;

/**
 * 播放视图
 */
public interface AudioViewContract extends MessageReceiver {

    /**
     * 传递音频包
     * @param packet packet
     */
    void pushAudioPacket(AudioPacket packet);

    /**
     * 获取方向
     * @return orientation
     */
    int getOrientation();

    /**
     * step one frame at a time
     * @param singleFrame single frame
     */
    void setFrameStepping(boolean singleFrame);

    /**
     * get parent id
     */
    int getParentViewId();

    /**
     * render frame
     * @param frame frame
     * @param flag decoder flag
     */
    int renderFrame(Frame frame, boolean flag, int opType);

    /**
     * fish-eye rotate
     * @param index view index
     * @param angle angle
     */
    void scrollFishEye(int index, float angle);

    /**
     * fish-eye move
     * @param index view index
     * @param x x
     * @param y y
     */
    void rotateFishEye(int index, float x, float y);

    /**
     * capture a picture to the path
     * @param path path
     */
    void onCaptureSaved(String path);

    /**
     * render mode
     * @param mode RenderModel type
     */
    void setRenderMode2(int mode);

    /**
     * playback state
     * @param playState PlayBackState code
     */
    void setPlayState(int playState);

    /**
     * fish-eye VR rotation
     * @param matrix rotation matrix
     */
    void applyFishEyeVr(float[] matrix);

    /**
     * release the decoder
     */
    void hideLoading();

    /**
     * bring the surface to the top
     */
    void setOnTop();

    /**
     * show a tip
     * @param text text
     */
    void showTip(String text);

    /**
     * frames waiting in the decoder
     * @return count
     */
    int getBufferedCount();

    /**
     * put the surface back under the others
     */
    void setNotOnTop();
}
