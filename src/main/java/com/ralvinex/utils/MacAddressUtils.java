/*
 * Reads the Wi-Fi MAC address from one of three sources chosen by API level and returns it as a
 * colon-separated string; each source has its own result on failure, noted at each method.
 */
package com.ralvinex.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * @Desc: mac地址获取方法
 */

public final class MacAddressUtils {
  /**
   * The source depends on the API level. Below 23 it is WifiInfo; at 23 the sysfs file; from 24
   * the network interfaces.
   */
  public static String getMacAddress(Context context) {
    // 如果是6.0以下，直接通过wifimanager获取
    String macAddress = "02:00:00:00:00:00";
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      macAddress = getMacFromWifiInfo(context);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      macAddress = getMacFromSysFile();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      macAddress = getMacFromInterfaces();
    }
    return macAddress;
  }

  private static String getMacFromWifiInfo(Context context) {
    String macAddress = "02:00:00:00:00:00";
    if (context == null) {
      return macAddress;
    }
    WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(
            Context.WIFI_SERVICE);
    if (wifiMgr == null) {
      return macAddress;
    }
    WifiInfo wifiInfo = null;
    try {
      wifiInfo = wifiMgr.getConnectionInfo();
    } catch (Exception e) {
    }
    // An exception or a null connection info both end here and return null, not the default
    // string.
    if (wifiInfo == null) {
      return null;
    }
    macAddress = wifiInfo.getMacAddress();
    if (!TextUtils.isEmpty(macAddress)) {
      // Uppercasing uses a fixed locale so the result does not depend on the device language.
      macAddress = macAddress.toUpperCase(Locale.ENGLISH);
    }
    return macAddress;
  }

  private static String getMacFromSysFile() {
    String macAddress = "02:00:00:00:00:00";
    try {
      try (BufferedReader reader = new BufferedReader(new FileReader(new File(
              "/sys/class/net/wlan0/address")))) {
        // Only the first line is read; an empty file gives null, and a read failure keeps the
        // default.
        macAddress = reader.readLine();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return macAddress;
  }

  private static String getMacFromInterfaces() {
    try {
      List<NetworkInterface> networkInterfaceList = Collections.list(
              NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface networkInterface : networkInterfaceList) {
        // Only the wlan0 interface, matched case-insensitively, is considered.
        if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
          continue;
        }
        byte[] addr = networkInterface.getHardwareAddress();
        if (addr == null) {
          // A wlan0 without a hardware address yields an empty string rather than the default.
          return "";
        }
        StringBuilder buf = new StringBuilder();
        for (byte b : addr) {
          // Each byte becomes two uppercase hex digits and a colon, negative bytes included; the
          // last colon is removed below, so six bytes give 17 characters.
          buf.append(String.format("%02X:", b));
        }
        if (buf.length() > 0) {
          buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached when no wlan0 exists or listing interfaces throws.
    return "02:00:00:00:00:00";
  }
}
