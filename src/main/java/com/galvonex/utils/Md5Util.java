/*
 * Turns a string into the upper-case hex form of its MD5 digest.
 */
package com.galvonex.utils;

import java.security.MessageDigest;

public class Md5Util {
    /**
     * 大写十六进制的 md5
     *
     * @return md5，如果出错返回null
     */
    public static final String md5Hex(final String str) {
        if (str == null) {
            // A null input gives "", not null.
            return "";
        }
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // Uses the platform default charset, so non-ASCII text may hash differently across
            // platforms.
            byte[] strTemp = str.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char buf[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to an int before the shift, and & 0xf keeps only the
                // high nibble: byte 0xAB gives 'A' and then 'B'.
                buf[k++] = hexDigits[byte0 >>> 4 & 0xf];
                buf[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(buf);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
