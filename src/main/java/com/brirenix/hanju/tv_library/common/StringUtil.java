/*
 * Static string helpers: a blank check, a numeric pattern test, null-tolerant equality, a weighted
 * length, human-readable byte sizes, MD5 hex digests and tolerant int parsing. isEmpty treats text
 * made only of whitespace as empty, and isDouble builds on it.
 */
package com.brirenix.hanju.tv_library.common;

import android.annotation.SuppressLint;

import java.security.MessageDigest;
import java.util.regex.Pattern;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class StringUtil {
    public static boolean isEmpty(String str) {
        if (str == null || str.trim().length() == 0)
            return true;
        else
            return false;
    }

    /**
     *如果是整数或浮点数返回true
     */
    public static boolean isDouble(String str){
        if (isEmpty(str) )
            return false;

        // Accepts an optional sign, then digits with an optional point and fraction, or a point
        // followed by digits. "12", "-3." and "+.5" pass; "1e5" and " 1" fail.
        Pattern pattern = Pattern.compile("^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$");
        return pattern.matcher(str).matches();
    }

    /**
     * 字符串值的判等扩展
     */
    public static boolean equal(String str1, String str2) {
        if (str1 == null || str2 == null) {
            // True only when both are null.
            return str1 == str2;
        }
        return str1.equals(str2);
    }

    /**
     * 字符串长度(可打印ASCII字符算1个长度,其他字符算3个)
     */
    public static int getStringCharLength(String str) {

        if (str == null || str.length()==0)
            return 0;

        int length = 0;
        for (char c : str.toCharArray()) {
            // Printable ASCII runs from 32 through 126, so "a中" gives 1 + 3 = 4.
            if (c >= 32 && c <= 126)
                length += 1;
            else
                length += 3;
        }

        return length;
    }

    /**
     * 获取文件大小
     *
     * @param size 字节
     */
    public static String getFileSize(long size) {
        // The comparisons are strictly greater than, so exactly 1024 prints "1024B" and 1536
        // prints "1.50K".
        if (size > 1024 * 1024 * 1024) {
            float f = (float) size / (1024 * 1024 * 1024f);
            return String.format("%.2fG", f);
        } else if (size > 1024 * 1024) {
            float f = (float) size / (1024 * 1024f);
            return String.format("%.2fM", f);
        } else if (size > 1024) {
            float f = (float) size / 1024f;
            return String.format("%.2fK", f);
        } else {
            return size + "B";
        }
    }


    /**
     * 计算一个字符串的md5
     */
    public static String stringToMD5(String data) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Bytes below 0x10 get a leading zero so each byte yields two hex digits and the
            // result is always 32 characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }

    /**
     * 字符串转int，格式错误时返回0
     */
    public static int toNum(String value) {
        int num = 0;
        try {
            // Surrounding whitespace is trimmed first. "12.5" or a value beyond int range yields
            // 0.
            num = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {

        }

        return num;
    }



}
