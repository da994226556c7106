/*
 * Builds per-account storage directories under a root supplied by FileRootUtil, creating each
 * level on the way down. The root is named by the MD5 hex of two stored preference strings joined
 * together, so it changes when either value changes. Each getter appends the account directory,
 * the aoId and a fixed leaf folder, and returns null as soon as one level can neither be found nor
 * created; the crash path omits the aoId level.
 */
package com.zalvoto.common.util;

import android.content.Context;

import com.zalvoto.f_tvt_log.FileRootUtil;
import com.zalvoto.f_tvt_log.LogConstants;
import com.zalvoto.f_tvt_security.crypto.EncodeUtil;

import java.io.File;

public class StoragePaths {
    public static String getBaseDir(Context context, int whatType) {
        // The prefix and suffix values are concatenated before hashing; an unset key adds nothing,
        // since it reads as empty.
        return FileRootUtil.getRootDir(context, EncodeUtil.md5Hex(PrefsUtils.getStringOrEmpty(context, LogConstants.HASH_PREFIX_KEY) + PrefsUtils.getStringOrEmpty(context, LogConstants.HASH_SUFFIX_KEY)), whatType);
    }

    public static String getLogDir(Context context, String aoId) {
        // Result for aoId "A1" is base/<account>/A1/Log; whatType 2 is used by every getter here
        // except getRecorderDir.
        String baseDir = getBaseDir(context, 2);
        //如果基目录不存在，则返回失败
        if (!ensureDir(baseDir)) {
            return null;
        }
        // The account directory name is read on every call.
        baseDir = baseDir + File.separator + AccountUtil.getAccountDirName(context);
        if (!ensureDir(baseDir)) {
            return null;
        }

        baseDir = baseDir + File.separator + aoId;
        if (!ensureDir(baseDir)) {
            return null;
        }

        baseDir = baseDir + File.separator + "Log";
        if (!ensureDir(baseDir)) {
            return null;
        }
        return baseDir;
    }

    public static String getRecorderDir(Context context, String aoId) {
        // The only getter that passes whatType 1, so recordings may sit under a different root
        // than the other folders.
        String baseDir = getBaseDir(context, 1);
        //如果基目录不存在，则返回失败
        if (!ensureDir(baseDir)) {
            return null;
        }
        baseDir = baseDir + File.separator + AccountUtil.getAccountDirName(context);
        if (!ensureDir(baseDir)) {
            return null;
        }

        baseDir = baseDir + File.separator + aoId;
        if (!ensureDir(baseDir)) {
            return null;
        }

        baseDir = baseDir + File.separator + "Recorder";
        if (!ensureDir(baseDir)) {
            return null;
        }
        return baseDir;
    }

    public static String getScreenShotDir(Context context, String aoId) {
        // Builds base/<account>/<aoId>/ScreenShot, level by level.
        String baseDir = getBaseDir(context, 2);
        //如果基目录不存在，则返回失败
        if (!ensureDir(baseDir)) {
            return null;
        }
        baseDir = baseDir + File.separator + AccountUtil.getAccountDirName(context);
        if (!ensureDir(baseDir)) {
            return null;
        }

        baseDir = baseDir + File.separator + aoId;
        if (!ensureDir(baseDir)) {
            return null;
        }

        baseDir = baseDir + File.separator + "ScreenShot";
        if (!ensureDir(baseDir)) {
            return null;
        }
        return baseDir;
    }

    public static String getTrashDir(Context context, String aoId) {
        // Builds base/<account>/<aoId>/Trash the same way.
        String baseDir = getBaseDir(context, 2);
        //如果基目录不存在，则返回失败
        if (!ensureDir(baseDir)) {
            return null;
        }
        baseDir = baseDir + File.separator + AccountUtil.getAccountDirName(context);
        if (!ensureDir(baseDir)) {
            return null;
        }

        baseDir = baseDir + File.separator + aoId;
        if (!ensureDir(baseDir)) {
            return null;
        }

        baseDir = baseDir + File.separator + "Trash";
        if (!ensureDir(baseDir)) {
            return null;
        }
        return baseDir;
    }

    public static String getAutoScreenShotDir(Context context, String aoId) {
        // AutoScreenShot gets its own leaf, separate from ScreenShot.
        String baseDir = getBaseDir(context, 2);
        //如果基目录不存在，则返回失败
        if (!ensureDir(baseDir)) {
            return null;
        }
        baseDir = baseDir + File.separator + AccountUtil.getAccountDirName(context);
        if (!ensureDir(baseDir)) {
            return null;
        }

        baseDir = baseDir + File.separator + aoId;
        if (!ensureDir(baseDir)) {
            return null;
        }

        baseDir = baseDir + File.separator + "AutoScreenShot";
        if (!ensureDir(baseDir)) {
            return null;
        }
        return baseDir;
    }

    /**
     * Both helpers pass straight through to FileRootUtil without creating anything.
     */
    public static String getAppDirName(Context context) {
        return FileRootUtil.getAppDirName(context);
    }

    public static String getDefaultRoot() {
        return FileRootUtil.getDefaultRoot();
    }

    public static String getCrashDir(Context context) {
        // Crash files sit under the account's Log folder with no aoId level:
        // base/<account>/Log/Crash.
        String baseDir = getBaseDir(context, 2);
        //如果基目录不存在，则返回失败
        if (!ensureDir(baseDir)) {
            return null;
        }
        baseDir = baseDir + File.separator + AccountUtil.getAccountDirName(context);
        if (!ensureDir(baseDir)) {
            return null;
        }
        baseDir = baseDir + File.separator + "Log";
        if (!ensureDir(baseDir)) {
            return null;
        }
        baseDir = baseDir + File.separator + "Crash";
        if (!ensureDir(baseDir)) {
            return null;
        }
        return baseDir;
    }

    private static boolean ensureDir(String path) {
        File file = new File(path);
        // mkdir creates only the last path element, so the getters must ensure parents first; any
        // existing entry with that name counts as success.
        return file.exists() || file.mkdir();
    }
}
