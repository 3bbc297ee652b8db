/*
 * Reads the device's total memory in bytes from /proc/meminfo, returning 0 when the file cannot be
 * read.
 */
package com.lormemex.zsqdlb.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryUtil {

    public static long getTotalMemory() {
        String str1 = "/proc/meminfo";
        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);

            String str2 = localBufferedReader.readLine();// meminfo

            String[] arrayOfString = str2.split("\\s+");

            // The first line looks like "MemTotal: 3000000 kB", so token 1 is the count;
            // multiplying by 1024L as a long keeps 3072000000 from overflowing int.
            initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            localBufferedReader.close();

        } catch (IOException e) {
            return initial_memory;
        }
        return initial_memory;

    }
}
