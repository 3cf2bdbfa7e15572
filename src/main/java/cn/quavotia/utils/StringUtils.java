/*
 * A null-tolerant emptiness check and UTF-8 URL encoding. isEmpty counts only null or zero length,
 * so a string of spaces is not empty.
 */
package cn.quavotia.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}
