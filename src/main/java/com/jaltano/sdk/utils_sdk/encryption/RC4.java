/*
 * Implements the RC4 stream cipher: the key shuffles a 256-entry permutation and the keystream
 * drawn from it is XORed with the data. Because XOR undoes itself, the same rc4 routine both
 * encrypts and decrypts; encodeRC4 and decodeRC4 only add the UTF-8 and Base64 steps around it.
 */
package com.jaltano.sdk.utils_sdk.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * RC4加密解密, 明文为 UTF-8, 密文以 Base64 文本传递
 */
public class RC4 {

	public static String encodeRC4(String data, String key) {
		return Base64.encodeToString(rc4(data.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
	}

	public static String decodeRC4(String data, String key) {
		return decry_RC4(Base64.decode(data, Base64.DEFAULT), key);
	}

	public static String decry_RC4(byte[] data, String key) {
		return new String(rc4(data, key), StandardCharsets.UTF_8);
	}

	private static byte[] rc4(byte[] data, String key) {
		// An empty key makes i % k.length divide by zero and throw.
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}
}
