/*
 * Copies one asset file into a given directory. Returns true when a usable copy already exists or
 * was just written, and false when the target file cannot be created or an IOException occurs.
 */
package com.belrevex.access.open.fastaccess.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    public static boolean copyAssetAndWrite(Context context, String fileName, String cacheDir) {
        try {
            File cachePath = new File(cacheDir);
            // delete only removes the directory if it is empty, so existing files survive; mkdirs
            // then ensures the path exists.
            cachePath.delete();
            cachePath.mkdirs();
            File outFile = new File(cachePath, fileName);
            if (!outFile.exists()) {
                boolean res = outFile.createNewFile();
                if (!res) {
                    return false;
                }
            } else {
                // A file over 10 bytes counts as an earlier finished copy and is not rewritten; an
                // empty or tiny file is filled again.
                if (outFile.length() > 10) {//表示已经写入一次
                    return true;
                }
            }
            InputStream is = context.getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
            }
            fos.flush();//刷新缓冲区
            is.close();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
