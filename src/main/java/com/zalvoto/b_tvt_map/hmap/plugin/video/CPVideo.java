/*
 * JavaScript bridge plugin registered as CPVideo that serves the map page's camera popup: toggling
 * a channel's attention entry, and opening live view or playback. collectChannel runs two chained
 * RxJava stages on the io scheduler and delivers the result on the main thread. The first stage
 * finds or creates the user's DEFAULT attention group; the second deletes or inserts the channel's
 * item in it. liveChannel and playbackChannel check the channel with
 * HotspotCameraMapper.getChannelStatus before routing through ARouter. Subscriptions from
 * collectChannel are kept in one CompositeDisposable, which onDestroy disposes.
 */
package com.zalvoto.b_tvt_map.hmap.plugin.video;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.zalvoto.b_tvt_map.DelegateApplication;
import com.zalvoto.b_tvt_map.R;
import com.zalvoto.b_tvt_map.camera.HotspotCameraMapper;
import com.zalvoto.b_tvt_map.hmap.view.HMapActivity;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.attention.AttentionGroup;
import com.zalvoto.f_tvt_db.attention.AttentionItem;
import com.zalvoto.f_tvt_db.dao.AttentionGroupDao;
import com.zalvoto.f_tvt_db.dao.AttentionItemDao;
import com.zalvoto.f_tvt_jsbridge.core.JsCallback;
import com.zalvoto.f_tvt_jsbridge.core.JsPlugin;
import com.zalvoto.f_tvt_jsbridge.annotation.JNPlugin;
import com.zalvoto.f_tvt_jsbridge.response.NativeResponse;
import com.zalvoto.f_tvt_jsbridge.webview.CGWebView;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.packet.NetConfig;

import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

@JNPlugin(
        name = "CPVideo"
)
public class CPVideo implements JsPlugin {

