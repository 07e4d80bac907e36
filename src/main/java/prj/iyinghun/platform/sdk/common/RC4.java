/*
 * Static pass-throughs that forward each call and its arguments unchanged to the utils SDK's RC4
 * class and return its result; decry_RC4 takes raw bytes instead of a string.
 */
package prj.iyinghun.platform.sdk.common;

/**
 * RC4加密解密
 */
public class RC4 {
    public static String encodeRC4(String s, String k) {
        String rc4 = com.jaltano.sdk.utils_sdk.encryption.RC4.encodeRC4(s,k);
        return rc4;
    }

    public static String decodeRC4(String s, String k) {
        String rc4 =  com.jaltano.sdk.utils_sdk.encryption.RC4.decodeRC4(s,k);
        return rc4;
    }

    public static String decry_RC4(byte[] data, String key) {
        String rc4 = com.jaltano.sdk.utils_sdk.encryption.RC4.decry_RC4(data,key);
        return rc4;
    }
}
