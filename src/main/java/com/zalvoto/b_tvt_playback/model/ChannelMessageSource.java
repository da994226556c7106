/*
 * Builds the Android Messages the playback control screen sends to its player, and looks up
 * channel info. Each create method returns a new Message tagged with a fixed what/arg1 pair, and
 * any payload (a size, a screen state or a channel node) goes in obj. queryInfo reads the
 * currently loaded configuration on a new thread and delivers the result to the caller's observer
 * on the main thread.
 */
package com.zalvoto.b_tvt_playback.model;

import android.graphics.Point;
import android.os.Message;

import com.cg.media.widget.videoview.bean.ScreenState;
import com.zalvoto.b_tvt_playback.contract.PlaybackControlBase;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_db.bean.GUID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChannelMessageSource extends PlaybackControlBase {
    @Override
    public Message createPointMessage(Point size) {
        Message msg = new Message();
        msg.what = 3003;
        msg.arg1 = 1048577;
        // The Point goes in obj by reference, so a receiver reads its width and height from it.
        msg.obj = size;
        return msg;
    }

    @Override
    public Message createMessage() {
        Message msg = new Message();
        msg.what = 3004;
        msg.arg1 = 1048834;
        // No obj is set; the arg1 code alone identifies this request.
        return msg;
    }

    @Override
    public Message createScreenMessage(ScreenState screenState) {
        Message msg = new Message();
        msg.what = 3003;
        msg.arg1 = 1049348;
        msg.obj = screenState;
        return msg;
    }

    @Override
    public Message createInfoMessage(TreeNode channelNode) {
        Message msg = new Message();
        msg.what = 3003;
        msg.arg1 = 1048848;
        msg.obj = channelNode;
        return msg;
    }

    @Override
    public void queryInfo(String channelId, Observer<TreeNode> notificationObserver) {
        // A new Observable is built for each call; the lookup runs on a fresh thread and all
        // observer callbacks are switched to the main thread.
        Observable.create((ObservableEmitter<TreeNode> emitter) -> {
            ConfigPack config = AppState.currentConfig;
            // Nothing is emitted while no configuration is loaded
            if(config != null) {
                // The channel id string is turned into a GUID before the lookup; info is passed to
                // onNext, so it must be a TreeNode.
                ConfigPack_Struct_Def.RES_CHANNEL_INFO info = config.getChannelInfo(GUID.GetGUID(channelId));
                if (info != null)
                    emitter.onNext(info);
                else
                    emitter.onError(new IllegalArgumentException("No OrganizeNode find in channel list"));
                // RxJava's create emitter ignores onComplete after onError, so the observer sees
                // either onNext then onComplete, or onError alone.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notificationObserver);
    }
}
