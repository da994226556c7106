/*
 * Plain stand-in for the uni-app mini-program SDK (a whole mini-program engine that the registry does not serve):
 * it starts, unpacks a .wgt package (a zip) into the run folder as the SDK does, and records the mini-program that
 * was asked to start; it runs no mini-program.
 */
package io.dcloud.feature.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class DCUniMPSDK {

    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private Context context;
    private DCSDKInitConfig config;
    private String runningAppId;
    private JSONObject runningArguments;

    public interface IDCUNIMPPreInitCallback {
        void onInitFinished(boolean isSuccess);
    }

    public interface ICallBack {
        Object onCallBack(int code, Object result);
    }

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    /**
     * The callback runs at once, before initialize returns, and always with true. The SDK's own
     * initialize can report false.
     */
    public void initialize(Context context, DCSDKInitConfig config, IDCUNIMPPreInitCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        if (callback != null) {
            callback.onInitFinished(true);
        }
    }

    /** Unpacks the package at wgtPath to files/apps/&lt;appid&gt;/www; code 1 on success, -1 with the reason otherwise. */
    public void releaseWgtToRunPathFromePath(String appid, String wgtPath, ICallBack callBack) {
        try {
            if (context == null) {
                throw new IOException("SDK not initialised");
            }
            File dest = new File(context.getFilesDir(), "apps/" + appid + "/www");
            unzip(new File(wgtPath), dest);
            callBack.onCallBack(1, dest.getAbsolutePath());
        } catch (IOException e) {
            callBack.onCallBack(-1, e.getMessage());
        }
    }

    /**
     * This stub only checks that the package was released and records the appid and arguments. It
     * ignores the context argument and opens no screen, while the SDK starts the mini-program
     * itself.
     */
    public void startApp(Context context, String appid, JSONObject arguments) throws Exception {
        if (!new File(this.context.getFilesDir(), "apps/" + appid + "/www").isDirectory()) {
            throw new IOException("mini-program " + appid + " is not released");
        }
        runningAppId = appid;
        runningArguments = arguments;
    }

    private static void unzip(File zip, File dest) throws IOException {
        dest.mkdirs();
        boolean any = false;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
                    continue;
                }
                any = true;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        if (!any) {
            throw new IOException("empty or broken package " + zip);
        }
    }
}
