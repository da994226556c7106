/*
 * Process-wide static state for the live-view core, plus the helpers that fill and use it. Most of
 * the state is plain public statics that other classes set and read directly. The default-channel
 * list and the favourite-name list are private, and each method that touches one holds that list's
 * own monitor. Screen size is measured from the display and orientation, saved to and restored
 * from SharedPreferences, and written to a text file. The recording list is built by searchRecord
 * and then put in order by sortRecordList. The rest are stateless file, locale, format, unit and
 * copy helpers that only read fields such as PATH, m_SdcardPath and m_iThemeColor.
 */
package com.beldevo.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.common.util.ScreenUtils;
import com.beldevo.other.DeviceItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * App-wide state of the live-view core: paths and names from res/xml/custom (AppConfigLoader),
 * screen and text sizes, the local settings GlobalUnitItem saves and restores, the default
 * channels and the recording list, plus the small file, size and format helpers the views share.
 */
public class GlobalUnit {

    // paths and names (AppConfigLoader, StartupPresenterImpl)
    public static String PATH = "";
    /**
     * These stay empty until configuration sets them, so createFile and createSDCardFile build
     * relative or root-based paths until then.
     */
    public static String SOFTWARENAME = "";
    public static String SOFTWARE_PATH = "";
    public static String BACKUPPATH = "";
    public static String BACKUPPATHNEW = "";
    public static String DEFAULTCHSPATH = "";
    public static String BACKUP_STORAGEPATH = "";
    public static String LOCAL_CONFIG_STORAGEPATH = "";
    public static String RECORD_STORAGEPATH = "";
    /** file (under the storage root) that writeScreenContent writes the screen size to */
    public static String SCREEN = "/Screen.txt";
    /**
     * This is the storage root that createSDCardFile joins with SOFTWARENAME; it does not add a
     * separator after SOFTWARENAME.
     */
    public static String m_SdcardPath = "";
    public static String strShareFile = "";
    public static String m_strTraversalAddress = "";
    public static boolean m_bExtendPath = false;
    public static boolean m_bSupportAppraise = false;
    public static boolean m_bShareTencent = false;
    public static boolean m_bUpdate = false;
    public static boolean m_bFeedback = false;
    public static boolean m_bDownloadQRCODE = false;
    public static boolean m_bOnlyLandscapeVersion = false;

    // app and phone
    public static long m_lStartAppTime = 0;
    public static String m_strVersionName = "";
    public static int m_strVersionCode = 0;
    public static String m_strPhoneVersion = "";
    public static int m_iPhoneVersion = 0;
    public static byte[] m_strPhoneMac = new byte[6];
    public static String m_StrPhoneGUID = "";
    public static String m_StrBackupFileVersion = "";
    public static String m_strLanguage = "";
    public static String mLanguageID = "";
    public static String mSimOperator = "";
    public static boolean m_bFirstInstallApp = true;
    public static boolean m_bPrivacyAgreement = false;
    public static boolean m_bJumpFromOtherActivity = false;
    public static boolean m_bInHideState = false;
    public static boolean m_bClickExitAppAlert = false;
    public static int unReadCount = 0;
    public static String m_strDimensionalCode = "";

    // screen and text sizes
    public static int m_iScreenWidth = 0;
    public static int m_iScreenHeight = 0;
    public static int m_iScreenWidth1 = 0;
    public static int m_iScreenHeight1 = 0;
    public static int m_iStatusBarHeight = 0;
    public static int m_iVideoViewOrigWidth = 0;
    public static int m_iVideoViewOrigHeight = 0;
    public static int m_iTextureWidth = 0;
    public static int m_iMaxTextureWidth = 0;
    /**
     * This holds a colour resource id, not an ARGB value; getThemeColorBmp and the views resolve
     * it through Resources.getColor.
     */
    public static int m_iThemeColor = R.color.common_button_click;
    public static int m_SmallestTextSize = 10;
    public static int m_SmallerTextSize = 12;
    public static int m_SmallTextSize = 11;
    public static int m_NomallestTextSize = 14;
    public static int m_NomalTextSize = 15;
    public static int m_NomallerTextSize = 16;
    public static int m_BigTextSize = 17;
    public static int m_BiggestTextSize = 19;
    public static int m_TextSize_26 = 13;
    public static int m_TextSize_36 = 18;
    public static int m_TextSize_42 = 21;

    // connection and live state
    public static GlobalUnitItem m_GlobalItem = new GlobalUnitItem();
    public static String m_strServerAddress = "";
    public static int m_iServerPort = 6003;
    /** 1 = platform login: the single-window stream switch and PTZ are offered (0 never offers them) */
    public static int m_iLoginType = 1;
    public static boolean bEncrypt = false;
    public static int iLoginFailCode = 0;
    public static boolean m_bCMSStatus = false;
    public static int m_iDisPlayMode = 1;
    public static boolean m_bMainCodeStream = false;
    public static boolean m_bBestPlayAlert = false;
    public static boolean m_bRecordAlert = false;
    public static boolean m_iVideoViewMove = false;
    public static boolean m_bVideoSelfAdaption = false;
    /** 24576 = playback from the device (transfer server), 24577 = from the storage server */
    public static int mRemotePlaybackType = 24577;

