package com.zalvoto.f_tvt_base.bean.alarm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Parts of a face verification result (see VerifiedTargetOnAlbumParam), little-endian.
 */
public class BlackListTargetParam {

    /**
     * One image: int dataLen (4-byte head), followed by dataLen bytes of JPEG data.
     */
    public static class ImageData {
        public int dataLen;
        public byte[] data;

        public int getStructSize() {
            return 4;
        }

        public static ImageData deserialize(byte[] buffer, int offset) {
            ImageData imageData = new ImageData();
            imageData.dataLen = ByteBuffer.wrap(buffer, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            return imageData;
        }

        @Override
        public String toString() {
            return "ImageData{dataLen=" + dataLen + '}';
        }
    }

    /**
     * int imageCount, then imageCount ImageData (head + bytes).
     */
    public static class ImageDataSet {
        public int imageCount;
        public ArrayList<ImageData> imageList = new ArrayList<>();

        @Override
        public String toString() {
            return "ImageDataSet{imageCount=" + imageCount + ", imageList=" + imageList + '}';
        }
    }

    /**
     * Fixed target property block of servers below protocol version 5 (the client skips it):
     * name[64], idNumber[32], int gender, int birthday, country[32], province[32], city[32].
     */
    public static class TargetProperty {

        public int getStructSize() {
            return 64 + 32 + 4 + 4 + 32 + 32 + 32;
        }
    }
}
