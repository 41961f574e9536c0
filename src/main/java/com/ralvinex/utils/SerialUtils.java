package com.ralvinex.utils;

import com.ralvinex.bean.AccountBean;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Turns a map of AccountBean values into a URL-encoded string via Java serialization.
 */
public final class SerialUtils {
    /**
     * 将 Map对象进行序列化，得到一个String字符串
     */
    public static String serialize(Map<String, AccountBean> map) {
        // writeObject throws if any value in the map is not serializable; that exception is
        // rethrown unchecked below.
        try {
            // 初始化一个 ByteArrayOutputStream 对象
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // 初始化一个ObjectOutputStream 对象
            ObjectOutputStream out = new ObjectOutputStream(baos);
            // 将Map对象写入输出流
            out.writeObject(map);

            // 将输出的字节按ISO-8859-1转换成字符串
            String str = baos.toString("ISO-8859-1");
            // 对字符串进行url编码
            str = URLEncoder.encode(str, "UTF-8");

            // ISO-8859-1 maps each byte to one char, so URL-decoding the result and encoding it
            // back as ISO-8859-1 recovers the serialized bytes.
            out.close();
            baos.close();

            return str;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不经声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions pass through
        // without a throws clause; this method never returns normally.
        throw (T) throwable;
    }
}
