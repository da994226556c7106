package com.zalvoto.f_tvt_log;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage roots. getRootDir gives the (created) folder of one login, named by md5Name: type 1
 * (recordings) lies under the app's external Movies folder, any other type under the app folder.
 */
public class FileRootUtil {
    public static final int TYPE_RECORDER = 1;
    public static final int TYPE_OTHER = 2;

    public static String getRootDir(Context context, String md5Name, int type) {
        File base = null;
        if (type == TYPE_RECORDER) {
            base = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        }
        if (base == null) {
            base = new File(getAppDirName(context));
        }
        File dir = new File(base, md5Name == null ? "" : md5Name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The app's own external files folder, or its internal one when no external storage is there. */
    public static String getAppDirName(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getDefaultRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
