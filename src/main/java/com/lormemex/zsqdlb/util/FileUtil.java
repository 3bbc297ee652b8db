/*
 * Static helpers that check, read, write and copy files by path. The read, write and copy methods
 * catch any exception, print its stack trace and report failure through the return value: an empty
 * array or false.
 */
package com.lormemex.zsqdlb.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class FileUtil {
    static String basePath = "";

    public static boolean exists2(String path) {
        return new File(path).exists();
    }

    public static byte[] readBytes(String path) {
        byte[] bs = new byte[0];
        File file = new File(path);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(path);
                // The buffer is sized from available() and filled by one read call; a missing file
                // returns the empty array set above.
                bs = new byte[fis.available()];
                fis.read(bs);
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bs;
    }

    public static boolean writeBytes(String path, byte[] bytes) {
        FileOutputStream fos = null;
        try {
            // FileOutputStream creates the file or truncates an existing one; true is returned
            // only after both write and close succeed.
            fos = new FileOutputStream(path);
            fos.write(bytes);
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean copyFile(String path, String to) {
        File f = new File(path);
        boolean success = false;
        if (f.exists()) { //文件存在时
            try {
                InputStream is = new FileInputStream(path); //读入原文件
                FileOutputStream fos = new FileOutputStream(to);
                byte[] by = new byte[1444];
                int temp = 0;
                // read returns the count of bytes filled, or -1 at the end, and only that many
                // bytes are written on each pass.
                while ((temp = is.read(by)) != -1) {
                    fos.write(by, 0, temp);
                }
                is.close();
                fos.close();
                success = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }
}
