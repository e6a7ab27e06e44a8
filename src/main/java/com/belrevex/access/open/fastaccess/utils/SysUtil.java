/*
 * Gathers device facts for reporting: the wlan0 hardware address, external storage size, screen
 * size, free and total memory, a CPU summary, the carrier, the IMEI and this app's version name.
 * Each method is static and stands alone, reading from the Context it is given or from system
 * files and build fields, so no state is shared and calls may come in any order. Several methods
 * turn a failure into an empty string or zero rather than throwing.
 */
package com.belrevex.access.open.fastaccess.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备信息, reported to the core once the system is loaded.
 */
public class SysUtil {

    public static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the wlan0 interface counts; without one, the loop ends and "" is returned.
                if (!nif.getName().equals("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A and
                    // 0xFF give "0A:FF:".
                    res1.append(String.format("%02X:", b));
                }

                // Drops the trailing colon, giving "0A:FF"; an empty address skips this, so no
                // index goes below zero.
                if (!TextUtils.isEmpty(res1)) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * SD卡空间(字节): type 0 gives the total, any other type the available space.
     */
    public static String getSDCardMemory(Context context, int type) {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blocks = type == 0 ? statFs.getBlockCountLong() : statFs.getAvailableBlocksLong();
            // Block count times block size gives bytes, e.g. 1000 blocks of 4096 bytes give
            // "4096000".
            return String.valueOf(blocks * statFs.getBlockSizeLong());
        } catch (Exception e) {
            // Any failure reading the storage is reported as "0".
            return "0";
        }
    }

    /**
     * 屏幕分辨率, e.g. "1080x1920"
     */
    public static String getRatio(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * 可用内存(字节)
     */
    public static String getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return String.valueOf(info.availMem);
    }

    /**
     * 总内存(字节), from the MemTotal line of /proc/meminfo (in kB); 0 when unreadable.
     */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Strips every non-digit, so "MemTotal:  3809852 kB" gives 3809852, times 1024
                    // is 3901288448 bytes.
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getCpuInfo() {
        // Hardware name, first supported ABI and processor count joined by commas, e.g.
        // "qcom,arm64-v8a,8".
        return Build.HARDWARE + "," + Build.SUPPORTED_ABIS[0] + "," + Runtime.getRuntime().availableProcessors();
    }

    /**
     * 运营商名称
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * IMEI, "" without the phone permission (always so from Android 10 on).
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            // Reads the version name of this app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
