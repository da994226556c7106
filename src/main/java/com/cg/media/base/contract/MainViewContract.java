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
     * 展示加载中
     */
    void showLoading();

    /**
     * 隐藏加载中
     */
    void hideLoading();

    /**
     * 显示回放栏
     */
    void showPlaybackBar();

    /**
     * 刷新
     */
    void refreshWindows();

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
    void setTimelineItems(ArrayList<TimelineItem> timelineItemList);

    /**
     * 显示录像时间轴
     */
    void showTimeline(int channel, ArrayList<TimelineItem> timeline, PlayBackState state);

    /**
     * 获取当前activity
     * @return activity
     */
    BaseActivity getActivity2();

    /**
     * 重置播放器
     */
    void resetPlayer();

    /**
     * 显示录制
     */
    void showRecordState();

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
    void updateWindow(int index, int flag, ScreenState screenState);

    /**
     * 设置回放状态
     * @param state state
     */
    void setPlayBackState(PlayBackState state);

    /**
     * 展示提示
     */
    void showTip(String content);

    /**
     * 展示消息
     */
    void showMessage(String message);

    /**
     * 更新页面状态
     */
    void updateWindowState(int i, int aspectRatio, ScreenState screenState, RenderModel renderModel,
            CruiseState cruiseState);

    /**
     * 显示码流选择器
     * @param streams streams
     */
    void showStreams(ArrayList<StreamInfo> streams, int channel);

    /**
     * 切换窗口
     * @param i window index
     * @param aspectRatio aspect ratio
     * @param screenState screen state
     */
    void changeWindow(int i, int aspectRatio, ScreenState screenState);

    /**
     * 切换布局
     */
    void switchLayout();

    /**
     * 处理消息
     */
    void handleMessage(Message message);

    /**
     * get fish eye fragment
     * @return fragment
     */
    FishEyeFragment getFishEyeFragment();

    /**
     * set audio button state
     */
    void setAudioEnabled(boolean enabled);

    /**
     * reset preview view
     */
    void resetView();

    /**
     * show toolbar
     */
    void showToolbar();

    /**
     * hide timeline
     */
    void hideTimeline();

    /**
     * exit full screen
     */
    void exitFullScreen();

    /**
     * set display mode
     * @param displayMode display mode
     */
    void setDisplayMode(int displayMode);

    /**
     * refresh organization tree
     */
    void refreshDevice();

    /**
     * destroy
     */
    void onDestroy();
}
