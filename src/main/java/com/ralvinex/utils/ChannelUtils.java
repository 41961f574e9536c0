/*
 * Reads channel values packed into the APK's own entry names. It scans the installed APK as a zip
 * for the first entry whose name starts with META-INF/ plus the given name, splits that name on
 * underscores and returns one segment. getChannelName returns the third segment and
 * getChannelExtra the second; either is empty when no entry matches, the APK cannot be read, or
 * the name has fewer than three segments.
 */
package com.ralvinex.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ChannelUtils {
    public static String getChannelName(Context context) {
        return readMetaSegment2(context, "mgchannel");
    }

    public static String getChannelExtra(Context context) {
        return readMetaSegment1(context, "mgchannel");
    }

    // 获取第一段_第二段的内容
    private static String getChannel1(String name) {
        String channel = "";
        // Example: META-INF/mgchannel_abc_def splits into three parts, giving abc here and def in
        // getChannel2; split drops trailing empties, so a name ending in mgchannel_abc_ has only
        // two parts and yields an empty string.
        String[] array = name.split("_");
        if (array != null) {
            if (array.length >= 3) {
                channel = array[1];

            }
        }
        return channel;
    }

    // 获取第一段_第二段_第三段的内容
    private static String getChannel2(String name) {
        String channel = "";
        String[] array = name.split("_");
        if (array != null) {
            if (array.length >= 3) {
                channel = array[2];

            }
        }
        return channel;
    }

    /**
     * 读取多渠道参数封装包
     */
    private static String readMetaSegment1(Context context, String name) {
        String channel = "";
        String entryName = "";
        String pathApk = context.getApplicationInfo().sourceDir;
        String prefix1 = "META-INF/" + name;
        ZipFile apkZip = null;
        try {
            apkZip = new ZipFile(pathApk);
            Enumeration<?> entries = apkZip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String currentName = entry.getName();
                // This is a prefix match, so a longer name such as mgchannelX also qualifies; the
                // first one in zip order wins.
                if (currentName.startsWith(prefix1)) {
                    entryName = currentName;
                    break;
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                if (apkZip != null) {
                    apkZip.close();
                }
            } catch (IOException ioe) {

                ioe.printStackTrace();
            }
        }
        // With no match entryName stays empty, which splits into one part and yields an empty
        // channel.
        channel = getChannel1(entryName);
        return channel;
    }

    /**
     * 读取多渠道参数封装包
     */
    private static String readMetaSegment2(Context context, String name) {
        String channel = "";
        String entryName = "";
        String pathApk = context.getApplicationInfo().sourceDir;
        String prefix1 = "META-INF/" + name;
        ZipFile apkZip = null;
        try {
            apkZip = new ZipFile(pathApk);
            Enumeration<?> entries = apkZip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String currentName = entry.getName();
                if (currentName.startsWith(prefix1)) {
                    entryName = currentName;
                    break;
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                if (apkZip != null) {
                    apkZip.close();
                }
            } catch (IOException ioe) {

                ioe.printStackTrace();
            }
        }
        channel = getChannel2(entryName);
        return channel;
    }
}
