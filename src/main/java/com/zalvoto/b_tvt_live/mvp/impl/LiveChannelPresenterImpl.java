/*
 * Builds Android Messages for a live window's stop, point, screen-state and channel events, and
 * looks up a channel in the loaded config. Each builder creates a new Message with fixed what and
 * arg1 values, and every builder except the stop one puts its argument in obj. loadChannelInfo
 * resolves a GUID string against AppState.currentConfig on a new thread, then reports the channel
 * or an error to the given Observer on the Android main thread.
 */
package com.zalvoto.b_tvt_live.mvp.impl;

import android.graphics.Point;
import android.os.Message;

import com.cg.media.widget.videoview.bean.ScreenState;
import com.zalvoto.b_tvt_live.mvp.contract.LiveChannelPresenter;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_db.bean.GUID;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @Description: 直播窗口Presenter实现类
 */
public class LiveChannelPresenterImpl extends LiveChannelPresenter {

    /**
     * The stop message sets no obj, so receivers get only what and arg1.
     */
    @Override
    public Message buildStopMessage() {
        Message msg = new Message();
        msg.what = 3002;
        msg.arg1 = 1048834;
        return msg;
    }

    @Override
    public Message buildPointMessage(Point point) {
        Message msg = new Message();
        msg.what = 3001;
        msg.arg1 = 1048577;
        msg.obj = point;
        return msg;
    }

    @Override
    public Message buildScreenMessage(ScreenState screenState) {
        Message msg = new Message();
        msg.what = 3001;
        msg.arg1 = 1049348;
        msg.obj = screenState;
        return msg;
    }

    /**
     * Uses the same what and arg1 as LiveTabPresenterImpl.buildNodeMessage, so both produce
     * identically shaped channel messages for a given TreeNode.
     */
    @Override
    public Message buildChannelMessage(TreeNode treeNode) {
        Message msg = new Message();
        msg.what = 3001;
        msg.arg1 = 1048835;
        msg.obj = treeNode;
        return msg;
    }

    @Override
    public void loadChannelInfo(String channelGuid, Observer<TreeNode> observer) {
        Observable.create((ObservableOnSubscribe<TreeNode>) emitter -> {
            ConfigPack configPack = AppState.currentConfig;
            if (configPack != null) {
                ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = configPack.getChannelInfo(GUID.GetGUID(channelGuid));
                if (channelInfo != null) {
                    emitter.onNext(channelInfo);
                } else {
                    // A GUID with no matching channel in the config ends the stream with
                    // IllegalArgumentException, so the observer gets onError and no value.
                    emitter.onError(new IllegalArgumentException("No OrganizeNode find in channel list"));
                }
                emitter.onComplete();
            } else {
                emitter.onError(new IllegalStateException("No config loaded"));
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

}
