/*
 * Small string helpers: emptiness checks, Chinese detection, concatenation and URL scheme
 * prefixing.
 */
package com.evdanix.msj.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 判断字符串是否为空
     * @param str
     * @return boolean
     */
    public static boolean isEmpty(String str) {
        // The four-letter text "null" counts as empty too, as do null and "".
        return str == null || str.length() == 0 || "null".equals(str);
    }
 
 
    /**
     * 判断字符串是否包含中文
     * @param str
     * @return boolean
     */
    public static boolean containsChinese(String str) {
        // Matches any character from U+4E00 to U+9FA5 in the CJK Unified Ideographs block; a
        // single hit is enough.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find())
            return true;
        else
            return false;
    }
    
    /**
     * Null elements add nothing and a null array gives "", so join("a", null, 1) returns "a1".
     */
    public static String join(Object... arg) {
        if (arg == null) {
            return "";
        }
 
        StringBuilder builder = new StringBuilder();
 
        for (Object obj : arg) {
            if (obj == null) {
                builder.append("");
            } else {
                builder.append(obj.toString());
            }
        }
 
        return builder.toString();
    }

    public static String ensureHttpPrefix(String url) {
        StringBuffer formatUrl = new StringBuffer();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            formatUrl.append("http://").append(url);
            url = formatUrl.toString();
        }
        return url;
    }
}
