package com.cg.media.base.contract;

import android.os.Message;

import com.cg.media.base.event.BaseModel;
import com.cg.media.widget.videoview.bean.AudioState;
import com.cg.media.widget.videoview.bean.PlayerMode;
import com.cg.media.widget.videoview.bean.PlayerState;
import com.cg.media.widget.videoview.bean.RecordState;
import com.cg.media.widget.videoview.bean.ScreenState;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.StreamInfo;

import io.reactivex.Observer;

import java.util.ArrayList;

/**
 * 消息构建器
 */
public abstract class MessageFactory extends BaseModel {

    /**
     * find the index in the stream list
     * @param streamList stream list
     * @param channel channel
     * @return index
     */
    public abstract int findStreamIndex(ArrayList<StreamInfo> streamList, int channel);


    /**
     * 查询状态
     * @param tree item in tree
     * @param observer callback
     */
    public abstract void checkTalkSupport(TreeNode tree, Observer<Boolean> observer);

    /**
     * parse object to list
     * @param data data
     * @param <T> class
     * @return list
     */
    public abstract <T> ArrayList<T> castList(Object data, Class<T> cls);

    /**
     * basic message
     * @param flag the type of message
     * @return message
     */
    public abstract Message buildStopMessage(int flag);

    /**
     * create message carrying a string
     * @param path string value
     * @param flag the type of message
     * @return message
     */
    public abstract Message buildStreamIndexMessage(String path, int flag);

    /**
     * create player state message
     * @param flag flag
     * @param state state
     * @return message
     */
    public abstract Message createPlayerStateMessage(int flag, PlayerState state);

    /**
     * create audio message
     * @param windowIndex windowIndex
     * @param audioState audioState
     * @return message
     */
    public abstract Message createAudioMessage(int windowIndex, AudioState audioState);

    /**
     * create record message
     * @param flag flag
     * @param state state
     * @return message
     */
    public abstract Message createRecordMessage(int flag, RecordState state);

    /**
     * Create player mode message
     * @param playerMode player mode
     * @return message
     */
    public abstract Message createPlayerModeMessage(PlayerMode playerMode);

    /**
     * Create screen message
     * @param newState newState
     * @return message
     */
    public abstract Message createScreenMessage(ScreenState newState);
}
