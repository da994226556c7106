/*
 * Fetches a face-snapshot alarm picture from the analysis server and turns the binary reply into
 * an AlarmBean for the caller's observer. A request built from the given alarm is sent as an
 * AIPICTURE command, and the reply is split into a command header read at offset 0 and a body read
 * from the header's struct size onward. The body is deserialized into a verified-target parameter.
 * Its snapshot and first matched target image are decoded and written to files, and a fresh bean
 * gets their paths along with channel, face id, time and a JSON map of face attributes. A parsed
 * bean reaches the observer as onNext, parse failures as onError, and completion is forwarded from
 * the network observer.
 */
package com.zalvoto.portal.alarm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.zalvoto.f_tvt_base.bean.alarm.FaceAttributeInfo;
import com.zalvoto.f_tvt_base.bean.alarm.FaceAttributeInfoList;
import com.zalvoto.f_tvt_base.bean.alarm.TargetOnAlbumParam;
import com.zalvoto.f_tvt_base.bean.alarm.VerifiedTargetOnAlbumParam;
import com.zalvoto.f_tvt_base.bean.alarm.intf.FACE_ATTR_TYPE;
import com.zalvoto.f_tvt_base.utils.AlarmUtils;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.protocol.ServerType;
import com.zalvoto.f_tvt_net.socket.bean.AICMDHeader;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.device.RequestBuilder2;
import com.zalvoto.portal.base.BasePortalPresenter;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

public class FaceSnapshotPresenter extends BasePortalPresenter {


