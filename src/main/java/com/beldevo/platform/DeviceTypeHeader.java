/*
 * Describes a 64-byte device-type header in two layouts, NETDEVICE_TYPE_INFO_N9K and
 * NETDEVICE_TYPE_INFO, plus constant tables that supply values for its encryption and
 * product-series fields. Each layout's serialize writes its fields in declaration order through a
 * DataOutputStream. Every int passes through ByteUtils.reverseInt first, and byte arrays are
 * copied unchanged. Only NETDEVICE_TYPE_INFO has a deserialize, which reads the same order back
 * with ByteUtils.bytesToInt. Both layouts total DEV_HEAD_INFO_LEN bytes, and serialize stores each
 * reversed int back into its field, so afterwards the object no longer holds the values the caller
 * set.
 */
package com.beldevo.platform;

import app.channel.ByteUtils;

import com.zalvoto.f_tvt_db.bean.GUID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Acts only as a namespace: it has no instance members, and every nested class is static, so each
 * can be created without an instance of this class.
 */
public class DeviceTypeHeader {
    /**
     * Neither serialize method sets headFlag from this value and deserialize does not compare
     * against it, so a caller wanting this marker in the header must assign it to headFlag before
     * serializing.
     */
    public static final int DEVICE_TYPE_HEADFLAG = 1684104552;
    /**
     * Both layouts add up to exactly 64 bytes; the per-field byte counts are traced in the two
     * serialize methods.
     */
    public static final int DEV_HEAD_INFO_LEN = 64;
    /**
     * Values for encryptType; unlike the other constant tables these are static but not final, so
     * they are not compile-time constants and any code can reassign them.
     */
    public static class ENCRYPT_TYPE {
        public static int T_ENCRYTYPE_NULL = 0x00;
        public static int T_PUTIAN = 0x01;
    }
    public static class ENCRYPT_REPORT{
        public byte[] clientID = new byte[52];
        public byte[] token = new byte[36];
        public byte[] reserve = new byte[16];
    }
    public static class TVT_PRODUCT_SERIES {
        public static final int TVT_PRODUCT_DVR = 0;
        public static final int TVT_PRODUCT_DVS = 1;
        public static final int TVT_PRODUCT_IPC = 2;
        public static final int TVT_PRODUCT_NVR = 3;
        public static final int TVT_PRODUCT_MDVR = 4;
        public static final int TVT_PRODUCT_DECODER = 5;
        public static final int TVT_PRODUCT_STORAGE = 6;
        public static final int TVT_PRODUCT_INTELLIGENCE = 7;
        public static final int TVT_PRODUCT_NETKEYBOARD = 8;
        public static final int TVT_PRODUCT_CMS = 9;
        public static final int TVT_PRODUCT_ECMS = 10;
        public static final int TVT_PRODUCT_CLIENT = 11;
        public static final int TVT_PRODUCT_MOBILE_APP = 12;
    }

    //当设备类型为N9K时使用
    public static class NETDEVICE_TYPE_INFO_N9K {
        public int headFlag;
        public int productSeries;
        public int producttype;
        public int netprotrocolver;
        public int configver;
        public int devID;
        public int encryptType;
        public int encryptParam;
        /**
         * Copied raw at offset 32, right after the eight leading ints; serialize writes MAC.length
         * bytes, so assigning an array of another length changes the header size and shifts every
         * later field.
         */
        public byte[] MAC = new byte[8];
        public int dwSoftwareVer;
        /**
         * loginEncrypt and transportEncryptType are package-private, unlike the other fields. Code
         * outside com.beldevo.platform cannot set them, so they keep their default of zero unless this
         * package assigns them.
         */
        byte loginEncrypt;
        public byte[] loginNonce = new byte[3];		//登录加密时使用
        public int bSuportSoftEncrypt;	    //是否支持软加密
        byte transportEncryptType;			//传输数据使用的加密类型
        public byte[] byReserve = new byte[3]; //保留字节
        public int[] ulReserve2 = new int[2];       //保留字节