    /**
     * Collects every collectChannel subscription so onDestroy can cancel pending database work and
     * drop the callbacks into the activity.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Web弹框 关注摄像头
     * 1.判断之前是否关注过，关注过则删除该关注信息，未关注则新增关注信息
     */
    public void collectChannel(CGWebView webView, JSONObject params, JsCallback callback) {
        //1s内防止重复点击
        if (Throttle.isCalledWithin(1000)) {
            return;
        }
        ((HMapActivity) webView.getCGConText()).showLoading(NetworkConstants.networkLimit);
        // Stage one runs on the io scheduler because of subscribeOn below, which keeps the
        // greenDAO queries off the main thread.
        Observable.<Long>create(emitter -> {
            AttentionGroupDao attentionGroupDao = BaseApplication.getInstance().getDaoSession().getAttentionGroupDao();
            // Without NetConfig.linkGuid no group can be keyed, so the chain fails at once; stage
            // two relies on this check when it reads linkGuid again.
            if (attentionGroupDao != null && NetConfig.linkGuid != null) {
                QueryBuilder<AttentionGroup> queryBuilder = attentionGroupDao.queryBuilder();
                // A group belongs to one user name and server GUID, and the name "DEFAULT" marks
                // the one this popup uses.
                queryBuilder.where(AttentionGroupDao.Properties.UserName.eq(NetConfig.serverName),
                        AttentionGroupDao.Properties.AuthServerGuid.eq(NetConfig.linkGuid.convertToDatabaseValue(NetConfig.linkGuid)),
                        AttentionGroupDao.Properties.Name.eq("DEFAULT")
                );

                List<AttentionGroup> groups = queryBuilder.build().list();

                // 已有默认分组
                if (groups != null && groups.size() > 0) {
                    // If several groups match, the first one listed is used.
                    emitter.onNext(groups.get(0).getId());
                    emitter.onComplete();
                } else {
                    // 还没有默认分组，先创建
                    AttentionGroup obj = new AttentionGroup();
                    obj.setAuthServerGuid(NetConfig.linkGuid);
                    obj.setName("DEFAULT");
                    obj.setUserName(NetConfig.serverName);
                    obj.setDescription("DEFAULT");
                    obj.setCreateTime(System.currentTimeMillis());

                    long index = attentionGroupDao.insert(obj);

                    // The value returned from insert is used directly as the new group id when it is
                    // non-negative.
                    if (index >= 0) {
                        emitter.onNext(index);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("create attentionGroup error"));
                        emitter.onComplete();
                    }
                }

            } else {
                emitter.onError(new Exception("create attentionGroup error"));
                emitter.onComplete();
            }


        }).concatMap(groupId -> Observable.<String>create(emitter -> {

            // concatMap starts this stage only after stage one emits a group id; an error from
            // stage one skips it and goes straight to onError. Negative ids are rejected here.
            if (groupId >= 0) {
                // optString gives "" when the key is missing, and Gson returns null for empty
                // input, which leads to the error branch below.
                String channelGuidStr = params.optString("params");

                GUID guid = new Gson().fromJson(channelGuidStr, GUID.class);

                AttentionItemDao attentionItemDao = BaseApplication.getInstance().getDaoSession().getAttentionItemDao();
                if (attentionItemDao != null && guid != null) {
                    QueryBuilder<AttentionItem> queryBuilder = attentionItemDao.queryBuilder();
                    // An item is matched on user name, server GUID, channel GUID and group id, so
                    // the same channel is tracked separately per user and server.
                    queryBuilder.where(AttentionItemDao.Properties.UserName.eq(NetConfig.serverName),
                            AttentionItemDao.Properties.AuthServerGuid.eq(NetConfig.linkGuid.convertToDatabaseValue(NetConfig.linkGuid)),
                            AttentionItemDao.Properties.ChannelGuid.eq(guid.convertToDatabaseValue(guid)),
                            AttentionItemDao.Properties.FavGroupId.eq(groupId)
                    );

                    List<AttentionItem> allList = queryBuilder.build().list();

                    JSONObject jsonObject = new JSONObject();

                    // 如果该摄像头之前已关注，就取消关注
                    if (allList.size() > 0) {
                        // Only the first match is deleted; the toggle turns an existing entry off
                        // and a missing one on.
                        attentionItemDao.delete(allList.get(0));
                        // 返回到H5该摄像头关注状态为false
                        jsonObject.put("isAttention", false);
                    } else {
                        AttentionItem obj = new AttentionItem();
                        obj.setFavGroupId(groupId);
                        obj.setAuthServerGuid(NetConfig.linkGuid);
                        obj.setChannelGuid(guid);
                        obj.setUserName(NetConfig.serverName);
                        long index = attentionItemDao.insert(obj);
                        if (index >= 0) {
                            // 返回到H5该摄像头关注状态为true
                            jsonObject.put("isAttention", true);
                        }
                    }

                    // The reply string is built inside the io stage and only passed to the page on
                    // the main thread.
                    NativeResponse nativeResponse = NativeResponse.obtain();

                    nativeResponse.setData(jsonObject.toString());

                    String result = new Gson().toJson(nativeResponse);
                    emitter.onNext(result);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("attention channel error"));
                    emitter.onComplete();
                }
            } else {
                emitter.onError(new Exception("attention channel error"));
                emitter.onComplete();
            }
        })).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);

                    }

                    @Override
                    public void onNext(String json) {
                        // Runs on the main thread through observeOn. It announces the change to
                        // any local receivers of on_attention_state_change before the page gets
                        // the new state.
                        if (webView != null) {
                            LocalBroadcastManager.getInstance(webView.getCGConText()).sendBroadcast(new Intent("on_attention_state_change"));

                            ((HMapActivity) webView.getCGConText()).hideLoading();
                        }

                        if (callback != null) {
                            callback.execJs(json);
                        }
                    }

                    // Only hides the loading; the page callback is not invoked on failure.
                    @Override
                    public void onError(Throwable e) {
                        if (webView != null) {
                            ((HMapActivity) webView.getCGConText()).hideLoading();
                        }
                        Logger.log("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroy() {
        // Disposing cancels any collectChannel chain still running, so none of its observers
        // touches the web view after the plugin is destroyed.
        if (disposables != null) {
            disposables.dispose();
        }
    }


    //H5调用Android播放实况
    public void liveChannel(CGWebView webView, JSONObject params, JsCallback callback) {

        //1s内防止重复点击
        if (Throttle.isCalledWithin(1000)) {
            return;
        }

        // The channel GUID arrives as a JSON string under the key params and is parsed by Gson
        // into a GUID.
        String valueGUIdStr = params.optString("params");

        try {
            GUID targetCH = new Gson().fromJson(valueGUIdStr, GUID.class);

            // -999 shows the offline toast and returns without a reply. -1, or any exception,
            // falls through to the error reply below. Any other value opens the live screen.
            int result = HotspotCameraMapper.getChannelStatus(targetCH);
            Logger.log("CPVideo liveChannel findChannelNodeByNodeID = " + result);
            if (result == -999) {
                // 通道离线
                ToastHelper.showToast(DelegateApplication.getInstance().mApplication.getString(R.string.common_warr_str_channel_offline));
                return;
            }
            if (result != -1) {
                NetManager.getInstance().startServices();
                // ARouter opens the live route with the channel's GUID string. SINGLE_TOP plus
                // CLEAR_TOP reuse an instance already in the task and clear the activities above
                // it, rather than stacking a second one.
                ARouter.getInstance().build("/live/liveActivity")
                        .withString("ARouter_key_channel", targetCH.GetGuidString())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for an unbound channel or a parse or lookup failure: the page gets code 500 with
        // the message params error.
        NativeResponse nativeResponse = NativeResponse.obtain();
        nativeResponse.setCode(500);
        nativeResponse.setMessage("params error");
        nativeResponse.setData("");

        String result = new Gson().toJson(nativeResponse);
        callback.execJs(result);

        nativeResponse.recycle();
    }

    // H5调用Android打开录像回放界面
    public void playbackChannel(CGWebView webView, JSONObject params, JsCallback callback) {
        //1s内防止重复点击
        if (Throttle.isCalledWithin(1000)) {
            return;
        }

        String valueGUIdStr = params.optString("params");

        try {
            GUID targetCH = new Gson().fromJson(valueGUIdStr, GUID.class);

            // Same status handling as liveChannel; only the route differs.
            int result = HotspotCameraMapper.getChannelStatus(targetCH);
            Logger.log("CPVideo playbackChannel findChannelNodeByNodeID = " + result);
            if (result == -999) {
                // 通道离线
                ToastHelper.showToast(DelegateApplication.getInstance().mApplication.getString(R.string.common_warr_str_channel_offline));
                return;
            }
            if (result != -1) {
                NetManager.getInstance().startServices();
                // Routes to the playback screen with the same extras and flags as the live route.
                ARouter.getInstance().build("/playback/PlayBackActivity")
                        .withString("ARouter_key_channel", targetCH.GetGuidString())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same code 500 reply as in liveChannel.
        NativeResponse nativeResponse = NativeResponse.obtain();
        nativeResponse.setCode(500);
        nativeResponse.setMessage("params error");
        nativeResponse.setData("");

        String result = new Gson().toJson(nativeResponse);
        callback.execJs(result);

        nativeResponse.recycle();
    }
}
