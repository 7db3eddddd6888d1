/*
 * Reads device identifiers: getIMEI and getDeviceId use the Context returned by
 * ApiManager.getContext(), while getMacFromHardware scans network interfaces and ignores its
 * argument. Each method returns an empty string instead of null when the value is missing or
 * cannot be read.
 */
package com.solnevik.cn.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solnevik.cn.core.ApiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备标识：IMEI、Android ID、MAC
 */
public class PhoneUtils {

    /**
     * 需要READ_PHONE_STATE权限；系统不再提供时为空字符串
     */
    public static String getIMEI() {
        try {
            TelephonyManager manager = (TelephonyManager) ApiManager.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            LogUtils.e("IMEI", String.valueOf(e));
            return "";
        }
    }

    public static String getDeviceId() {
        String androidId = Settings.Secure.getString(ApiManager.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * wlan0 网卡的硬件地址，没有时为空字符串
     */
    public static String getMacFromHardware(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                // Interfaces other than wlan0 and those without a hardware address are skipped;
                // the first wlan0 that has an address is returned.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName()) || address == null) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    // Each byte becomes two uppercase hex digits, with colons only between pairs,
                    // e.g. bytes 0x0A and 0x1B give 0A:1B.
                    builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
