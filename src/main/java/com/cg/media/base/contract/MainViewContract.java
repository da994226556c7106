package com.cg.media.base.contract;

import android.os.Message;

import com.cg.media.base.event.MessageReceiver;
import com.cg.media.fisheye.view.FishEyeFragment;
import com.cg.media.ptz.ui.PtzDialogFragment;
import com.cg.media.talk.view.TalkDialog;
import com.cg.media.widget.timeline.TimelineItem;
import com.cg.media.widget.videoview.bean.CruiseState;
import com.cg.media.widget.videoview.bean.PlayBackState;
import com.cg.media.widget.videoview.bean.RenderModel;
import com.cg.media.widget.videoview.bean.ScreenState;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.bean.nvms.StreamInfo;

import java.util.ArrayList;

/**
 * 主页视图约束抽象
 */
public interface MainViewContract extends MessageReceiver {

    /**
     * 横屏: 显示竖屏图标
     */
    void showPortraitIcon();

    /**
     * 竖屏: 显示全屏图标
     */
    void showFullscreenIcon();

    /**
     * 显示回放栏
     */
    void showPlaybackLayout();

    /**
     * 直播布局
     */
    void showLiveLayout();

    /**
     * 获取云台弹窗
     * @return 云台弹窗
     */
    PtzDialogFragment getPtzDialog();

    /**
     * 获取当前元素id
     */
    int getParentViewId();

    /**
     * 设置时间轴
     * @param timelineItemList list
     */
    void updatePlaybackInfos(ArrayList<TimelineItem> timelineItemList);

    /**
     * 显示录像时间轴
     */
    void showPlaybackFragment(int channel, ArrayList<TimelineItem> timeline, PlayBackState state);

    /**
     * 获取当前activity
     * @return activity
     */
    BaseActivity getDialog();

    /**
     * 播放中: 显示停止图标
     */
    void showStopIcon();

    /**
     * 停止: 显示播放图标
     */
    void showPlayIcon();

    /**
     * 获取对讲对话框
     * @return 对讲
     */
    TalkDialog getTalkDialog();

    /**
     * 更新窗口
     * @param index index
     * @param flag flag
     * @param screenState screenState
     */
    void showPtzFragment(int index, int flag, ScreenState screenState);

    /**
     * 设置回放状态
     * @param state state
     */
    void setPlaybackState(PlayBackState state);

    /**
     * 通道名
     */
    void setChannelName(String content);

    /**
     * 展示消息
     */
    void showMessage(String message);

    /**
     * 更新页面状态
     */
    void showFishEyeFragment(int i, int aspectRatio, ScreenState screenState, RenderModel renderModel,
            CruiseState cruiseState);

    /**
     * 显示码流选择器
     * @param streams streams
     */
    void showStreamSelector(ArrayList<StreamInfo> streams, int channel);

    /**
     * 切换窗口
     * @param i window index
     * @param aspectRatio aspect ratio
     * @param screenState screen state
     */
    void showTalkFragment(int i, int aspectRatio, ScreenState screenState);

    /**
     * 录像开始
     */
    void onRecordStart();

    /**
     * 处理消息
     */
    void dispatchPlaybackMessage(Message message);

    /**
     * get fish eye fragment
     * @return fragment
     */
    FishEyeFragment getFishEyeFragment();

    /**
     * refresh the landscape time bar
     */
    void setPlaybackAudio(boolean enabled);

    /**
     * record stopped
     */
    void onRecordStop();

    /**
     * audio started
     */
    void onAudioStart();

    /**
     * audio stopped
     */
    void onAudioStop();

    /**
     * talk started
     */
    void onTalkStarted();

    /**
     * set display mode
     * @param displayMode display mode
     */
    void setPlayStyle(int displayMode);

    /**
     * talk stopped
     */
    void onTalkStop();

    /**
     * destroy
     */
    void onDestroy();
}