        /**
         * Byte count: eight ints (32), MAC (8), dwSoftwareVer (4), loginEncrypt (1), loginNonce
         * (3), bSuportSoftEncrypt (4), transportEncryptType (1), byReserve (3) and two ulReserve2
         * ints (8) make 64, with each int starting on a multiple of four, e.g. ulReserve2 at 56.
         */
        public byte[] serialize() throws IOException {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            ByteUtils byteUtils = ByteUtils.getInstance();
            // DataOutputStream.writeInt always emits the high byte first, so the output byte order
            // is whatever reverseInt returns laid out high byte first; the same holds for every
            // int below.
            headFlag = byteUtils.reverseInt(headFlag);
            dataOutputStream.writeInt(headFlag);
            productSeries = byteUtils.reverseInt(productSeries);
            dataOutputStream.writeInt(productSeries);
            producttype = byteUtils.reverseInt(producttype);
            dataOutputStream.writeInt(producttype);
            netprotrocolver = byteUtils.reverseInt(netprotrocolver);
            dataOutputStream.writeInt(netprotrocolver);
            configver = byteUtils.reverseInt(configver);
            dataOutputStream.writeInt(configver);
            devID = byteUtils.reverseInt(devID);
            dataOutputStream.writeInt(devID);
            encryptType = byteUtils.reverseInt(encryptType);
            dataOutputStream.writeInt(encryptType);
            encryptParam = byteUtils.reverseInt(encryptParam);
            dataOutputStream.writeInt(encryptParam);
            dataOutputStream.write(MAC, 0, MAC.length);

            dwSoftwareVer = byteUtils.reverseInt(dwSoftwareVer);
            dataOutputStream.writeInt(dwSoftwareVer);
            dataOutputStream.writeByte(loginEncrypt);
            dataOutputStream.write(loginNonce, 0, loginNonce.length);

            bSuportSoftEncrypt = byteUtils.reverseInt(bSuportSoftEncrypt);
            dataOutputStream.writeInt(bSuportSoftEncrypt);
            // transportEncryptType lands at offset 52 here but at 43 in NETDEVICE_TYPE_INFO, while
            // loginEncrypt and loginNonce share offsets 44 to 47 in both, so a reader must know
            // the layout before taking this byte.
            dataOutputStream.writeByte(transportEncryptType);
            dataOutputStream.write(byReserve, 0, byReserve.length);

            byte[] trans;
            for (int i = 0; i < ulReserve2.length; i++) {
                ulReserve2[i] = byteUtils.reverseInt(ulReserve2[i]);
                dataOutputStream.writeInt(ulReserve2[i]);
            }
            // DataOutputStream keeps no buffer of its own, so the array taken here already holds
            // every byte written, before the streams are closed.
            trans = byteArrayOutputStream.toByteArray();

            dataOutputStream.close();
            byteArrayOutputStream.close();
            return trans;
        }
        /**
         * Returns the constant rather than measuring serialize's output, so it stays 64 even if a
         * field or array length changes.
         */
        public static int GetStructSize() {
            return DEV_HEAD_INFO_LEN;
        }
    }

    //当设备类型不为N9K时使用
    public static class NETDEVICE_TYPE_INFO {
        public int headFlag;
        public int productSeries;
        public int producttype;
        public int netprotrocolver;
        public int configver;
        public int devID;
        public int encryptType;        //加密方式
        public int encryptParam;
        public int msgType;		//实时状态数据的格式
        public int ptzType;
        public byte customMsgExt;	 //自定义特征码中的msgExt字段
        public byte byReserve[] = new byte[2];  //保留字段
        public byte transportEncryptType;  //传输数据使用的加密类型
        public byte loginEncrypt;
        public byte loginNonce[] = new byte[3];
        public int ulReserve[] = new int[4];  //保留字段

        /**
         * Byte count: ten ints (40), customMsgExt (1), byReserve (2), transportEncryptType (1),
         * loginEncrypt (1), loginNonce (3) and four ulReserve ints (16) make 64, with ulReserve
         * starting at offset 48.
         */
        public byte[] serialize() throws IOException {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            ByteUtils byteUtils = ByteUtils.getInstance();
            headFlag = byteUtils.reverseInt(headFlag);
            dataOutputStream.writeInt(headFlag);
            productSeries = byteUtils.reverseInt(productSeries);
            dataOutputStream.writeInt(productSeries);
            producttype = byteUtils.reverseInt(producttype);
            dataOutputStream.writeInt(producttype);
            netprotrocolver = byteUtils.reverseInt(netprotrocolver);
            dataOutputStream.writeInt(netprotrocolver);
            configver = byteUtils.reverseInt(configver);
            dataOutputStream.writeInt(configver);
            devID = byteUtils.reverseInt(devID);
            dataOutputStream.writeInt(devID);
            encryptType = byteUtils.reverseInt(encryptType);
            dataOutputStream.writeInt(encryptType);
            encryptParam = byteUtils.reverseInt(encryptParam);
            dataOutputStream.writeInt(encryptParam);
            msgType = byteUtils.reverseInt(msgType);
            dataOutputStream.writeInt(msgType);
            ptzType = byteUtils.reverseInt(ptzType);
            dataOutputStream.writeInt(ptzType);
            dataOutputStream.writeByte(customMsgExt);
            dataOutputStream.write(byReserve, 0, byReserve.length);
            dataOutputStream.writeByte(transportEncryptType);
            dataOutputStream.writeByte(loginEncrypt);
            dataOutputStream.write(loginNonce, 0, loginNonce.length);

            for (int i = 0; i < ulReserve.length; i++) {
                ulReserve[i] = byteUtils.reverseInt(ulReserve[i]);
                dataOutputStream.writeInt(ulReserve[i]);
            }
            byte[] trans = byteArrayOutputStream.toByteArray();

            dataOutputStream.close();
            byteArrayOutputStream.close();
            return trans;
        }
        /**
         * Parses fields in exactly the order serialize writes them, so the two must change
         * together; each int comes from four bytes handed to bytesToInt, with no reverseInt step.
         * If buf is shorter than 64 bytes, readByte throws EOFException at the end, while the int
         * reads just return fewer bytes or -1 and leave trans unchanged.
         */
        public static NETDEVICE_TYPE_INFO deserialize(byte[] buf, int len) throws IOException {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buf);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            NETDEVICE_TYPE_INFO netdevice_type_info = new NETDEVICE_TYPE_INFO();
            ByteUtils byteUtils = ByteUtils.getInstance();