    // local settings (GlobalUnitItem.Backup/RestoreLocalConfigureData)
    public static int m_iReserveredSize = 50;
    public static boolean m_bRecycleRecord = true;
    public static boolean m_bAudioAlarm = false;
    public static boolean m_bShakeAlarm = false;
    public static int m_iScreenShotNumber = 1;
    public static boolean m_bSegModeScreenShot = false;
    public static boolean m_bAutoSyn = false;
    public static boolean m_bOrientation = false;
    public static boolean m_bSynPlayback = false;
    public static int m_iLaunchSetIndex = 0;
    public static int m_iPreviewFavGroupSelectIndex = 0;
    public static String m_strPreviewDeviceSelectAddr = "";
    public static boolean m_bGesturePsw = false;
    public static int m_iPrePlaybackTime = 10;
    public static String m_iPushSound = "";
    public static boolean m_bOsdState = false;
    public static boolean m_bPtzDirection = false;
    public static boolean m_bPtzGesture = false;
    public static boolean m_bAutoConnect = true;

    // recordings
    public static DiskOperation m_diskoperation = new DiskOperation();
    /**
     * This list is not synchronized, and searchRecord only appends to it, so scanning the same
     * folder twice without clearing it first lists each file twice.
     */
    public static ArrayList<String> m_RecordList = new ArrayList<>();
    /** size of one recording clip in MB */
    public static int m_iClipSize = 100;

    /**
     * Every access goes through synchronized on this list, so callers on different threads never
     * see a half-cleared or half-filled list.
     */
    private static final ArrayList<DeviceItem> m_DefaultChannels = new ArrayList<>();
    private static final ArrayList<String> m_FavoriteNames = new ArrayList<>();
    private static final int FAVORITE_GROUP_COUNT = 8;

    /**
     * The method returns a new ArrayList, so callers can change the returned list freely, but the
     * DeviceItem objects in it are the same instances as in the stored list.
     */
    public static ArrayList<DeviceItem> GetDefaultChanne() {
        synchronized (m_DefaultChannels) {
            return new ArrayList<>(m_DefaultChannels);
        }
    }

    /**
     * A null argument leaves the list empty, the same as ClearDefaultChannel; clear and addAll run
     * under one lock, so readers see either the old list or the new one.
     */
    public static void SetDefaultChannel(ArrayList<DeviceItem> list) {
        synchronized (m_DefaultChannels) {
            m_DefaultChannels.clear();
            if (list != null) {
                m_DefaultChannels.addAll(list);
            }
        }
    }

    public static void ClearDefaultChannel() {
        synchronized (m_DefaultChannels) {
            m_DefaultChannels.clear();
        }
    }

    /** one name slot per favourite group */
    public static void InitFavoriteNames(Context context) {
        // Any names already stored are discarded, and FAVORITE_GROUP_COUNT empty strings are
        // stored in their place; the context parameter is not read.
        synchronized (m_FavoriteNames) {
            m_FavoriteNames.clear();
            for (int i = 0; i < FAVORITE_GROUP_COUNT; i++) {
                m_FavoriteNames.add("");
            }
        }
    }

    /** fills the empty slots with "Favorite 1", "Favorite 2" ... */
    public static void InitFavoriteDefaultNames() {
        // This only works after InitFavoriteNames, because on an empty list the loop does nothing;
        // for example, an empty slot at index 2 becomes "Favorite 3", and slots that already have
        // names are left alone.
        synchronized (m_FavoriteNames) {
            for (int i = 0; i < m_FavoriteNames.size(); i++) {
                if (m_FavoriteNames.get(i).isEmpty()) {
                    m_FavoriteNames.set(i, "Favorite " + (i + 1));
                }
            }
        }
    }

    /** screen size stored by SaveAppScreenSize */
    public static void GetAppProperties(SharedPreferences prefs) {
        // A stored 0 means no size was saved; unless both values are nonzero, the sizes measured
        // at run time are kept.
        int width = prefs.getInt("screenwidth", 0);
        int height = prefs.getInt("screenheight", 0);
        if (width != 0 && height != 0) {
            m_iScreenWidth = width;
            m_iScreenHeight = height;
        }
    }

    public static void SaveAppScreenSize(SharedPreferences prefs) {
        // apply writes in the background, so a GetAppProperties in the same run can rely on the
        // in-memory preferences but not on the file already being on disk.
        prefs.edit().putInt("screenwidth", m_iScreenWidth).putInt("screenheight", m_iScreenHeight).apply();
    }

