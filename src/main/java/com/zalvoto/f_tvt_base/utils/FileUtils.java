/*
 * Finds or creates the app's storage folders and does plain file work: reading text, copying,
 * deleting, sizing a folder and saving a bitmap as JPEG. Most folders hang off
 * StoragePaths.getBaseDir through getRootPathByType with type 2, plus fixed subfolders; many
 * getters just forward to StoragePaths with NetConfig.fallbackServerAddress. Folder getters make
 * missing directories as a side effect, so a returned path can be written to at once. Errors are
 * mostly logged and turned into false, null, 0 or an empty string, while getModuleResourcePath
 * throws when external storage is not mounted.
 */
package com.zalvoto.f_tvt_base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.zalvoto.f_tvt_base.utils.DeviceUtils;
import com.zalvoto.common.util.StoragePaths;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.packet.NetConfig;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

public class FileUtils {
    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Get the folder where local resources are stored
     *
     * @param moduleName the module name
     * @param folderName the subset resource type name
     * @return the folder
     * @see 1.Any module needs to enter a subfolder
     * @see 2.If the file is not downloaded, the path will still can be got
     */
    public static String getModuleResourcePath(Context context, String moduleName, String folderName) {
        // Fails hard rather than returning a path that cannot be used. With module "m" and folder
        // "f" the result is <base type 2>/tvt/nvmsapp/resource/m/f.
        if (!isSdCardMounted()) {
            throw new RuntimeException("SDCard not found, please check whether the device supports SDCard");
        }
        String mResourcePath = getRootPathByType(context, 2) + File.separator +
                "tvt/nvmsapp/resource" +
                File.separator + moduleName + File.separator + folderName;
        File resFolder = new File(mResourcePath);
        // The mkdirs result is only logged; the path is returned even when creating the folder
        // failed.
        if (!resFolder.exists()) {
            Logger.info("getModuleResourcePath path = " + mResourcePath + " , is create ok ? ret = " + resFolder.mkdirs());
        }
        return resFolder.getAbsolutePath();
    }


    /**
     * Returns the auto-screenshot directory StoragePaths keeps for the fallback server address.
     */
    public static String getAppCachePath(Context context) {
        return StoragePaths.getAutoScreenShotDir(context, NetConfig.fallbackServerAddress);
    }

    /**
     * Returns the crash directory from StoragePaths.
     */
    public static String getCachePath(Context context) {
        return StoragePaths.getCrashDir(context);
    }

    /**
     * True only when <Hybrid component folder>/moduleName exists and lists at least one entry; a
     * plain file, an empty folder or an unreadable one gives false. Calling getHybridComponentPath
     * creates the component root if it is missing.
     */
    public static boolean hasModuleFiles(Context context, String moduleName) {
        if (moduleName == null) {
            return false;
        }
        File moduleFolder = new File(getHybridComponentPath(context), moduleName);
        if (moduleFolder.exists() && moduleFolder.list() != null && moduleFolder.list().length > 0) {
            return true;
        }
        return false;
    }

    public static boolean isComponentExist(Context context, String moduleName) {
        return hasModuleFiles(context, moduleName);
    }

    /**
     * A null path gives false instead of an exception.
     */
    public static boolean fileExists(String path) {
        if (path != null) {
            File file = new File(path);
            return file.exists();
        }
        return false;

    }


    /**
     * read text file from file path
     *
     * @param fileName full file path
     * @return the file content, or what was read before an error
     */
    public static String readFileText(String fileName) {

        // One "\n" is added after every line, so a file holding the lines a and b returns
        // "a\nb\n". A directory, a missing file or a read error is logged; after a read error the
        // text read so far is returned, otherwise an empty string. Bytes are decoded with the
        // platform default charset.
        File file = new File(fileName);
        String fileContent = "";
        if (file.isDirectory()) {
            Logger.error("TestFile", "The File doesn't not exist.");
        } else {
            try (InputStream instream = new FileInputStream(file)) {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                //分行读取
                while ((line = buffreader.readLine()) != null) {
                    fileContent += line + "\n";
                }
                instream.close();
            } catch (java.io.FileNotFoundException e) {
                Logger.error("TestFile", "The File doesn't not exist.");
            } catch (IOException e) {
                Logger.error("TestFile", e.getMessage());
            }
        }
        return fileContent;
    }

