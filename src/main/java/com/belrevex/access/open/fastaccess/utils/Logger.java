/*
 * Writes to the Android log under the tag fastsdk, or under a caller-given tag in data, splitting
 * messages of 3000 characters or more into pieces. i and data log nothing when isDebug is false; d
 * and e always log.
 */
package com.belrevex.access.open.fastaccess.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "fastsdk";
    public static boolean isDebug = true;

    private static final int MAX_LEN = 3000;

    public static void i(String s) {
        if (!isDebug)
            return;
        int strLength = s.length();
        int start = 0;
        int end = strLength;
        // Strings shorter than MAX_LEN, including the empty string, go out in a single call.
        if (end < MAX_LEN) {
            Log.i(TAG, s);
        } else {
            while (start < strLength) {
                // Example with 7000 characters: the pieces are 0–3000, 3000–6000, then 6000 to the
                // end. A string of exactly 3000 characters fails the length test here and is
                // logged whole.
                if (s.substring(start, end - 1).length() > MAX_LEN) {
                    Log.i(TAG, s.substring(start, start + MAX_LEN));
                    start += MAX_LEN;
                } else {
                    Log.i(TAG, s.substring(start));
                    start = end;
                }
            }
        }

    }

    //打印日志
    public static void data(String tag, String s) {
        if (!isDebug)
            return;
        int strLength = s.length();
        int start = 0;
        int end = strLength;
        if (end < MAX_LEN) {
            Log.i(tag, s);
        } else {
            while (start < strLength) {
                if (s.substring(start, end - 1).length() > MAX_LEN) {
                    Log.i(tag, s.substring(start, start + MAX_LEN));
                    start += MAX_LEN;
                } else {
                    Log.i(tag, s.substring(start));
                    start = end;
                }
            }
        }

    }

    //打印日志
    public static void d(String s) {
        // Same splitting as i, at debug level and without the isDebug check.
        int strLength = s.length();
        int start = 0;
        int end = strLength;
        if (end < MAX_LEN) {
            Log.d(TAG, s);
        } else {
            while (start < strLength) {
                if (s.substring(start, end - 1).length() > MAX_LEN) {
                    Log.d(TAG, s.substring(start, start + MAX_LEN));
                    start += MAX_LEN;
                } else {
                    Log.d(TAG, s.substring(start));
                    start = end;
                }
            }
        }
    }

    //打印错误日志
    public static void e(String s) {
        // Same splitting at error level; errors are logged even when isDebug is false.
        int strLength = s.length();
        int start = 0;
        int end = strLength;
        if (end < MAX_LEN) {
            Log.e(TAG, s);
        } else {
            while (start < strLength) {
                if (s.substring(start, end - 1).length() > MAX_LEN) {
                    Log.e(TAG, s.substring(start, start + MAX_LEN));
                    start += MAX_LEN;
                } else {
                    Log.e(TAG, s.substring(start));
                    start = end;
                }
            }
        }
    }
}