            // Copies up to len bytes of buf onto itself and advances the position; reset returns
            // to the default mark at the start of buf, so parsing begins at byte 0 whatever len
            // is. A len larger than buf.length makes this call throw IndexOutOfBoundsException.
            dataInputStream.read(buf, 0, len);
            dataInputStream.reset();
            // Scratch buffer reused for every int; each read overwrites only indices 0 to 3, so
            // bytes from index 4 on stay zero, and GUID.GetStructSize must be at least 4 or the
            // first read throws IndexOutOfBoundsException.
            byte[] trans = new byte[GUID.GetStructSize()];
            int len2;
            //读取headFlag
            len2 = 4;
            dataInputStream.read(trans, 0, len2);
            netdevice_type_info.headFlag = byteUtils.bytesToInt(trans);
            //读取productseries
            len2 = 4;
            dataInputStream.read(trans, 0, len2);
            netdevice_type_info.productSeries = byteUtils.bytesToInt(trans);
            //读取producttype
            len2 = 4;
            dataInputStream.read(trans, 0, len2);
            netdevice_type_info.producttype = byteUtils.bytesToInt(trans);
            //读取net protrocolver
            len2 = 4;
            dataInputStream.read(trans, 0, len2);
            netdevice_type_info.netprotrocolver = byteUtils.bytesToInt(trans);
            //读取configver
            len2 = 4;
            dataInputStream.read(trans, 0, len2);
            netdevice_type_info.configver = byteUtils.bytesToInt(trans);
            //读取devid
            len2 = 4;
            dataInputStream.read(trans, 0, len2);
            netdevice_type_info.devID = byteUtils.bytesToInt(trans);
            //读取encryptype
            len2 = 4;
            dataInputStream.read(trans, 0, len2);
            netdevice_type_info.encryptType = byteUtils.bytesToInt(trans);
            //读取encryptparam
            len2 = 4;
            dataInputStream.read(trans, 0, len2);
            netdevice_type_info.encryptParam = byteUtils.bytesToInt(trans);
            //读取msgType
            len2 = 4;
            dataInputStream.read(trans, 0, len2);
            netdevice_type_info.msgType = byteUtils.bytesToInt(trans);
            //读取ptzType
            len2 = 4;
            dataInputStream.read(trans, 0, len2);
            netdevice_type_info.ptzType = byteUtils.bytesToInt(trans);
            //读取customMsgExt
            netdevice_type_info.customMsgExt = dataInputStream.readByte();
            //读取byReserve
            len2 = netdevice_type_info.byReserve.length;
            dataInputStream.read(netdevice_type_info.byReserve, 0, len2);

            // transportEncryptType comes before loginEncrypt in this layout, matching offsets 43
            // and 44 in serialize.
            netdevice_type_info.transportEncryptType = dataInputStream.readByte();
            netdevice_type_info.loginEncrypt = dataInputStream.readByte();

            len2 = netdevice_type_info.loginNonce.length;
            dataInputStream.read(netdevice_type_info.loginNonce, 0, len2);

            for (int i = 0; i < netdevice_type_info.ulReserve.length; i++) {
                len2 = 4;
                dataInputStream.read(trans, 0, len2);
                netdevice_type_info.ulReserve[i] = byteUtils.bytesToInt(trans);
            }
            return netdevice_type_info;
        }
        public static int GetStructSize() {
            return DEV_HEAD_INFO_LEN;
        }

        @Override
        public String toString() {
            // Arrays.toString prints the contents of byReserve, loginNonce and ulReserve;
            // concatenating the arrays directly would print only a type and hash code.
            return "NETDEVICE_TYPE_INFO{" +
                    "headFlag=" + headFlag +
                    ", productSeries=" + productSeries +
                    ", producttype=" + producttype +
                    ", netprotrocolver=" + netprotrocolver +
                    ", configver=" + configver +
                    ", devID=" + devID +
                    ", encryptType=" + encryptType +
                    ", encryptParam=" + encryptParam +
                    ", msgType=" + msgType +
                    ", ptzType=" + ptzType +
                    ", customMsgExt=" + customMsgExt +
                    ", byReserve=" + Arrays.toString(byReserve) +
                    ", transportEncryptType=" + transportEncryptType +
                    ", loginEncrypt=" + loginEncrypt +
                    ", loginNonce=" + Arrays.toString(loginNonce) +
                    ", ulReserve=" + Arrays.toString(ulReserve) +
                    '}';
        }
    }
}