    /**
     * 获取Hybrid组件下载好的包体文件夹
     *
     * @param context 上下文
     * @return 文件夹路径
     */
    public static String getHybridPackagePath(Context context) {
        // Path <base type 2>/Hybrid/package, created if missing; findHybridPackage looks here.
        File file = new File(getRootPathByType(context, 2), File.separator + "Hybrid" + File.separator + "package");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取图片文件夹
     */
    public static File getImageFolder(Context context) {
        File sdFolder = null;
        try {
            sdFolder = new File(getRootPathByType(context, 2), File.separator
                    + DeviceUtils.getDeviceDirName(context) + File.separator
                    + "data" + File.separator
                    + "Image");
            if (!sdFolder.exists()) {
                if (sdFolder.mkdirs()) {
                    Logger.info("SDFolder.mkdir success");
                }
                if (sdFolder.createNewFile()) {
                    Logger.info("SDFolder.createNewFile success");
                }
            }
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
        return sdFolder;
    }

    public static String getLogPath(Context context) {
        return StoragePaths.getLogDir(context, NetConfig.fallbackServerAddress);
    }

    public static String getTempPath(Context context) {
        // Returns the recorder directory; getRecordDir forwards here.
        return StoragePaths.getRecorderDir(context, NetConfig.fallbackServerAddress);
    }

    public static String getRecordDir(Context context) {
        return getTempPath(context);
    }

    public static String getExternalFilesPath(Context context) {
        return StoragePaths.getAppDirName(context);
    }

    public static String getBackupPath(Context context) {
        // Returns the screenshot directory from StoragePaths.
        return StoragePaths.getScreenShotDir(context, NetConfig.fallbackServerAddress);
    }

    public static String getDownloadPath(Context context) {
        // Returns the trash directory from StoragePaths.
        return StoragePaths.getTrashDir(context, NetConfig.fallbackServerAddress);
    }

    /**
     * 获取文件夹大小
     *
     * @param context
     * @return 大小(M)
     */
    public static float getFolderSizeMb(Context context) {
        // Bytes from getFolderSize are divided by 1024 twice and rounded to two decimals, and a
        // result of 0 becomes 0.01. Example: 1,572,864 bytes gives 1.5; 3,000 bytes gives about
        // 0.0029, rounds to 0 and is reported as 0.01. A null folder also ends at 0.01, because
        // getFolderSize catches the failure and returns 0.
        float size = getFolderSize(getImageFolder(context)) / Float.valueOf(1024) / Float.valueOf(1024);
        size = (float) (Math.round(size * 100.0f)) / 100f;
        if (size == 0) {
            size = 0.01f;
        }
        return size;
    }


    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 查找包体文件路径
     *
     * @param context     上下文
     * @param packageName 包体名称
     * @return 文件绝对路径，没有找到返回null
     */
    public static String findHybridPackage(Context context, String packageName) {
        // The .zip name is tried before .wgt, so when both exist the zip path wins; null when
        // neither exists. Each getHybridPackagePath call may create the package folder.
        File file = new File(getHybridPackagePath(context), packageName + ".zip");
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            File wgt = new File(getHybridPackagePath(context), packageName + ".wgt");
            if (wgt.exists()) {
                return wgt.getAbsolutePath();
            }

        }
        return null;
    }

    /**
     * 取得文件夹大小
     *
     * @param f 文件夹
     * @return 字节数
     */
    private static long getFolderSize(File f) {
        // Adds file lengths, recursing into subfolders. Any exception, such as listFiles returning
        // null for a missing or unreadable folder, is printed and the sum so far is returned, so
        // such a folder counts as 0 while its siblings are still summed.
        long size = 0;
        try {
            File[] flist = f.listFiles();
            for (int i = 0; i < flist.length; i++) {

                if (flist[i].isDirectory()) {
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 读取路径所在的存储设备剩余空间
     *
     * @param path 文件夹路径
     * @return 可用空间(MB)
     */
    public static long getAvailableSize(String path) {

        // Free space in whole megabytes, rounded down: 2,621,440 available blocks of 4,096 bytes
        // make 10,737,418,240 bytes, which is 10,240 MB. A null or empty path returns 0 without
        // asking StatFs.
        if (path == null || "".equals(path)) {
            return 0L;
        }
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return (availableBlocks * blockSize) / 1024 / 1024;
    }

    /**
     * 删除文件
     *
     * @param fileFullPath 文件路径
     * @return 删除是否成功
     */
    public static boolean deleteFile(String fileFullPath) {
        // False when nothing exists at the path or delete fails; File.delete only removes a
        // directory that is empty.
        File file = new File(fileFullPath);
        boolean flag = false;
        if (file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * 删除文件
     *
     * @param path  文件路径
     * @param fName 文件名称
     * @return 删除是否成功
     */
    public static boolean deleteFileIn(String path, String fName) {
        File file = new File(path + File.separator + fName);
        boolean flag = false;
        if (file.exists()) {
            flag = file.delete();
        }
        return flag;
    }


    /**
     * 获取Hybrid注册模块组件存储目录
     */
    public static String getHybridComponentPath(Context context) {
        // Path <base type 2>/Hybrid/component, created if missing; hasModuleFiles and
        // getOrCreateSubDir build on it.
        File file = new File(getRootPathByType(context, 2), File.separator + "Hybrid" + File.separator + "component");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Deletes children before the folder itself, since File.delete leaves a non-empty directory in
     * place. Returns false for null, a missing path or a regular file, and true once it has run,
     * whether or not each delete succeeded.
     */
    public static boolean deleteFolder(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return false;
        }
        File[] files = file.listFiles();
        for (File file2 : files) {
            if (file2.isFile()) {
                file2.delete();
            } else if (file2.isDirectory()) {
                deleteFolder(file2);
            }
        }
        file.delete();
        return true;
    }

    /**
     * 将文件复制到目标文件夹下，使用给定的文件名
     *
     * @param filePath       源文件
     * @param targetPath     目标文件夹
     * @param targetFileName 目标文件名
     * @return true if success
     */
    public static boolean copyFile(String filePath , String targetPath, String targetFileName) {
        // Returns false without copying when the source is missing, when the joined destination
        // string equals filePath, or when a file of that name already exists, so nothing is
        // overwritten. Otherwise the destination folder is created and bytes are copied in 1 KB
        // chunks.
        InputStream dataIn = null;
        OutputStream dataOut = null;
        //1.判断源文件是否存在
        File file = new File(filePath);
        if(!file.exists()){
            Logger.infoWithTag("FileUtils is copyFile：","源文件不存在");
            return false;
        }
        //2.如果目标路径和源路径相同
        String destFilePath = targetPath + File.separator + targetFileName;
        if(destFilePath.equals(filePath)){
            Logger.infoWithTag("FileUtils is copyFile：","源文件路径和目标文件路径重复");
            return false;
        }
        //3.判断目标是否存在同名文件
        File targetFile = new File(destFilePath);
        if(targetFile.exists() && targetFile.isFile()){
            Logger.infoWithTag("FileUtils is copyFile：","该路径下已经有一个同名文件");
            return false;
        }

        //4.文件拷贝
        File destFolder= new File(targetPath);
        destFolder.mkdirs();
        //将源文件读入流（data in）
        try{
            dataIn= new FileInputStream(filePath);
            dataOut= new FileOutputStream(targetFile);
            byte [] buf = new byte[1024];
            int count=0;
            while (( count= dataIn.read(buf)) != -1) {
                dataOut.write(buf, 0, count);
            }
            dataIn.close();
            dataOut.close();
            return true;
        }catch (IOException e){
            e.printStackTrace();
            return false;
        } finally {
            // Also runs after an exception, so streams left open by a failed copy get closed;
            // closeQuietly swallows errors, so the method's return value is not replaced by one.
            closeQuietly(dataIn);
            closeQuietly(dataOut);
        }

    }

    /**
     * 将Bitmap写入图片，以时间命名
     *
     * @param mContext 上下文
     * @param bitmap   图片
     * @return 写入图片的绝对路径
     */
    public static String saveBitmap(Context mContext, Bitmap bitmap) {

        // The name is the current time in milliseconds; a second save in the same millisecond (an
        // alarm's snapshot and its album picture) gets a count behind it instead of overwriting the first.
        long now = System.currentTimeMillis();
        // Example: if now.jpg and now_1.jpg both exist, the loop stops at now_2.jpg.
        File imgFile = new File(getAlarmImageFolder(mContext), now + ".jpg");
        for (int i = 1; imgFile.exists(); i++) {
            imgFile = new File(getAlarmImageFolder(mContext), now + "_" + i + ".jpg");
        }
        try (FileOutputStream out = new FileOutputStream(imgFile)) {
            // The path is returned only when compress succeeds. Otherwise, or on an exception, null.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
                return imgFile.getAbsolutePath();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * 获取报警图片存放文件夹
     *
     * @param context 上下文
     * @return 图片存放文件夹
     */
    public static File getAlarmImageFolder(Context context) {
        // Same layout as getImageFolder but ending in AlarmImage; saveBitmap writes here. Returns
        // null when building or creating the folder throws an IOException or NullPointerException.
        File sdFolder = null;
        try {
            sdFolder = new File(getRootPathByType(context, 2), File.separator
                    + DeviceUtils.getDeviceDirName(context) + File.separator
                    + "data" + File.separator
                    + "AlarmImage");

            if (!sdFolder.exists()) {
                if (sdFolder.mkdirs()) {
                    Logger.info("SDFolder.mkdir success");
                }
                if (sdFolder.createNewFile()) {
                    Logger.info("SDFolder.createNewFile success");
                }
            }
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
        return sdFolder;
    }

    /**
     * A null stream is skipped, and an IOException from close is printed rather than thrown, so it
     * can be called from a finally block.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every caller in this class passes type 2.
     */
    public static String getRootPathByType(Context context, int type) {
        return StoragePaths.getBaseDir(context, type);
    }

    public static String getStoragePath(Context context, int type) {
        return getRootPathByType(context, type);
    }

    /**
     * Creates and returns a subfolder of the Hybrid component folder; getComponentPath forwards
     * here.
     */
    public static String getOrCreateSubDir(Context context, String subDir) {

        File file = new File(getHybridComponentPath(context), subDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getComponentPath(Context context, String subDir) {
        return getOrCreateSubDir(context, subDir);
    }

    public static String getDefaultPath() {
        return StoragePaths.getDefaultRoot();
    }
}
