/*
 * Creates player-side Android Messages. They share what 3001 (3003 for timeline items), take their
 * arg1 code from the given state, and carry the channel area in arg2. The class also has an RxJava
 * lookup of a channel's talk support and helpers for casting lists and finding a stream's
 * position. Each builder allocates a fresh Message and leaves unset fields at 0 or null. The talk
 * lookup reads the global AppState.currentConfig, so its answer depends on what that configuration
 * holds for the node's device.
 */
package com.cg.media.handler.message;

import android.os.Message;

import com.cg.media.base.contract.MessageFactory;
import com.cg.media.widget.timeline.TimelineItem;
import com.cg.media.widget.videoview.bean.AudioState;
import com.cg.media.widget.videoview.bean.PlayerMode;
import com.cg.media.widget.videoview.bean.PlayerState;
import com.cg.media.widget.videoview.bean.RecordState;
import com.cg.media.widget.videoview.bean.ScreenState;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.bean.nvms.StreamInfo;
import com.zalvoto.f_tvt_base.utils.AppState;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PlayerMessageFactory extends MessageFactory {

    @Override
    public Message createPlayerStateMessage(int channelId, PlayerState playState) {
        Message message = new Message();
        message.what = 3001;
        // Any state other than STOP, PLAYING or LOADING, null included, leaves arg1 at 0.
        if (playState == PlayerState.STOP) {
            message.arg1 = 1048835;
        } else if (playState == PlayerState.PLAYING || playState == PlayerState.LOADING) {

            message.arg1 = 1048836;

        }
        message.arg2 = channelId;
        return message;
    }

    @Override
    public Message createAudioMessage(int channelArea, AudioState audioState) {
        Message message = new Message();
        message.what = 3001;
        // A null or unlisted audio state likewise leaves arg1 at 0.
        if (audioState == AudioState.STOP) {
            message.arg1 = 1048837;
        } else if (audioState == AudioState.PLAYING) {
            message.arg1 = 1048838;
        }
        message.arg2 = channelArea;
        return message;
    }

    @Override
    public Message buildStopMessage(int channelArea) {
        Message message = new Message();
        message.what = 3001;
        message.arg1 = 1048840;
        message.arg2 = channelArea;
        return message;
    }

    @Override
    public Message createRecordMessage(int channelArea, RecordState recordState) {
        Message message = new Message();
        message.what = 3001;
        // Every value except STOP, null included, selects the second code.
        if (recordState == RecordState.STOP) {
            message.arg1 = 1048841;
        } else {
            message.arg1 = 1048842;
        }
        message.arg2 = channelArea;
        return message;
    }


    @Override
    public Message createScreenMessage(ScreenState state) {
        Message message = new Message();
        message.what = 3001;
        // No channel is set here, so arg2 stays 0. Any state other than PORTRAIT gives the second
        // code.
        if (state == ScreenState.PORTRAIT) {
            message.arg1 = 1048843;
        } else {
            message.arg1 = 1048844;
        }
        return message;
    }

    @Override
    public Message buildStreamIndexMessage(String channelArea, int streamIndex) {
        Message message = new Message();
        message.what = 3001;
        message.arg1 = 1048845;
        // Unlike the other builders, this one puts the stream index in arg2 and sends the channel
        // area in obj as an Integer, so "4" becomes 4. A non-numeric string makes parseInt throw
        // NumberFormatException.
        message.arg2 = streamIndex;
        message.obj = Integer.parseInt(channelArea);
        return message;
    }

    @Override
    public Message createPlayerModeMessage(PlayerMode mode) {
        Message message = new Message();
        message.what = 3001;
        message.arg1 = 1048578;
        // The mode value itself rides in obj, and arg2 is left at 0.
        message.obj = mode;
        return message;
    }

    // Emits the channel's talk support, taken from its device when that device has node type 259;
    // emits false for any other node.
    @Override
    public void checkTalkSupport(final TreeNode node, Observer<Boolean> observer) {
        // With no subscribeOn, the lookup runs on the thread that calls this method. The result is
        // then delivered to the observer on the Android main thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(@NotNull ObservableEmitter<Boolean> subscriber) throws Exception {
                // A channel whose device is missing or not of type 259 falls back to the channel's
                // own talk flag.
                if (node instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
                    ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) node;
                    Object nodeInfo = AppState.currentConfig.getDeviceInfo(channelInfo.deviceNodeID);
                    if (nodeInfo instanceof ConfigPack_Struct_Def.RES_DEVICE_INFO) {
                        ConfigPack_Struct_Def.RES_DEVICE_INFO deviceInfo = (ConfigPack_Struct_Def.RES_DEVICE_INFO) nodeInfo;
                        if (deviceInfo.nodeType == 259) {
                            subscriber.onNext(deviceInfo.mDeviceAppendInfoModel.funChlTalk);
                            subscriber.onComplete();
                            return;
                        }
                    }
                    subscriber.onNext(channelInfo.channelAppendInfoModel.funChlTalk);
                    subscriber.onComplete();
                    return;
                }
                subscriber.onNext(false);
                subscriber.onComplete();
            }
        }).observeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    // Returns null when obj is not a List or an element cannot be cast.
    @Override
    public <T> ArrayList<T> castList(Object obj, Class<T> clazz) {
        // Elements are cast one at a time, so a mismatch partway through throws into the catch and
        // the partial list is dropped. An empty list yields an empty result.
        ArrayList<T> result = new ArrayList<T>();
        try {
            if (obj instanceof List<?>) {
                for (Object o : (List<?>) obj) {
                    result.add(clazz.cast(o));
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Message buildTimelineItemMessage(TimelineItem item) {
        Message message = new Message();
        // Timeline items use what 3003 and carry the item in obj, with arg2 left at 0.
        message.what = 3003;
        message.arg1 = 1048849;
        message.obj = item;
        return message;
    }

    // Position of the last stream whose id equals streamType, or 0 when none matches.
    @Override
    public int findStreamIndex(ArrayList<StreamInfo> streamInfos, int streamType) {
        // Starting at 0 means a miss looks the same as a match at position 0. For example, ids
        // "1","2","1" with streamType 1 return 2, because later matches overwrite earlier ones. A
        // non-numeric id makes parseInt throw.
        int currentIndex = 0;
        if (streamInfos != null && streamInfos.size() > 0) {
            for (int i = 0; i < streamInfos.size(); i++) {
                if (streamType == Integer.parseInt(streamInfos.get(i).id)) {
                    currentIndex = i;
                }
            }
        }
        return currentIndex;
    }
}
