/*
 * Builds the request beans sent to the device: the login packet, the device-type handshake info,
 * the alarm subscription flags and the parameters for adding a recognized target to an album. Only
 * buildLoginRequest reads shared state. It takes the session id from AuthSession, and when the
 * session is valid it derives the credentials from that id and writes a fresh client nonce back
 * into the session. The other builders map their arguments or fixed values straight into new
 * beans.
 */
package com.zalvoto.portal.device;

import com.zalvoto.f_tvt_base.bean.alarm.SubscriptionInfo;
import com.zalvoto.f_tvt_base.bean.alarm.TargetOnAlbumParam;
import com.zalvoto.f_tvt_base.utils.DeviceUtils;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.d.ByteConverter;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.protocol.type.ClientType;
import com.zalvoto.f_tvt_net.protocol.DeviceType;
import com.zalvoto.f_tvt_net.socket.bean.DeviceTypeInfo;
import com.zalvoto.f_tvt_security.auth.AuthSession;
import com.zalvoto.f_tvt_security.crypto.EncodeUtil;
import com.zalvoto.portal.login.bean.LoginRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;

public class RequestBuilder2 {

    /**
     * 根据登录信息【LoginInfo】，构建登录请求包
     */
    public static LoginRequest buildLoginRequest(LoginInfo loginInfo){
        // Stays empty unless the session is valid. In that case it holds the bytes that sha1Bytes
        // derives from the md5Hash password string.
        byte[] tempPwd = new byte[0];
        String userName = "";
        String password = "";

        int suid = AuthSession.getInstance().getSessionId() ;

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.byTestLogin = 0 ;
        loginRequest.nodeType = ClientType.MOBILE.getCode() ;
        loginRequest.nodeID = GUID.GetNullGUID(); //  客户端GUID
        loginRequest.destNodeID = GUID.GetNullGUID() ;// 目标设备 GUID

        userName = loginInfo.getUserName() ;
        password = loginInfo.getPassword() ;

        // With a valid session, the username goes through xorEncrypt with 64 and the session id,
        // and the password through md5Hash with the session id. The random nonce is put both into
        // clientNonce and into AuthSession through setSequence, so the two hold the same value.
        if (AuthSession.getInstance().isValid())
        {
            userName = EncodeUtil.xorEncrypt(loginInfo.getUserName(), 64, suid);
            Logger.log("DataUtils", "After oxr username  is:" + userName + ",size:" + userName.length()) ;
            password = EncodeUtil.md5Hash(loginInfo.getPassword(), suid);
            try {
                tempPwd = EncodeUtil.sha1Bytes(password);
            } catch(Exception e) {
                Logger.log("DataUtils", "" + e.getMessage());
            }

            int sequence = EncodeUtil.randomNumber() ;
            loginRequest.clientNonce = sequence;
            AuthSession.getInstance().setSequence(sequence);
            Logger.log("DataUtils", "随机数为:" + sequence);

        }
        try
        {
            // Both credential fields receive at most 64 bytes, so longer values are cut off. A
            // positive session id selects the derived digest bytes; otherwise the plain UTF-8
            // password string is copied.
            System.arraycopy(userName.getBytes(StandardCharsets.UTF_8), 0, loginRequest.username, 0,
                    Math.min(userName.getBytes().length, 64));
            if (suid > 0)
            {
                System.arraycopy(tempPwd, 0, loginRequest.password, 0, Math.min(tempPwd.length, 64));
            }
            else
            {
                System.arraycopy(password.getBytes(StandardCharsets.UTF_8), 0, loginRequest.password, 0,
                        Math.min(password.getBytes().length, 64));
            }

            Logger.log("DataUtils", "byte pass length:" + tempPwd.length + ", str password length:" + password.length());

            // Only the first four device-key bytes are written, into IP slots 4–7, and this is
            // skipped when no key is available. Slots 0–3 are not touched here.
            byte[] ipByts = DeviceUtils.getDeviceKeyBytes();
            if(ipByts != null) {
                loginRequest.IP[4] = ipByts[0] ;
                loginRequest.IP[5] = ipByts[1] ;
                loginRequest.IP[6] = ipByts[2] ;
                loginRequest.IP[7] = ipByts[3] ;
            }
        }
        catch (Exception e)
        {
            // Any exception is printed and swallowed, so the request is still returned with
            // whatever fields were filled before it.
            e.printStackTrace();
        }

        return loginRequest ;
    }

    /**
     * Uses only fixed handshake values: the header flag constant, APP as product series, MOBILE as
     * product type and network protocol version 7.
     */
    public static DeviceTypeInfo buildDeviceTypeInfo(){
        DeviceTypeInfo deviceTypeInfo = new DeviceTypeInfo();
        deviceTypeInfo.setHeadFlag(0x64616568);
        deviceTypeInfo.setProductSeries(DeviceType.APP.getCode());
        deviceTypeInfo.setProducttype(ClientType.MOBILE.getCode());
        deviceTypeInfo.setNetprotrocolver(7);

        return deviceTypeInfo ;
    }


    /**
     * Encodes the message type as char 0 and each boolean as char 1 or 0 through
     * ByteConverter.charToBytes. The two spare bytes of alternateField are zero, as every new Java
     * array is.
     */
    public static SubscriptionInfo buildSubscriptionInfo(boolean bsendStatus, boolean thumbnailStatus){


        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bao);

        SubscriptionInfo subscriptionInfo = new SubscriptionInfo() ;

        ByteConverter converter = ByteConverter.getInstance() ;

        subscriptionInfo.messageType = converter.charToBytes((char)0x0);
        subscriptionInfo.bsendStatus = converter.charToBytes(bsendStatus ? (char)0x1:(char)0x0);
        subscriptionInfo.thumbnailStatus = converter.charToBytes(thumbnailStatus? (char)0x1:(char)0x0);
        // 备用字段
        subscriptionInfo.alternateField = new byte[2];

        Logger.log("DataUtils", "openSubscription: send 开启订阅 ："+(bsendStatus? (char)0x1:(char)0x0) + " , iopen = " + bsendStatus);
        return subscriptionInfo ;
    }

    /**
     * 构建目标上库参数
     */
    public static TargetOnAlbumParam buildTargetOnAlbumParam(AlarmBean alarmBean) {
        TargetOnAlbumParam onAlbumParam = new TargetOnAlbumParam();
        onAlbumParam.chnlGuid = alarmBean.getChnlguid();
        onAlbumParam.faceId = alarmBean.getFaceId();
        onAlbumParam.albumGuid = alarmBean.getAlbumGuid();
        onAlbumParam.chnlTime = alarmBean.getChnlTime();
        String temp = alarmBean.getSimilarity();
        if (temp != null && temp.contains("%")) {
            // The percent sign is stripped and the value is scaled by ten and truncated, so
            // "87.5%" becomes 875 and "90%" becomes 900. A null value or one without '%' gives 0.
            // Text such as "n/a%" makes Float.valueOf throw NumberFormatException out of this
            // method.
            float tempValue = Float.valueOf(temp.replaceAll("%", ""));
            onAlbumParam.similarity = (int) (tempValue * 10);
        } else {
            onAlbumParam.similarity = 0;
        }
        onAlbumParam.targetId = alarmBean.getTargetId();
        Logger.print("createTargetOnAlbumParam onAlbumParam = " + onAlbumParam.toString());
        return onAlbumParam;
    }
}