    /**
     * 加载抓拍报警标图的方法
     */
    public void loadSnapshotAlarm(AlarmBean alarmBean, BaseObserver<AlarmBean> observer) {
        TargetOnAlbumParam param = RequestBuilder2.buildTargetOnAlbumParam(alarmBean);

        // 发送命令，获取人脸抓拍的报警信息
        try {
            // If serializing or sending throws, the stack trace is printed and the error is
            // passed to the observer's onError.
            NetManager.getInstance().sendCommand(ServerType.ANALYSIS, null, CommandType.AIPICTURE,
                    param.serialize(), new BaseObserver<byte[]>() {
                        // The Disposable is neither kept nor passed on, so the caller's observer
                        // never receives onSubscribe.
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(byte[] bytes) {
                            // A null or zero-length reply is only logged and dropped, so the
                            // caller's observer gets neither onNext nor onError for it.
                            if (bytes != null && bytes.length != 0) {
                                Logger.info("querySnapshotPicture: 收到智能服务返回图片: bytes = " + bytes.length);
                            } else {
                                Logger.info("querySnapshotPicture exception , byte is empty");
                                return;
                            }
                            try {
                                /**
                                 * 首先读取aicmdHeader
                                 */
                                AICMDHeader aicmdHeader = new AICMDHeader();
                                // The header must be read first because its struct size gives the
                                // offset where the picture body starts.
                                aicmdHeader.deserialize(bytes, 0);
                                Logger.info("querySnapshotPicture: 收到智能服务返回图片: aicmdHeader = " + aicmdHeader.toString());
                                // AppState.zoomLevel is passed through unchanged as the subCode
                                // argument of the body deserializer.
                                AlarmBean parsedBean = parseAlarmResponse(aicmdHeader, AppState.zoomLevel, bytes, aicmdHeader.getStructSize(), observer);
                                if (parsedBean != null) {
                                    observer.onNext(parsedBean);
                                    return;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Reached when parsing returned null or reading the header threw; it
                            // goes through this observer's onError so the caller gets one error.
                            onError(new IllegalArgumentException("query snapshot picture error"));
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
            // Exceptions thrown while serializing or sending are reported to the caller directly,
            // since no reply will follow.
            observer.onError(e);
        }
    }

    /**
     * <p>
     * 解析从长连接获取的报警，值得注意的是这里获取的都是二进制的图片文件
     * </p>
     */
    private AlarmBean parseAlarmResponse(AICMDHeader aicmdHeader, int subCode, byte[] data, int offset, BaseObserver<AlarmBean> observer) {
        VerifiedTargetOnAlbumParam param;
        // Only replies whose header command type equals the AIPICTURE sub-code are parsed; any
        // other type yields null and so an error upstream.
        if (aicmdHeader.nCmdType == CommandType.AIPICTURE.getSubCode()) {
            try {
                param = new VerifiedTargetOnAlbumParam().deserialize(data, offset, subCode);
                // A zero-length snapshot image counts as a failed reply, so null is returned even
                // if target images are present.
                if (param.snapedImage.dataLen == 0) {
                    return null;
                }
                // Only the first matched target image is used; any further entries in the list are
                // ignored.
                if (param.targetImages.imageList.size() > 0) {
                    Logger.info("reviceIAupdate: 匹配  ");
                    return buildAlarmBean(param, param.snapedImage.data, param.targetImages.imageList.get(0).data);
                } else {
                    Logger.info("reviceIAupdate: ");
                    return buildAlarmBean(param, param.snapedImage.data, null);
                }
            } catch (Exception e) {
                // Each stack frame is logged on its own line, then control falls through to return
                // null, so the caller only sees the generic query error.
                StackTraceElement[] elements = e.getStackTrace();
                int len = elements.length;
                for (int i = 0; i < len; i++) {
                    Logger.error("Exception = " + elements[i].toString());
                }
            }
        }
        return null;
    }

    private AlarmBean buildAlarmBean(VerifiedTargetOnAlbumParam verifiedTagertOnAlumParam, byte[] snapBackImage, byte[] targetImage) {
        AlarmBean alarmBean = new AlarmBean();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 makes BitmapFactory decode each image at full resolution.
        options.inSampleSize = 1;
        String path1;
        String path2;
        Bitmap bitmap = null;
        // This case is only logged; the bean is still built, just without image paths.
        if (snapBackImage == null && targetImage == null) {
            Logger.log(className,"bitmap is null");
        }
        if (snapBackImage != null) {
            // The same bitmap variable is reused, so after both decodes it holds only the target
            // image.
            bitmap = BitmapFactory.decodeByteArray(snapBackImage, 0, snapBackImage.length, options);
            path1 = FileUtils.saveBitmap(DelegateApplication.getInstance().mApplication, bitmap);
            alarmBean.setBitmapSoucePath(path1);
        }
        if (targetImage != null) {
            bitmap = BitmapFactory.decodeByteArray(targetImage, 0, targetImage.length, options);
            path2 = FileUtils.saveBitmap(DelegateApplication.getInstance().mApplication, bitmap);
            alarmBean.setBitmapTargetPath(path2);
        }

        Gson gson = new Gson();
        TargetOnAlbumParam request = verifiedTagertOnAlumParam.requestParam;
        // Channel GUID, face id and channel time are copied only when the request part was
        // deserialized; otherwise those fields stay unset.
        if (request != null) {
            alarmBean.setChnlguid(request.chnlGuid);
            alarmBean.setFaceId(verifiedTagertOnAlumParam.requestParam.faceId);
            alarmBean.setChnlTime(verifiedTagertOnAlumParam.requestParam.chnlTime);
        }

        FaceAttributeInfoList list = verifiedTagertOnAlumParam.m_attrList;
        // The attribute JSON is set only when the count is positive and the list is non-empty;
        // otherwise attrJson is left unset.
        if (list != null && list.m_attrCount > 0) {
            List<FaceAttributeInfo> infos = list.m_attrInfoList;
            if (infos != null && infos.size() > 0) {
                LinkedHashMap<String, Object> lmap = new LinkedHashMap<>();
                for (int i = 0; i < verifiedTagertOnAlumParam.m_attrList.m_attrInfoList.size(); i++) {
                    int faceAttrType = verifiedTagertOnAlumParam.m_attrList.m_attrInfoList.get(i).m_attrType;
                    int faceAttrValue = verifiedTagertOnAlumParam.m_attrList.m_attrInfoList.get(i).m_attriValue;
                    String attrText = AlarmUtils.getFaceAttrTitle(DelegateApplication.getInstance().mApplication, faceAttrType, faceAttrValue);
                    String attrValueText = AlarmUtils.getFaceAttrValueText(DelegateApplication.getInstance().mApplication, faceAttrType, faceAttrValue);
                    // Attributes with no title are skipped. A later attribute with the same title
                    // replaces the earlier value but keeps the earlier position in the
                    // LinkedHashMap.
                    if (attrText != null) {
                        // The raw temperature is divided by 100, so a value of 3650 is stored as
                        // "36.5 ℃".
                        if (faceAttrType == FACE_ATTR_TYPE.FACE_TEMPERATURE.ordinal()) {
                            lmap.put(attrText, (faceAttrValue / 100.0 + " ℃"));
                        } else {
                            lmap.put(attrText, attrValueText);
                        }
                    }
                }
                // Gson writes the map in insertion order, giving a JSON object of title to display
                // text.
                alarmBean.setAttrJson(gson.toJson(lmap));
            }
        }
        Logger.log(className, "changetoBitmap: " + alarmBean.toString());
        return alarmBean;
    }
}