    /**
     * The file is overwritten, never appended to, and holds one line such as "1080x2260"; missing
     * parent folders are created first, and write errors are only printed.
     */
    public static void writeScreenContent(String path) {
        FileWriter writer = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            writer = new FileWriter(file, false);
            writer.write(m_iScreenWidth + "x" + m_iScreenHeight);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Point realSize(Context context) {
        return ScreenUtils.getScreenSize(context);
    }

    /** landscape: width is the long side; the status bar is hidden */
    public static void GetLandscapeSize(Context context) {
        Point p = realSize(context);
        // Taking max and min makes the result independent of how the point was measured; for
        // example, (1080, 2340) gives width 2340 and height 1080.
        m_iScreenWidth = Math.max(p.x, p.y);
        m_iScreenHeight = Math.min(p.x, p.y);
    }

    /** portrait: height is the long side minus the status bar */
    public static void GetPortraitSize(Context context) {
        Point p = realSize(context);
        m_iScreenWidth = Math.min(p.x, p.y);
        // m_iStatusBarHeight must be set before this call; for example, 2340 - 80 gives a height
        // of 2260, while a zero bar height leaves the full length.
        m_iScreenHeight = Math.max(p.x, p.y) - m_iStatusBarHeight;
    }

    public static void SetDisplayMetrics(Activity activity) {
        // This reads the orientation the activity has right now, while
        // SetConfigurationChangedWidth takes it from the caller; in both, any value other than
        // landscape is treated as portrait.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GetLandscapeSize(activity);
        } else {
            GetPortraitSize(activity);
        }
    }

    public static void SetConfigurationChangedWidth(int orientation, Activity activity) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GetLandscapeSize(activity);
        } else {
            GetPortraitSize(activity);
        }
    }

    public static void HideStatusBar(Activity activity) {
        // FLAG_FULLSCREEN hides the status bar for this window only; ShowStatusBar clears the same
        // flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void ShowStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** whole text of a file, or null when it can't be read */
    public static String ReadFile(String path) {
        File file = new File(path);
        // A missing path or a directory returns null before anything is opened.
        if (!file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // The bytes are decoded as UTF-8, and the file is read in 4096-character chunks into
            // one builder.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            // If reading fails partway, whatever was read so far is discarded and the caller gets
            // null, never a partial text.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * The result is true when the path already exists, even if it is a directory. It is false when
     * the parent cannot be created, when createNewFile reports that the file already appeared, or
     * when it throws.
     */
    private static boolean createFileAt(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** makes sure PATH + name exists */
    public static boolean createFile(String name) {
        // With PATH still "", the name is resolved against the process's working directory.
        return createFileAt(PATH + name);
    }

    /** makes sure m_SdcardPath/SOFTWARENAME + name exists */
    public static boolean createSDCardFile(String name) {
        // For example, root "/storage/x", SOFTWARENAME "App" and name "/a.txt" give
        // "/storage/x/App/a.txt", so the name needs its own leading slash.
        return createFileAt(m_SdcardPath + "/" + SOFTWARENAME + name);
    }

    /** adds every recording (.mp4) under path, sub-folders included, to m_RecordList */
    public static void searchRecord(String path) {
        File dir = new File(path);
        // listFiles returns null for a non-directory or an unreadable folder, and that branch is
        // silently skipped; the match is case-insensitive, so "CLIP.MP4" is included too.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                searchRecord(f.getPath());
            } else if (f.getName().toLowerCase(Locale.ENGLISH).endsWith(".mp4")) {
                m_RecordList.add(f.getPath());
            }
        }
    }

    /** oldest recording first */
    public static void sortRecordList() {
        // The comparator sorts by modification time, ascending. Equal times fall back to the path,
        // so the order is deterministic; files that no longer exist report 0 and sort first.
        Collections.sort(m_RecordList, (a, b) -> {
            int c = Long.compare(new File(a).lastModified(), new File(b).lastModified());
            return c != 0 ? c : a.compareTo(b);
        });
    }

    public static String getCurrentDate(String separator) {
        return StoragePath.getCurrentDate(separator);
    }

    public static String getCurrentTime(String separator) {
        return StoragePath.getCurrentTime(separator);
    }

    public static String getLocaleLanguage() {
        Locale locale = Locale.getDefault();
        // This gives, for example, "en-US"; a locale without a country gives "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        // Using Locale.ENGLISH keeps digits and month names in ASCII whatever the device language
        // is, so formatted times parse and compare the same everywhere.
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }

    public static String getStringFormat(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    public static int getThemeColorBmp(Context context) {
        return context.getResources().getColor(m_iThemeColor);
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 rounds to the nearest pixel, for example 10dp at density 2.75 is 27.5 + 0.5,
        // which gives 28; this rounding only holds for non-negative input.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        // This is the inverse of sp2px; for example, 42px at scaledDensity 3.0 is 14 + 0.5, which
        // gives 14.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** element-wise copy (each element through Gson, by its own class) */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) {
        // A null source gives an empty list and null elements stay null. Each other element is
        // rebuilt from JSON as its runtime class, so fields Gson skips, such as transient ones,
        // come back at their default values.
        List<T> copy = new ArrayList<>();
        if (src == null) {
            return copy;
        }
        Gson gson = new Gson();
        for (T item : src) {
            copy.add(item == null ? null : (T) gson.fromJson(gson.toJson(item), item.getClass()));
        }
        return copy;
    }
}
