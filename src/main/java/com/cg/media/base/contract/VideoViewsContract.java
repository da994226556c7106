package com.cg.media.base.contract;

import android.os.Message;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cg.media.base.event.MessageReceiver;
import com.cg.media.widget.videoview.view.CGVideoView;

/**
 * Receiver holding indexed CGVideoView windows inside a ConstraintLayout. getVideoViewsSize gives
 * their count, and dispatchToView routes one message to a single window.
 */
public interface VideoViewsContract extends MessageReceiver {

    /**
     * dispatch message to view
     * @param videoView videoView
     * @param message message
     */
    void dispatchToView(CGVideoView videoView, Message message);

    /**
     * 获取视频播放窗口
     * @param index 下标
     * @return 窗口
     */
    CGVideoView getVideoView(int index);

    /**
     * content view
     * @return content
     */
    ConstraintLayout getContentConstraintLayout();

    /**
     * get video views
     * @return views
     */
    CGVideoView[] getVideoViews();

    /**
     * get size of views
     * @return size
     */
    int getVideoViewsSize();
}
