package com.zalvoto.f_tvt_base.utils;

import com.zalvoto.f_tvt_log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    /**
     * Any I/O error propagates to the caller.
     */
    public static void unzip(String inputPath,String outPath) throws Exception {
        ZipInputStream inZip=new ZipInputStream(new FileInputStream(inputPath));
        ZipEntry zipEntry;
        String szName="";
        // The trailing separator stops a sibling such as "out2" from passing the prefix check for
        // "out".
        String canonicalOut = new File(outPath).getCanonicalPath() + File.separator;
        while ((zipEntry=inZip.getNextEntry())!=null) {
                szName= zipEntry.getName();
                // 跳过会解压到目标目录之外的条目
                if (!new File(outPath + File.separator + szName).getCanonicalPath().startsWith(canonicalOut)) {
                    continue;
                }
                // Directory entry names end with a separator, which the substring drops.
                if (zipEntry.isDirectory()) {
                //获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(outPath + File.separator + szName);
                folder.mkdirs();
            } else {
                    Logger.logWithTag("ZIP",outPath + File.separator + szName);
                // An existing file is truncated and overwritten.
                File file=new File(outPath + File.separator + szName);
                if (!file.exists()){
                    Logger.logWithTag("ZIP","Create the file:" + outPath + File.separator + szName);
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // 获取文件的输出流
                FileOutputStream out=new FileOutputStream(file);
                // read returns -1 at the end of the current entry, not the whole archive.
                int len;
                byte[] buffer = new byte[1024];
                // 读取（字节）字节到缓冲区
                while ((len=inZip.read(buffer))!=-1) {
                    // 从缓冲区（0）位置写入（字节）字节
                    out.write(buffer,0,len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
    }
}
