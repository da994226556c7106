/*
 * Builds a timestamped file path from the current date and time. Video paths go under the temp
 * directory and end with FileUtils.getDefaultPath() plus a NUL character. Other paths go under the
 * backup directory with a .bmp extension.
 */
package app.util;

import android.content.Context;

import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.beldevo.network.StoragePath;

/**
 * 文件路径创建
 */
public class FilePathBuilder {
    public static String buildFilePath(Context context, boolean isVideo, String deviceId, String channel) {
        String filePath;
        String basePath;
        if (isVideo) {
            basePath = FileUtils.getTempPath(context);
        } else {
            basePath = FileUtils.getBackupPath(context);
        }
        basePath = basePath + "/";
        if (isVideo) {
            String fileName = null;
            String currDate = StoragePath.getCurrentDate("-");
            fileName = currDate + "-" + StoragePath.getCurrentTime("-");
            filePath = basePath + fileName;
            filePath += FileUtils.getDefaultPath();
            // The '\0' stays in the returned Java string and counts toward its length.
            filePath += '\0';
        } else {
            String fileName = null;
            String currDate = StoragePath.getCurrentDate("-");
            fileName = basePath + currDate + "-" + StoragePath.getCurrentTime("-");
            filePath = fileName + ".bmp";
        }
        return filePath;
    }
}
