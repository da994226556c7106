/*
 * Reads an asset as UTF-8 text and copies an asset into a file under a given folder.
 */
package com.zalvoto.f_tvt_base.utils;

import android.content.Context;

import com.zalvoto.f_tvt_log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * des:Assets工具
 */
public class AssetUtils {

    /**
     * 读取Assets文本
     */
    public static String readAssetText(Context context, String name) {
        // Stays null when the asset cannot be opened, so callers must handle a null result.
        String jsonString = null;

        try (InputStream inputStream = context.getAssets().open(name)) {

            jsonString = readStreamToString(inputStream);

            // The whole text is logged, so large assets produce large log lines.
            Logger.log("Read Assets Menus: " + jsonString);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return jsonString;
    }


    /**
     * 读取流文本
     */
    private static String readStreamToString(InputStream inputStream) {
        // readLine strips each line ending, and a "\n" is appended after every line, including the
        // last. Example: "a\r\nb" comes back as "a\nb\n". An empty stream gives "". A read error
        // returns the lines read so far.
        String retString = null;
        boolean hasMore = true;

        InputStreamReader is = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        BufferedReader br = new BufferedReader(is);
        StringBuilder sb = new StringBuilder("");

        try {
            while (hasMore) {
                String str_tmp = br.readLine();
                if (str_tmp == null) {
                    hasMore = false;
                } else {
                    sb.append(str_tmp);
                    sb.append("\n");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        retString = sb.toString();
        return retString;
    }

    /**
     * 将文件保存至某地址
     */
    public static String copyAssetToFile(Context context, String assertName, String destFolder, String destFileName) {
        // Returns the absolute path of the destination file, or null on an IOException.
        InputStream stream = null;
        FileOutputStream outputStream = null;
        File partialFile = null;

        try {
            stream = context.getAssets().open(assertName);
            File destFolderFile = new File(destFolder);
            if (!destFolderFile.exists()) {
                destFolderFile.mkdirs();
            }
            File destFile = new File(destFolderFile,destFileName);

            // A file that already exists is returned as it is, with no copy and no content check.
            if (destFile.exists()){
                stream.close();
                return destFile.getAbsolutePath();
            }else{
                destFile.createNewFile();
                // partialFile points at the file only while copying, so the catch deletes only a
                // file this call created and did not finish.
                partialFile = destFile;
                outputStream = new FileOutputStream(destFile);
                byte[] temp = new byte[1024];
                int count = 0;
                // read returns -1 at the end of the asset, which ends the loop. The buffer moves
                // up to 1024 bytes per pass.
                while ((count = stream.read(temp))>0){
                    outputStream.write(temp,0,count);
                }
                outputStream.close();
                partialFile = null;
                stream.close();
                return destFile.getAbsolutePath();
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (partialFile != null) {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException ignored) {
                }
                partialFile.delete();
            }
        }
        return null;
    }

}
