/*
 * Sends requests to the analysis server through NetManager and turns the raw byte replies into
 * typed results for caller observers. onThresholdLoaded and onServerInfoLoaded both send the
 * serialized base AI protocol. Each reads an AICMDHeader from the start of every reply and decodes
 * the body that follows it. Parse errors are routed to the caller's onError, and completion is
 * passed through. onSnapshotLoaded reads two flags from the local user-settings row matched by
 * NetConfig's server name and link GUID. It then hands those flags and the observer to a new
 * FaceSettingPresenterImpl.
 */
package com.zalvoto.portal.alarm;

import com.zalvoto.f_tvt_base.bean.JSONParam;
import com.zalvoto.f_tvt_base.bean.nvms.BaseProtocol;
import com.zalvoto.f_tvt_db.dao.UserLocalSetDao;
import com.zalvoto.f_tvt_db.setting.UserLocalSet;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.protocol.ServerType;
import com.zalvoto.f_tvt_net.socket.bean.AICMDHeader;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.login.bean.FebrileThresholdResponse;
import com.zalvoto.portal.main.bean.WXServerInfo;
import com.zalvoto.portal.base.ConfigPresenter;
import com.zalvoto.portal.settings.impl.FaceSettingPresenterImpl;

import org.greenrobot.greendao.query.QueryBuilder;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ServerConfigModel extends ConfigPresenter {

    @Override
    public void onThresholdLoaded(BaseObserver<FebrileThresholdResponse> observer) {
        try {
            // The request body is only the serialized base AI protocol. If sending throws, the
            // exception is printed and passed to the observer's onError.
            NetManager.getInstance().sendCommand(ServerType.ANALYSIS, null, CommandType.FEVERTHRESHOLD,
                    BaseProtocol.createAIBaseProtocol().serialize(), new BaseObserver<byte[]>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(byte[] data) {
                            try {
                                AICMDHeader header = new AICMDHeader();
                                header.deserialize(data, 0);
                                Logger.info("parseCommand: 收到智能服务返回: " + header.nCmdType + " , length = " + data.length);
                                // A reply whose command type differs from the fever-threshold sub
                                // code is logged and dropped without notifying the observer. A
                                // matching reply is decoded starting at the first byte after the
                                // header.
                                if (header.nCmdType == CommandType.FEVERTHRESHOLD.getSubCode()) {
                                    FebrileThresholdResponse response = new FebrileThresholdResponse();
                                    observer.onNext(response.deserialize(data, header.getStructSize()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Calls this wrapper's own onError, which forwards to the caller.
                                // Parse failures therefore reach the caller the same way as
                                // transport errors.
                                onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            observer.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            observer.onComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            observer.onError(e);
        }
    }

    /**
     * 获取公众号服务配置信息
     */
    @Override
    public void onServerInfoLoaded(BaseObserver<WXServerInfo> observer) {
        try {
            // Unlike the threshold request, every reply here is treated as server info. The
            // header's command type is only logged, never checked.
            NetManager.getInstance().sendCommand(ServerType.ANALYSIS, null, CommandType.WXSERVERADDRESS,
                    BaseProtocol.createAIBaseProtocol().serialize(), new BaseObserver<byte[]>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        /**
                         * 解析返回json数据，创建对象，赋值
                         */
                        @Override
                        public void onNext(byte[] data) {
                            AICMDHeader result = new AICMDHeader();
                            try {
                                result.deserialize(data, 0);
                                Logger.info("result = : 获取公众号服务配置信息 , " + result.toString());
                                // The body length comes from the header's nDataLen, not from
                                // data.length. For example, if getStructSize() were 40 and
                                // nDataLen 120, bytes 40 to 159 are copied. A reply shorter than
                                // header plus nDataLen makes arraycopy throw, and a negative
                                // nDataLen makes the allocation throw. Either way the caller gets
                                // onError.
                                byte[] alarmData = new byte[result.nDataLen];
                                // 收到的字节流包含 头部 数据，只拷贝后续数据进入数组
                                System.arraycopy(data, result.getStructSize(), alarmData, 0, result.nDataLen);
                                // JSONParam parses the copied body, starting at offset 0, into a
                                // WXServerInfo.
                                WXServerInfo info = new JSONParam().deserialize(alarmData, 0, WXServerInfo.class);
                                observer.onNext(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                                onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            observer.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            observer.onComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            observer.onError(e);
        }
    }

    @Override
    public void onSnapshotLoaded(BaseObserver<byte[]> observer) {
        // Both flags stay false unless a matching settings row is found. If the session, DAO,
        // server name, link GUID or row is absent, the call subscribes with both flags off.
        boolean isFingerEnabled = false, isSwipeOpen = false;
        if (DelegateApplication.getInstance().daoSession != null) {
            UserLocalSetDao localSetDao = DelegateApplication.getInstance().daoSession.getUserLocalSetDao();
            if (localSetDao != null && NetConfig.serverName != null && NetConfig.linkGuid != null) {
                QueryBuilder queryBuilder = localSetDao.queryBuilder();
                // Matches the stored user name against NetConfig.serverName and the auth GUID
                // against the string form of the link GUID. When several rows match, only the
                // first row returned is used.
                queryBuilder.where(UserLocalSetDao.Properties.UserName.eq(NetConfig.serverName), UserLocalSetDao.Properties.AuthGuid.eq(NetConfig.linkGuid.GetGuidString()));
                List list = queryBuilder.list();
                if (list != null && list.size() > 0) {
                    UserLocalSet localSet = (UserLocalSet) list.get(0);
                    // isFingerEnabled takes the row's face flag and isSwipeOpen takes its snapshot
                    // flag. Both are passed on to subscribeAi in that order.
                    isFingerEnabled = localSet.getFaceEnabled();
                    isSwipeOpen = localSet.getSnapshotEnabled();
                }
            }
        }
        // A fresh FaceSettingPresenterImpl is created on each call, and the observer is handed
        // straight to it. Results therefore arrive through that class, with no wrapper here.
        new FaceSettingPresenterImpl().subscribeAi(isFingerEnabled, isSwipeOpen, observer);
    }
}
