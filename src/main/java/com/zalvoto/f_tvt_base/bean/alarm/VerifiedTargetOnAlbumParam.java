/*
 * Parses a verified target-library match message into a request record, optional face attributes,
 * a snapshot image, a target property and a list of target images. deserialize walks one
 * DataInputStream over the buffer and keeps an int offset in step with it. It does this because
 * FaceAttributeInfoList and XMLParam parse straight from the buffer at that offset, and the stream
 * must then be skipped by the same amount. nvmsVersion decides the layout: from version 5 the
 * message carries an attribute list and an XML property block; below that it has a fixed-size
 * property.
 */
package com.zalvoto.f_tvt_base.bean.alarm;

import com.zalvoto.f_tvt_base.bean.XMLParam;
import com.zalvoto.f_tvt_base.bean.alarm.request.AlbumTargetParamInfo;
import com.zalvoto.f_tvt_db.d.ByteConverter;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VerifiedTargetOnAlbumParam {
    public TargetOnAlbumParam requestParam;
    public FaceAttributeInfoList m_attrList;
    public BlackListTargetParam.ImageData snapedImage;
    public AlbumTargetParamInfo.TargetPropertyInfo targetProperty;
    public BlackListTargetParam.ImageDataSet targetImages;

    /**
     * Scratch buffer for the image count and each image header. DataInputStream.read throws
     * IndexOutOfBoundsException if an ImageData header is longer than these 20 bytes.
     */
    static byte[] testbyte = new byte[20];

    /**
     * Fills and returns a new instance rather than the receiver. Any image length that is
     * negative, or larger than the bytes left, ends parsing with an IOException from checkLength.
     */
    public VerifiedTargetOnAlbumParam deserialize(byte[] buffer, int offset, int nvmsVersion) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        DataInputStream dis = new DataInputStream(bais);
        VerifiedTargetOnAlbumParam verifiedTargetOnAlbumParam = new VerifiedTargetOnAlbumParam();

        ByteConverter converter = ByteConverter.getInstance();
        dis.read(buffer, 0, offset);

        byte[] targetOnAlbumParamBytes = new byte[new TargetOnAlbumParam().getStructSize()];

        dis.read(targetOnAlbumParamBytes, 0, new TargetOnAlbumParam().getStructSize());
        offset = offset + new TargetOnAlbumParam().getStructSize();

        // The request record is parsed from its own copied slice, starting at index 0.
        TargetOnAlbumParam param = TargetOnAlbumParam.deserialize(targetOnAlbumParamBytes, 0);
        verifiedTargetOnAlbumParam.requestParam = param;

        if (nvmsVersion >= 5) {
            verifiedTargetOnAlbumParam.m_attrList = FaceAttributeInfoList.deserialize(buffer, offset);
            // The list was already parsed from buffer directly; this read only moves the stream
            // past the same bytes.
            dis.read(buffer, 0, verifiedTargetOnAlbumParam.m_attrList.getStructSize());
            offset = offset + verifiedTargetOnAlbumParam.m_attrList.getStructSize();
        }

        //解析抓拍人脸图片
        BlackListTargetParam.ImageData snapData = new BlackListTargetParam.ImageData();
        int snapStructSize = snapData.getStructSize();
        byte[] snapDatabytes = new byte[snapStructSize];
        dis.read(snapDatabytes, 0, snapStructSize);
        snapData = BlackListTargetParam.ImageData.deserialize(snapDatabytes, 0);
        verifiedTargetOnAlbumParam.snapedImage = snapData;

        // The image bytes follow their header. For example, a dataLen of 5000 with only 3000 bytes
        // left throws instead of allocating.
        byte[] snapImageBytes = new byte[checkLength(snapData.dataLen, dis)];
        dis.read(snapImageBytes, 0, snapData.dataLen);
        snapData.data = snapImageBytes;

        offset = offset + snapStructSize + verifiedTargetOnAlbumParam.snapedImage.dataLen;

        if (nvmsVersion >= 5) {
            XMLParam xmlParam = new XMLParam();
            AlbumTargetParamInfo.TargetPropertyInfo targetPropertyInfo = xmlParam.deserialize(buffer, offset, AlbumTargetParamInfo.TargetPropertyInfo.class);
            verifiedTargetOnAlbumParam.targetProperty = targetPropertyInfo;

            int propSize = xmlParam.len;

            // The stream skips the XML length reported by XMLParam plus four more bytes. The
            // property value itself comes from the XMLParam result.
            byte[] property = new byte[checkLength(propSize + 4, dis)];
            dis.read(property, 0, propSize + 4);
        } else {
            //目标属性
            BlackListTargetParam.TargetProperty targetProperty = new BlackListTargetParam.TargetProperty();
            // The older layout's fixed-size property is read only to move past it, so
            // targetProperty stays null.
            byte[] targetPropertyBytes = new byte[targetProperty.getStructSize()];
            dis.read(targetPropertyBytes, 0, targetProperty.getStructSize());
        }

        //目标照片集合
        verifiedTargetOnAlbumParam.targetImages = new BlackListTargetParam.ImageDataSet();
        dis.read(testbyte, 0, Integer.BYTES);
        verifiedTargetOnAlbumParam.targetImages.imageCount = converter.readIntLittleEndian(testbyte);
        BlackListTargetParam.ImageData imgData;
        byte[] imgDatabytes;
        ArrayList<BlackListTargetParam.ImageData> datalist = new ArrayList<>();
        // A zero or negative count yields an empty image list.
        if (verifiedTargetOnAlbumParam.targetImages.imageCount > 0) {
            for (int i = 0; i < verifiedTargetOnAlbumParam.targetImages.imageCount; i++) {
                imgData = new BlackListTargetParam.ImageData();
                // Called only for its check: it throws if fewer bytes remain than one image header
                // needs.
                checkLength(imgData.getStructSize(), dis);
                dis.read(testbyte, 0, imgData.getStructSize());

                imgData = BlackListTargetParam.ImageData.deserialize(testbyte, 0);
                imgDatabytes = new byte[checkLength(imgData.dataLen, dis)];
                dis.read(imgDatabytes, 0, imgData.dataLen);
                imgData.data = imgDatabytes;
                datalist.add(imgData);
            }
        }
        verifiedTargetOnAlbumParam.targetImages.imageList = datalist;
        dis.close();
        bais.close();

        return verifiedTargetOnAlbumParam;
    }

    public int getStructSize() {
        return 0;
    }

    private static int checkLength(int len, DataInputStream dis) throws IOException {
        if (len < 0 || len > dis.available()) {
            throw new IOException("invalid data length: " + len);
        }
        return len;
    }

    @Override
    public String toString() {
        return "VerifiedTargetOnAlbumParam{" +
                "requestParam=" + (requestParam == null ? "null" : requestParam.toString()) +
                ", m_attrList=" + m_attrList +
                ", snapedImage=" + (snapedImage == null ? "null" : snapedImage.toString()) +
                ", targetProperty=" + (targetProperty == null ? "null" : targetProperty.toString()) +
                ", targetImages=" + (targetImages == null ? "null" : targetImages.toString()) +
                '}';
    }
}
