/*
 * Takes byte payloads from an RxJava stream and sends each one to a handler chosen by the command
 * code from getCode(). The handlers parse binary or XML structures and then either update the
 * shared configuration in AppState.currentConfig or build an AlarmBean. On the alarm and face
 * paths, the handler resolves a display name from that configuration and drops repeats that arrive
 * within 800 ms. It then inserts the bean through daoSession and sends an "on_new_msg_received"
 * local broadcast that carries the new row id. Config updates and connect-state changes instead
 * schedule a broadcast one second later, and each newer event cancels the one still pending. The
 * parse buffers are created on first use and overwritten in place by each later message, and
 * reset() disposes the pending timers and releases the dedup locks before calling
 * AlarmBase.reset().
 */
package com.zalvoto.f_tvt_base.observer;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.R;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.bean.XMLParam;
import com.zalvoto.f_tvt_base.bean.alarm.AlarmContentInfo;
import com.zalvoto.f_tvt_base.bean.alarm.AlarmStateInfo;
import com.zalvoto.f_tvt_base.bean.alarm.FaceVerificationBrief;
import com.zalvoto.f_tvt_base.bean.alarm.FaceVerificationBriefParam;
import com.zalvoto.f_tvt_base.bean.alarm.GPSInfo;
import com.zalvoto.f_tvt_base.bean.alarm.intf.FACE_ATTR_TYPE;
import com.zalvoto.f_tvt_base.bean.alarm.intf.FACE_ATTR_VALUE_MASK;
import com.zalvoto.f_tvt_base.bean.alarm.response.FaceAttributeInfos;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def.RES_AREA_INFO;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def.RES_CHANNEL_INFO;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def.RES_DEVICE_INFO;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS;
import com.zalvoto.f_tvt_base.utils.BitmapUtils;
import com.zalvoto.f_tvt_base.utils.AlarmUtils;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.packet.LevelClassifier;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.retrofit.bean.BaseServer;
import com.zalvoto.f_tvt_net.socket.bean.AICMDHeader;
import com.zalvoto.f_tvt_security.auth.AuthSession;
import com.zalvoto.f_tvt_security.crypto.EncodeUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

public class ServerMessageObserver extends AlarmBase {
    public final String TAG = ServerMessageObserver.class.getName();
    /**
     * Formats epoch seconds, multiplied by 1000 at each call site, into date-time strings for
     * AlarmBean.setDate; the fixed ENGLISH locale keeps the digits and separators the same on
     * every device.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Handles of the pending one-second broadcast timers, kept so that a newer event or reset()
     * can cancel a timer that has not fired yet.
     */
    private Disposable deviceStateDisposable;
    private Disposable configDisposable;
    /**
     * Lazily created buffers that handleAlarmInfo deserializes into for every alarm message, so
     * their contents only describe the latest message.
     */
    AlarmStateInfo alarmState;
    AlarmContentInfo alarmContent;

    /**
     * Each lock makes the compare of the last key and time and its update one step, so two
     * overlapping calls cannot both pass the same 800 ms test.
     */
    private ReentrantLock faceLock = new ReentrantLock();
    private ReentrantLock paramLock = new ReentrantLock();
    AICMDHeader aiHeader = null;
    /**
     * Dedup state for pushFaceAlarm (GUID, time, type) and for pushFaceAlarmParam (channel GUID
     * string, time); updated only when a message is accepted.
     */
    volatile String lastFaceGuid = null;
    volatile long lastFaceTime = 0;
    volatile int lastFaceType = 0;
    volatile String lastParamGuid = null;
    volatile long lastParamTime = 0;
    /**
     * Holds a copy rather than a reference, because alarmState is overwritten in place by the next
     * message.
     */
    AlarmStateInfo lastAlarmState;
    long lastAlarmTime = 0;

