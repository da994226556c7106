package com.cg.media.base.contract;

import android.os.Message;

import com.cg.media.base.event.BaseModel;
import com.cg.media.filter.bean.PlayBackFilterBean;
import com.cg.media.widget.timeline.TimelineItem;
import com.cg.media.widget.videoview.bean.AudioState;
import com.cg.media.widget.videoview.bean.PlayBackState;
import com.cg.media.widget.videoview.bean.PlayerState;
import com.cg.media.widget.videoview.bean.ScreenState;
import com.cg.media.widget.videoview.bean.state.PlayState;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.beldevo.network.Frame;

import java.util.List;

/**
 * 回放消息构造与查询
 */
public abstract class PlaybackMessageBuilder extends BaseModel {

    /**
     * 默认消息
     */
    public abstract Message buildPlaybackPauseMessage();

    /**
     * 构造器接口
     * @param oldState oldState
     */
    public abstract Message buildStopMessage(int oldState);

    /**
     * 构造器接口
     * @param windowIndex windowIndex
     * @param flag flag
     */
    public abstract Message buildPositionMessage(int windowIndex, int flag);

    /**
     * 构造器接口
     * @param windowIndex windowIndex
     * @param playerState playerState
     */
    public abstract Message buildAudioMessage(int windowIndex, AudioState playerState);

    /**
     * 构造器接口
     * @param windowIndex windowIndex
     * @param playerState playerState
     */
    public abstract Message buildPlayerStateMessage(int windowIndex, PlayerState playerState);

    /**
     * 构造器接口
     * @param windowIndex windowIndex
     * @param flag flag
     */
    public abstract Message buildRecordStateMessage(int windowIndex, boolean flag);

    /**
     * 屏幕状态
     * @param windowIndex windowIndex
     * @param newState newState
     */
    public abstract Message buildScreenMessage(long windowIndex, ScreenState newState);

    /**
     * 构造器接口
     * @param filter filter
     */
    public abstract Message buildFilterMessage(PlayBackFilterBean filter);

    /**
     * 构造器接口
     * @param p 回放状态
     */
    public abstract Message buildPlaybackStateMessage(PlayBackState p);

    /**
     * 构造器接口
     * @param frame 视频帧
     * @param windowIndex 窗口
     */
    public abstract Message buildFrameMessage(Frame frame, int windowIndex);

    /**
     * 构造器接口
     * @param timelineList 时间轴集合
     * @param filterClear   filterClear
     */
    public abstract Message buildTimelineMessage(List<TimelineItem> timelineList, boolean filterClear);

    /**
     * 文本转换器
     * @param maximum maximum
     * @param key key
     */
    public abstract String buildSnapshotPath(boolean maximum, String key);

    /**
     * 查询时间轴
     * @param filter 条件
     * @param organizationTree 组织树
     */
    public abstract void queryRecordEvents(PlayBackFilterBean filter, TreeNode organizationTree,
            BaseObserver<List<TimelineItem>> observer);

    /**
     * 选择通道
     * @param organizationTree 组织树
     * @param channel 频道号
     */
    public abstract void requestRecordIndex(TreeNode organizationTree, int channel);

    /**
     * 查询帧
     * @param organizationTree 组织机构
     * @param channel 通道
     * @param filter 筛选条件
     * @param firstItem 时间轴
     * @param observer 回调
     */
    public abstract void startPlayback(TreeNode organizationTree, int channel, PlayBackFilterBean filter,
            TimelineItem firstItem, BaseObserver<byte[]> observer);

    /**
     * 查询图片
     * @param tree 组织结构
     * @param flag flag
     * @param observer 回调
     */
    public abstract void startPointPlay(TreeNode tree, int flag, BaseObserver<byte[]> observer);

    /**
     * 查询录像
     * @param tree 组织结构
     * @param condition 筛选条件
     * @param observer 回调
     */
    public abstract void stopPlayback(TreeNode tree, PlayBackFilterBean condition, int flag,
            BaseObserver<byte[]> observer);

    /**
     * 根据时间范围查询
     * @param tree 组织结构
     * @param condition 筛选条件
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param flag flag
     * @param observer 回调
     */
    public abstract void sendPlaybackControl(TreeNode tree, PlayBackFilterBean condition, long startTime, long endTime,
            boolean flag, BaseObserver<byte[]> observer);

    /**
     * 查询数据
     * @param tree 组织信息
     * @param observer 回调
     */
    public abstract void startLiveTransfer(TreeNode tree, BaseObserver<byte[]> observer);

    /**
     * 配置唯一id
     * @param guid guid
     */
    public abstract void clearLiveTaskGuid(GUID guid);

    /**
     * stop playback
     * @return message
     */
    public abstract Message buildPlaybackStopMessage();

    /**
     * create play state message
     * @param playState playState
     */
    public abstract Message buildCameraMessage(PlayState playState);

    /**
     * create reset message
     * @param playState playState
     */
    public abstract Message buildPlaybackDataMessage(PlayState playState);

    /**
     * 查询码流
     * @param tree tree
     * @param flag flag
     * @param observer observer
     */
    public abstract void stopPointPlay(TreeNode tree, int flag, BaseObserver<byte[]> observer);

    /**
     * 查询状态
     * @param tree organization
     */
    public abstract void stopAudioRequest(TreeNode tree, BaseObserver<byte[]> observer);

    /**
     * create message to close playback
     * @return message
     */
    public abstract Message buildCloseMessage();

    /**
     * refresh
     * @return message
     */
    public abstract Message buildPlaybackResumeMessage();
}
