/*
 * Delegates MD5 and SHA-256 string hashing to the same-named class in the utils_sdk encryption
 * package.
 */
package prj.iyinghun.platform.sdk.common;

public class Cryptography {

    public static String md5(final String str) {
        return com.jaltano.sdk.utils_sdk.encryption.Cryptography.md5(str);
    }

    public static String sha256( String str) {
        return com.jaltano.sdk.utils_sdk.encryption.Cryptography.sha256(str);
    }
}