    /**
     * Obtained through getInstance() on first use and deserialized in place for each connect-state
     * message.
     */
    NetProtocolDefine_ForNVMS.NODE_CONNECT_STATE nodeConnectState = null;

    /**
     * Stores the tag and starts with setReady(false); getCode(), which drives all dispatching,
     * comes from AlarmBase.
     */
    public ServerMessageObserver(String tag) {
        setTag(tag);
        setReady(false);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(byte[] bytes) {
        // Null or empty payloads are dropped before any handler sees them.
        if (bytes == null || bytes.length <= 0) return;
        try {
            // Exceptions from parsing are printed and swallowed here, so a malformed payload does
            // not propagate out of onNext.
            dispatchMessage(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchMessage(byte[] data) {
        try {
            // The handler is chosen by getCode() on this observer, not by anything read from data,
            // so one observer only ever takes one branch for a given code.
            if (getCode() == CommandType.CONFIGINFO_UPDATE.getCode() || getCode() == CommandType.SERVER_STATUE_AUTH.getCode()) {
                handleConfigOrServerState(data);
            } else if (getCode() == CommandType.CONNECTSTATEINFO.getCode()) {
                handleConnectState(data);
            } else if (getCode() == CommandType.ALARMIFNO.getCode()) {
                handleAlarmInfo(data);
            } else if (getCode() == CommandType.AIUPDATE.getCode()) {
                handleAiUpdate(data);
            } else if (getCode() == CommandType.THROUGH.getCode() || getCode() == CommandType.THROUGH.getCode() + LevelClassifier.lowThreshold) {
                // pass-through messages are ignored here
            } else if (getCode() == CommandType.ECMS_REPORT_CONFIG_PORT.getCode()) {
                NetProtocolDefine_ForNVMS.ECMS_REPORT_CONFIG_PORT obj = new NetProtocolDefine_ForNVMS.ECMS_REPORT_CONFIG_PORT().deserialize(data, 0);
                if (obj != null) {
                    // Only ports from 1 to 65535 are applied; for example 0 or 70000 leaves
                    // BaseServer.API_CONFIG_SERVER_PORT unchanged, and so does a null deserialize
                    // result.
                    if (obj.nConfigPort > 0 && obj.nConfigPort <= 65535) {
                        BaseServer.API_CONFIG_SERVER_PORT = obj.nConfigPort;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void handleConfigOrServerState(byte[] data) throws Exception {
        if (getCode() == CommandType.CONFIGINFO_UPDATE.getCode()) {
            byte[] bytes = data;
            Logger.info("配置信息更新成功 bytes.length = " + bytes.length);
            try {
                // The config callback is cleared before the new block is loaded.
                AppState.currentConfig.setCallback(null);
                // With a valid AuthSession, the payload is first AES-decrypted with the session
                // digest and the decrypted bytes are loaded; otherwise the raw bytes are loaded as
                // received.
                if (AuthSession.getInstance().isValid()) {
                    byte[] newByte = EncodeUtil.decryptAes(bytes,bytes.length,AuthSession.getInstance().getDigest(),true);
                    Logger.info("loadServerResource success newByte.length = " + newByte.length);
                    AppState.currentConfig.SetConfigBlockByID(newByte, newByte.length, 0,NetConfig.fallbackServerAddress);
                } else {
                    AppState.currentConfig.SetConfigBlockByID(bytes, bytes.length, 0,NetConfig.fallbackServerAddress);
                }
                Logger.info("配置信息更新，后台拉取新配置完成");
                // Runs only after SetConfigBlockByID succeeds; if loading throws, the catch below
                // skips both the group update and the broadcast.
                NetManager.getInstance().updateDeviceGroups(AlarmUtils.getEmptyServerIds(), AlarmUtils.getTransferServerIds(),
                        AlarmUtils.getAlarmServerIds(), AlarmUtils.getAIServerIds(), AlarmUtils.getStorageServerIds());
                // A burst of updates arriving within a second produces a single
                // "on_config_info_update" broadcast.
                scheduleConfigUpdateBroadcast();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (getCode() == CommandType.SERVER_STATUE_AUTH.getCode()) {
            // A bState of 0 marks the node's transfer server as down in the configuration; any
            // other state is only logged.
            NetProtocolDefine_ForNVMS.ECMS_REPORT_SERVER_STATE obj = NetProtocolDefine_ForNVMS.ECMS_REPORT_SERVER_STATE.deserialize(data, 0);
            Logger.info("服务器状态 ! state = " + (int) obj.bState);
            Logger.log(TAG, "服务器上下线通知:" + (int) obj.bState);
            if (obj.bState == 0) {
                AppState.currentConfig.updateTransferServerState(obj.nodeGuid, false);
            }
        }
    }

    private void handleConnectState(byte[] data) throws Exception {
        if (getCode() == CommandType.CONNECTSTATEINFO.getCode()) {
            try {
                if (nodeConnectState == null)
                    nodeConnectState = NetProtocolDefine_ForNVMS.NODE_CONNECT_STATE.getInstance();
                nodeConnectState.deserialize(data, 0);
                // The broadcast is still scheduled even when no configuration is loaded.
                if (AppState.currentConfig != null) {
                    AppState.currentConfig.updateConnectState(nodeConnectState.nodeID, nodeConnectState.nodeConnectState);
                }
                // The one-second debounce keeps only the latest event: if node A and then node B
                // change within a second, only B's GUID is broadcast.
                scheduleDeviceStateBroadcast(nodeConnectState.nodeID);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void handleAlarmInfo(byte[] data) throws Exception {
        if (getCode() == CommandType.ALARMIFNO.getCode()) {
            if (alarmState == null)
                alarmState = new AlarmStateInfo();
            alarmState.deserialize(data, 0);

            // Messages with types 0x14 and 0x0a are never stored from this path; pushAlarmInfo
            // repeats the same exclusion.
            if (alarmState.alarmType != 0x14 && alarmState.alarmType != 0x0a) {
                // drop repeats of the same alarm from the same node within 800 ms
                if (lastAlarmState != null && lastAlarmState.nodeID != null && lastAlarmState.nodeID.equals(alarmState.nodeID) && lastAlarmState.alarmType == alarmState.alarmType) {
                    if ((System.currentTimeMillis() - lastAlarmTime) < 800)
                        return;
                }

                if (alarmContent == null) {
                    alarmContent = new AlarmContentInfo();
                }

                // Copied before alarmContent is parsed, so this message counts for dedup even if
                // the content parse or the insert fails afterward.
                lastAlarmState = alarmState.copy();
                lastAlarmTime = System.currentTimeMillis();

                // The payload is laid out as state struct, then GPS struct, then content. A
                // throwaway GPSInfo is created only to get its size for the offset.
                alarmContent.deserialize(data, alarmState.getStructSize() + new GPSInfo().getStructSize());

                pushAlarmInfo(alarmState, alarmContent);

            }

        }
    }

    private void handleAiUpdate(byte[] data) throws Exception {
        if (aiHeader == null)
            aiHeader = new AICMDHeader();
        aiHeader.deserialize(data, 0);
        // The command body starts right after the header, so its struct size becomes the offset
        // for the face parsers.
        dispatchAiCommand(aiHeader, data, aiHeader.getStructSize());
    }

    private void dispatchAiCommand(AICMDHeader aiHeader, byte[] data, int offset) {
        if (getCode() == CommandType.AIUPDATE.getCode()) {
            // For a face-compare command, AppState.zoomLevel >= 5 selects the XML brief path with
            // type 0x14 (the hex string "14" parses to 20); lower values use the binary param path
            // instead.
            if (aiHeader.nCmdType == CommandType.AIFACECOMPAIRE.getSubCode()) {
                if (AppState.zoomLevel >= 5) {
                    try {
                        FaceVerificationBrief brief = new XMLParam().deserialize(data, offset, FaceVerificationBrief.class);
                        int faceType = Integer.parseInt("14", 16);
                        pushFaceAlarm(brief, faceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    pushFaceAlarmParam(data, offset);
                }
            } else if (aiHeader.nCmdType == CommandType.AIFACEDETECTION.getSubCode()) {
                try {
                    FaceVerificationBrief brief = new XMLParam().deserialize(data, offset, FaceVerificationBrief.class);
                    // The hex string "A" parses to 10, which is 0x0a, the type used for face
                    // detection.
                    int faceType = Integer.parseInt("A", 16);
                    pushFaceAlarm(brief, faceType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Turns an XML face brief into a stored AlarmBean plus a broadcast; a null brief or missing
     * configuration does nothing.
     */
    private void pushFaceAlarm(FaceVerificationBrief brief, int faceType) {

        if (brief == null) return;
        try {
            ConfigPack config = AppState.currentConfig;
            if (config == null)
                return;


            faceLock.lock();
            // The dedup key is GUID plus faceType, so a compare and a detection for the same GUID
            // within 800 ms are both kept. The lock is released on both the drop path and the
            // accept path.
            if (lastFaceGuid != null && lastFaceGuid.equals(brief.guid) && lastFaceType == faceType) {
                if ((System.currentTimeMillis() - lastFaceTime) < 800) {
                    faceLock.unlock();
                    return;
                }
            }
            lastFaceType = faceType;
            lastFaceGuid = brief.guid;
            lastFaceTime = System.currentTimeMillis();
            faceLock.unlock();


            // An unknown GUID stops here with nothing stored, although the dedup fields were
            // already updated for it.
            Object deviceName = config.getDeviceInfo(GUID.GetGUID(brief.guid));
            if (deviceName == null) {
                return;
            }

            String tempDeviceName = "";
            // A channel name is prefixed with its parent device's name unless the two are equal:
            // device "NVR1" with channel "Cam2" gives "NVR1_Cam2", while channel "NVR1" stays
            // "NVR1". Areas use their own name.
            if (deviceName instanceof RES_DEVICE_INFO)
                tempDeviceName = new String(((RES_DEVICE_INFO) deviceName).name).trim();
            if (deviceName instanceof RES_CHANNEL_INFO) {
                tempDeviceName = new String(((RES_CHANNEL_INFO) deviceName).name).trim();

                // The parent device is looked up by the channel's channelIndex.
                RES_DEVICE_INFO resDeviceInfo = config.getDeviceInfo(((RES_CHANNEL_INFO) deviceName).channelIndex);
                String parentName = new String(resDeviceInfo.name).trim();
                if (!tempDeviceName.equals(parentName)) {
                    tempDeviceName = parentName + "_" + tempDeviceName;
                }
            }
            if (deviceName instanceof RES_AREA_INFO) {
                tempDeviceName = new String(((RES_AREA_INFO) deviceName).name).trim();
            }

            AlarmBean bean = new AlarmBean();
            bean.setDeiceName(tempDeviceName);
            bean.setAlarmType(faceType);
            bean.setStrAlarmType(getAlarmName((long) faceType));
            bean.setParentType(resolveAlarmType((long) faceType));
            bean.setSort(BaseApplication.getInstance().getResources().getString(R.string.Alarm_Face));
            // brief.time is in epoch seconds and is scaled to milliseconds for Date.
            bean.setDate(dateFormat.format(new Date(brief.time * 1000L)));
            NumberFormat percent = NumberFormat.getPercentInstance();
            percent.setMinimumFractionDigits(1);

            // Similarity arrives in thousandths: 873 becomes 0.873, which the percent format with
            // at least one fraction digit shows as 87.3% in an English locale.
            bean.setSimilarity(percent.format(brief.similarity / 1000.0));        //获取格式化后的字符串输出

            bean.setChnlguid(GUID.GetGUID(brief.guid));
            bean.setChnlTime(brief.time);

            bean.setFaceId(brief.faceID);
            bean.setAlbumGuid(GUID.GetGUID(brief.orgGuid));
            bean.setTargetId(brief.userID);
            bean.setAlbumName(brief.albumName);

            // An image is decoded and saved only when it has data; the saved file path is stored,
            // not the bitmap itself.
            if (brief.imageInfo != null && brief.imageInfo.dataLen > 0) {
                Bitmap faceBitmap = BitmapUtils.decodeBitmap(brief.imageInfo.data);
                String path = FileUtils.saveBitmap(BaseApplication.getInstance(), faceBitmap);
                bean.setBitmapSoucePath(path);
            }

            // A LinkedHashMap keeps the attributes in list order in the JSON. Null entries and
            // attributes whose title lookup returns null are skipped.
            if (brief.infos != null && brief.infos.list != null && brief.infos.list.size() > 0) {
                Map<String, String> map = new LinkedHashMap<>();
                for (int i = 0; i < brief.infos.list.size(); i++) {
                    FaceAttributeInfos.TFaceAttributeInfo attr = brief.infos.list.get(i);
                    if (attr == null)
                        continue;
                    int attrType = attr.AttrType;
                    int attrValue = attr.AttriValue;
                    String attrTypeStr = AlarmUtils.getFaceAttrTitle(BaseApplication.getInstance(), attrType, attrValue);
                    String attrValueStr = AlarmUtils.getFaceAttrValueText(BaseApplication.getInstance(), attrType, attrValue);

                    if (attrTypeStr != null) {
                        // Temperature comes in hundredths, so 3712 becomes 37.12. Fever is 1 above
                        // AppState.defaultLatitude and 0 otherwise, then becomes 2 when
                        // AppState.mapEnabled is set and the value is below
                        // AppState.defaultLongitude.
                        if (attrType == FACE_ATTR_TYPE.FACE_TEMPERATURE.ordinal()) {
                            double temper = (attrValue / 100.0);
                            if (temper > AppState.defaultLatitude) {
                                bean.setFever(1);
                            } else {
                                bean.setFever(0);
                            }
                            if (AppState.mapEnabled && temper < AppState.defaultLongitude) {
                                bean.setFever(2);
                            }
                            bean.setFeverValue(temper);
                        }

                        if (attrType == FACE_ATTR_TYPE.FACE_MASK.ordinal()) {
                            // noMask is true only for the FACE_MASK_NO ordinal; every other mask
                            // value sets it false.
                            if (attrValue == FACE_ATTR_VALUE_MASK.FACE_MASK_NO.ordinal()) {
                                bean.setNoMask(true);
                            } else {
                                bean.setNoMask(false);
                            }

                        }

                        // Temperature is shown as its scaled value with a unit, for example "37.12
                        // ℃"; other attributes use the text from getFaceAttrValueText.
                        if (attrType == FACE_ATTR_TYPE.FACE_TEMPERATURE.ordinal()) {
                            map.put(attrTypeStr, (attrValue / 100.0) + " ℃");
                        } else {
                            map.put(attrTypeStr, attrValueStr);
                        }
                    }
                }
                // attrJson stays unset when no attribute produced a title.
                if (map.size() > 0) {
                    String attrJson = new Gson().toJson(map);
                    bean.setAttrJson(attrJson);
                }
            }

            bean.setAuthAddress(AppState.mapKey);
            bean.setLongDate(new Date().getTime());

            // Without a DAO session nothing is stored or broadcast. The broadcast carries the id
            // returned by insert.
            if (daoSession != null && daoSession.getAlarmBeanDao() != null) {
                long id = daoSession.getAlarmBeanDao().insert(bean);
                Intent intent = new Intent("on_new_msg_received");
                intent.putExtra("alarm_string_type", bean.getStrAlarmType());
                // The channel GUID travels as its string form, and alarm_id lets receivers load
                // the inserted row.
                intent.putExtra("alarm_channel_guid", bean.getChnlguid().GetGuidString());
                intent.putExtra("alarm_id", id);
                intent.putExtra("alarm_device_name", bean.getDeiceName());
                LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
            }
        }catch (Exception e){
            // Any failure is logged and ends the call, so nothing is stored or broadcast for that
            // message.
            Logger.log("e = "+e.getMessage());
        }

    }


    /**
     * Binary counterpart of pushFaceAlarm: it has no image or attribute data, and the type is
     * always 0x14.
     */
    private void pushFaceAlarmParam(byte[] data, int offset) {
        try {
            ConfigPack config = AppState.currentConfig;
            if (config == null)
                return;

            FaceVerificationBriefParam faceBriefParam = FaceVerificationBriefParam.deserialize(data, offset);

            paramLock.lock();
            // The dedup key here is the channel GUID string alone, with the same 800 ms window as
            // the other paths.
            if (lastParamGuid != null && lastParamGuid.equals(faceBriefParam.chnlGuid.GetGuidString())) {
                if ((System.currentTimeMillis() - lastParamTime) < 800) {
                    paramLock.unlock();
                    return;
                }
            }
            lastParamGuid = faceBriefParam.chnlGuid.GetGuidString();
            lastParamTime = System.currentTimeMillis();
            paramLock.unlock();

            Object deviceName = config.getDeviceInfo(faceBriefParam.chnlGuid);
            if (deviceName == null) {
                return;
            }

            String tempDeviceName = "";
            if (deviceName instanceof RES_DEVICE_INFO)
                tempDeviceName = new String(((RES_DEVICE_INFO) deviceName).name).trim();
            if (deviceName instanceof RES_CHANNEL_INFO) {
                tempDeviceName = new String(((RES_CHANNEL_INFO) deviceName).name).trim();

                RES_DEVICE_INFO resDeviceInfo = config.getDeviceInfo(((RES_CHANNEL_INFO) deviceName).channelIndex);
                String parentName = new String(resDeviceInfo.name).trim();
                if (!tempDeviceName.equals(parentName)) {
                    tempDeviceName = parentName + "_" + tempDeviceName;
                }
            }
            if (deviceName instanceof RES_AREA_INFO) {
                tempDeviceName = new String(((RES_AREA_INFO) deviceName).name).trim();
            }

            AlarmBean bean = new AlarmBean();
            bean.setDeiceName(tempDeviceName);
            // The type label is the Alarm_Face resource string, not the getAlarmName text that the
            // XML path uses.
            bean.setStrAlarmType(BaseApplication.getInstance().getResources().getString(R.string.Alarm_Face));
            bean.setParentType(resolveAlarmType((long) Integer.parseInt("14", 16)));        //人脸类型
            bean.setAlarmType(Integer.parseInt("14", 16));        //人脸类型
            bean.setSort(BaseApplication.getInstance().getResources().getString(R.string.Alarm_Face));
            bean.setDate(dateFormat.format(new Date(faceBriefParam.chnlTime * 1000L)));
            NumberFormat percent = NumberFormat.getPercentInstance();
            percent.setMinimumFractionDigits(1);

            bean.setSimilarity(percent.format(faceBriefParam.similarity / 1000.0));        //获取格式化后的字符串输出

            bean.setChnlguid(faceBriefParam.chnlGuid);
            bean.setChnlTime(faceBriefParam.chnlTime);

            bean.setFaceId(faceBriefParam.faceId);
            bean.setAlbumGuid(faceBriefParam.albumGuid);
            bean.setTargetId(faceBriefParam.userId);
            // albumName is a byte array here and is turned into a trimmed String.
            bean.setAlbumName(new String(faceBriefParam.albumName).trim());

            // Both image paths are stored as empty strings because this message carries no image.
            bean.setBitmapSoucePath("");
            bean.setBitmapTargetPath("");

            bean.setAuthAddress(AppState.mapKey);
            bean.setLongDate(new Date().getTime());

            //通知界面发生更新
            if (daoSession != null && daoSession.getAlarmBeanDao() != null) {
                long id = daoSession.getAlarmBeanDao().insert(bean);
                Intent intent = new Intent("on_new_msg_received");
                intent.putExtra("alarm_string_type", bean.getStrAlarmType());
                intent.putExtra("alarm_channel_guid", bean.getChnlguid().GetGuidString());
                intent.putExtra("alarm_id", id);
                intent.putExtra("alarm_device_name", bean.getDeiceName());
                LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
            }

        } catch (Exception e) {
            // The exception itself is not logged, only this fixed line.
            Logger.error("---------ServerNVMS deserialize error--------------");
        }

    }




    /**
     * Debounces device-state broadcasts by cancelling any pending timer before starting a new
     * one-second timer.
     */
    private void scheduleDeviceStateBroadcast(GUID nodeID) {
        if (deviceStateDisposable != null && !deviceStateDisposable.isDisposed()) {
            deviceStateDisposable.dispose();
            deviceStateDisposable = null;
        }

        Intent intent = new Intent("on_device_state_update");
        intent.putExtra("channel_guid", nodeID);

        // The timer fires on an RxJava scheduler, and observeOn moves delivery to the main thread.
        // onSubscribe stores the disposable so the next call or reset() can cancel it.
        Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                deviceStateDisposable = d;
            }

            @Override
            public void onNext(@NotNull Long aLong) {
                LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
            }

            @Override
            public void onError(@NotNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Same one-second debounce for "on_config_info_update", which has no extras.
     */
    private void scheduleConfigUpdateBroadcast() {
        if (configDisposable != null && !configDisposable.isDisposed()) {
            configDisposable.dispose();
            configDisposable = null;
        }


        Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                configDisposable = d;
            }

            @Override
            public void onNext(@NotNull Long aLong) {
                LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(new Intent("on_config_info_update"));
            }

            @Override
            public void onError(@NotNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds an AlarmBean from a parsed alarm, resolving the node's name first from configuration
     * entries and then from fallback name lookups.
     */
    private void pushAlarmInfo(AlarmStateInfo baseInfo, AlarmContentInfo infos) {

        try {
            ConfigPack config = AppState.currentConfig;

            if (config == null)
                return;

            if (baseInfo.alarmType == 0x14 || baseInfo.alarmType == 0x0a)
                return;

            // Each lookup runs only while the previous ones returned null: device info, then alarm
            // host, subsystem, zone and server-type names. Those fallbacks are handled below as
            // String.
            Object deviceName = config.getDeviceInfo(baseInfo.nodeID);
            if (deviceName == null) {
                deviceName = config.getAlarmHostName(baseInfo.nodeID);
                if (deviceName == null) {
                    deviceName = config.getSubSystemName(baseInfo.nodeID);
                }
                if (deviceName == null) {
                    deviceName = config.getZoneName(baseInfo.nodeID);
                }
                if (deviceName == null) {
                    deviceName = config.getServerTypeName(baseInfo.nodeID);
                }
            }
            // If nothing resolves, the name stays "" and the bean is rejected by the blank-name
            // check before insert.
            String tempDeviceName = "";
            if (deviceName instanceof RES_DEVICE_INFO)
                tempDeviceName = new String(((RES_DEVICE_INFO) deviceName).name).trim();
            if (deviceName instanceof RES_CHANNEL_INFO) {
                tempDeviceName = new String(((RES_CHANNEL_INFO) deviceName).name).trim();

                RES_DEVICE_INFO resDeviceInfo = config.getDeviceInfo(((RES_CHANNEL_INFO) deviceName).channelIndex);
                String parentName = new String(resDeviceInfo.name).trim();
                if (!tempDeviceName.equals(parentName)) {
                    tempDeviceName = parentName + "_" + tempDeviceName;
                }
            }
            if (deviceName instanceof RES_AREA_INFO) {
                tempDeviceName = new String(((RES_AREA_INFO) deviceName).name).trim();
            }

            if (deviceName instanceof String) {
                tempDeviceName = (String) deviceName;
            }

            AlarmBean bean = new AlarmBean();

            bean.setDeiceName(tempDeviceName);
            bean.setChnlguid(baseInfo.nodeID);
            // infos.tTime is in epoch seconds, scaled to milliseconds.
            bean.setDate(dateFormat.format(new Date(infos.tTime * 1000L)));

            bean.setAuthAddress(AppState.mapKey);
            bean.setLongDate(new Date().getTime());

            // When byisAlarm is 0, the partly built bean is discarded and nothing is stored or
            // broadcast.
            if (baseInfo.byisAlarm == 0) {      //恢复报警，
                return;
            } else {
                bean.setAlarmType(baseInfo.alarmType);
                bean.setStrAlarmType(getAlarmName((long) baseInfo.alarmType));
                bean.setParentType(resolveAlarmType((long) baseInfo.alarmType));
            }

            //通知界面发生更新
            if (daoSession != null && daoSession.getAlarmBeanDao() != null) {
                // For types 0x15, 0x19, 0x1a and 0x1b, szAlarmContent is read as a plate number,
                // and the alarm is dropped when it trims to empty.
                if (bean.getAlarmType() == 0x15 || bean.getAlarmType() == 0x19 || bean.getAlarmType() == 0x1a || bean.getAlarmType() == 0x1b) {
                    String plateNum = new String(infos.szAlarmContent).trim();
                    bean.setPlateNum(plateNum);

                    if (bean.getPlateNum() == null || bean.getPlateNum().trim().isEmpty()) {
                        return;
                    }
                }

                // No row is inserted without a non-blank device name and type label; for example,
                // an alarm type with no name from getAlarmName is dropped here.
                if (bean.getDeiceName() == null || bean.getDeiceName().trim().isEmpty() || bean.getStrAlarmType() == null || bean.getStrAlarmType().trim().isEmpty())
                    return;

                long id = daoSession.getAlarmBeanDao().insert(bean);
                Intent intent = new Intent("on_new_msg_received");
                intent.putExtra("alarm_string_type", bean.getStrAlarmType());
                intent.putExtra("alarm_channel_guid", bean.getChnlguid().GetGuidString());
                intent.putExtra("alarm_id", id);
                intent.putExtra("alarm_device_name", bean.getDeiceName());
                LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception ends the call after logging, so neither the insert nor the broadcast
            // happens.
            Logger.info("Exception in setAlarmInfo,msg = " + e.getMessage());
        }

    }

    /**
     * Logs the stream error and shows it as a toast only when its message is non-blank.
     */
    @Override
    public void onError(Throwable e) {
        Logger.log("ThroughObserver", "on observer error: e = " + e.getMessage());
        if (e.getMessage() != null && e.getMessage().trim().length() > 0)
            ToastHelper.showToast(e.getMessage());
    }

    @Override
    public void onComplete() {
    }


    /**
     * Cancels both pending broadcast timers so none fires after reset, and releases each dedup
     * lock that reports being locked, before AlarmBase's own reset.
     */
    @Override
    public synchronized void reset() {
        try {

            if (deviceStateDisposable != null && !deviceStateDisposable.isDisposed()) {
                deviceStateDisposable.dispose();
                deviceStateDisposable = null;
            }
            if (configDisposable != null && !configDisposable.isDisposed()) {
                configDisposable.dispose();
                configDisposable = null;
            }
            if (faceLock != null && faceLock.isLocked()) {
                faceLock.unlock();
            }
            if (paramLock != null && paramLock.isLocked()) {
                paramLock.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.reset();
    }

}
