/*
 * Camera helpers that pick the camera output size whose aspect ratio best fits a TextureView, and
 * choose the preview size. They also scale, mirror and rotate a captured bitmap, save it as JPEG,
 * and read the EXIF orientation from raw JPEG bytes. getExifOrientation walks the JPEG markers to
 * the APP1 Exif segment, then reads the TIFF header and the first IFD to find the orientation tag.
 * It uses pack to read big- or little-endian integers.
 */
package com.zalvoto.b_tvt_face.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.RequiresApi;

import com.zalvoto.b_tvt_face.presenter.CameraPresenter;
import com.zalvoto.f_tvt_log.Logger;

import java.io.File;
import java.io.FileOutputStream;

public class CameraPresenterImpl extends CameraPresenter {


    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Compares the view's width/height with each size's height/width, because the camera sizes are
     * swapped relative to the view. For example, a 1080x1920 view gives 0.5625 and a 1920x1080
     * size gives 1080/1920 = 0.5625, a difference of 0. Returns null on CameraAccessException.
     */
    @Override
    public Size getMatchingSize(TextureView textureView, String cameraId, CameraManager cameraManager) {
        float crop = 0f;
        Size matchingSize = null;
        try {
            float previewRatio = (textureView.getWidth() / (float) textureView.getHeight());
            //1.读取相机参数
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            //2.获取支持的尺寸
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            //3.比较相机支持的尺寸和需要显示的尺寸差距
            Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
            for (int i = 0; i < sizes.length; i++) {
                Size size = sizes[i];
                Logger.logWithTag(className, "getMatchingSize: 支持的尺寸=" + size.getWidth() + "高度=" + size.getHeight());
                float v = Math.abs(previewRatio - (size.getHeight() / (float) size.getWidth()));  //图片的 高/宽
                Logger.logWithTag(className, "相减差值比例=" + v);
                // i == 0 seeds crop with the first size's difference; without it, the starting
                // value 0 would reject every size that is not an exact match.
                if (i == 0 || v <= crop) {
                    // On equal differences the size with the larger width+height wins: if 1280x720
                    // and 1920x1080 both differ by 0, 1920x1080 is kept because 3000 > 2000.
                    if (v == crop && matchingSize != null && matchingSize.getWidth() + matchingSize.getHeight() >= size.getWidth()
                            + size.getHeight()) {  //2个图片比例相同时选分辨率大的
                        continue;
                    }
                    matchingSize = size;
                    crop = v;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return null;
        }
        Logger.logWithTag(className, "getMatchingSize: 选择的比例是=" + crop);
        Logger.logWithTag(className, "getMatchingSize: 选择的尺寸是 宽度=" + matchingSize.getWidth() + "高度="
                + matchingSize.getHeight());

        return matchingSize;
    }

    /**
     * Returns captureSize unchanged when it is given; otherwise it returns the view's current
     * pixel size.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Size getPreviewSize(TextureView textureView, Size captureSize) {
        Size previewSize;
        if (captureSize != null) {
            previewSize = captureSize;
        } else {
            previewSize = new Size(textureView.getWidth(), textureView.getHeight());
        }
        return previewSize;
    }

    /**
     * Works in a fixed order: scale down, normalize the rotation, optionally mirror, rotate, then
     * compress as JPEG at quality 100. Mirroring before rotating matters, because flipping after a
     * 90-degree turn would flip the other axis. Exceptions are only printed and never reach the
     * caller.
     */
    @Override
    public void saveBitmap(Bitmap bitmap, File file, int maxEdge, int longEdge, boolean front, int lensFacing,
                           int naturalJpegOrientation, int deviceOrientation) {
        try {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Logger.log("bitmapWidth = " + bitmapWidth + " , bitmapHeight = " + bitmapHeight +
                    " , maxWidth = " + maxEdge + " , maxHeight = " + longEdge +
                    " , naturalJpegOrientation = " + naturalJpegOrientation +
                    " , deviceOrientation = " + deviceOrientation);
            // Width is tested against maxEdge and height against longEdge, and the smaller ratio
            // wins. For example, 4000x3000 with maxEdge 1080 and longEdge 1920 scales by min(0.27,
            // 0.64) = 0.27, giving 1080x810.
            if (bitmapWidth > maxEdge || bitmapHeight > longEdge) {
                float scaleSize = Math.min(maxEdge * 1.0f / bitmapWidth, longEdge * 1.0f / bitmapHeight);
                Matrix matrix = new Matrix();
                matrix.postScale(scaleSize, scaleSize);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
            }
            //对旋转的情况进行调整
            naturalJpegOrientation = adjustRotation(naturalJpegOrientation, deviceOrientation);
            //将位图水平镜像
            if (front && lensFacing == 1) {
                bitmap = mirrorBitmap(bitmap);
            }
            bitmap = rotateBitmap(bitmap, naturalJpegOrientation);
            // The stream is opened outside the inner try, so an open failure goes to the outer
            // catch; once it is open, the finally block always closes it.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int adjustRotation(int jpegOrientation, int naturalOrientation) {
        if (jpegOrientation > 180) {
            jpegOrientation = (jpegOrientation % 180);
        }
        return jpegOrientation;
    }

    /**
     * Returns a new filtered bitmap; a 90 or 270 rotation swaps its width and height.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix m = new Matrix();
        m.postRotate(degree);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), m, true);
        return rotatedBitmap;
    }

    //镜像翻转
    private Bitmap mirrorBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix m = new Matrix(); //矩阵
        m.postScale(-1, 1);   // 镜像水平翻转
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
    }

    /**
     * Returns 0 for null input, for a missing or malformed Exif block, and for orientation values
     * other than 3, 6 and 8, which map to 180, 90 and 270.
     */
    @Override
    public int getExifOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }
        int offset = 0;
        int length = 0;
        // Each marker must be preceded by a 0xFF byte, which offset++ consumes; the scan stops at
        // the first non-0xFF byte in that position or when fewer than four bytes remain.
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
            int marker = jpeg[offset] & 0xFF;
            // Check if the marker is a padding.
            if (marker == 0xFF) {
                continue;
            }
            offset++;
            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }
            // Get the length and check if it is reasonable.
            length = pack(jpeg, offset, 2, false);
            if (length < 2 || offset + length > jpeg.length) {
                return 0;
            }
            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1 && length >= 8 &&
                    pack(jpeg, offset + 2, 4, false) == 0x45786966 &&
                    pack(jpeg, offset + 6, 2, false) == 0) {
                offset += 8;
                length -= 8;
                break;
            }
            // Skip other markers.
            offset += length;
            length = 0;
        }
        // At least the 8-byte TIFF header must fit in the remaining length.
        if (length > 8) {
            int tag = pack(jpeg, offset, 4, false);
            // Only the two TIFF byte-order headers are accepted, and they decide how every later
            // field is read.
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                return 0;
            }
            boolean littleEndian = (tag == 0x49492A00);

            // Reads the first IFD's offset from the TIFF start and adds 2 to step over its entry
            // count. For example, an IFD offset of 8 gives count 10, so offset lands on the first
            // entry. Values below 10 would point inside the header.
            int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
            if (count < 10 || count > length) {
                return 0;
            }
            offset += count;
            length -= count;
            // The entry count is the 2-byte field just before the first entry.
            count = pack(jpeg, offset - 2, 2, littleEndian);
            // Each IFD entry is 12 bytes: tag (2), type (2), count (4), value (4); a SHORT
            // orientation value sits at +8.
            while (count-- > 0 && length >= 12) {
                tag = pack(jpeg, offset, 2, littleEndian);
                if (tag == 0x0112) {
                    int orientation = pack(jpeg, offset + 8, 2, littleEndian);
                    switch (orientation) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                    }
                    return 0;
                }
                offset += 12;
                length -= 12;
            }
        }

        return 0;
    }

    /**
     * Builds an int from length bytes, with the first byte read becoming the most significant.
     * Little-endian reading starts at the last byte and walks backward, so 0x12 0x34 gives 0x1234
     * big-endian and 0x3412 little-endian. There is no bounds check, and it holds at most 4 bytes.
     */
    private int pack(byte[] bytes, int offset, int length, boolean littleEndian) {
        int step = 1;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }

        int value = 0;
        while (length-- > 0) {
            value = (value << 8) | (bytes[offset] & 0xFF);
            offset += step;
        }
        return value;
    }
}
