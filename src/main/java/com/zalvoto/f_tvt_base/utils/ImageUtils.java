package com.zalvoto.f_tvt_base.utils;

import android.util.Base64;

import com.zalvoto.f_tvt_log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * The bytes of the image file as Base64 text on one line (no line breaks), for the Data
     * element of the AI server's XML; null when the file cannot be read.
     */
    public static String encodeImage(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            Logger.error("encodeImage failed: " + e.getMessage());
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
