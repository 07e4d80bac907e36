/*
 * Static helpers that hex-encode the MD5 or SHA-256 digest of UTF-8 text, and build a signature by
 * joining map entries in sorted key order, appending a secret and hashing the result with MD5. All
 * calls go through one shared DigestHasher, and a digest failure is printed and returned as null
 * instead of thrown.
 */
package com.jaltano.sdk.utils_sdk.encryption;

import com.jaltano.sdk.utils_sdk.iapi.IHash;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

public class Cryptography{

	private static DigestHasher hash = new DigestHasher();

	public static String md5(String text){
		return hash.md5(text);
	}


	public static String sha256(String text){

		return hash.sha256(text);
	}

	/**
	 * Keys are sorted by TreeSet natural order and joined as key=value with no separator, so {b=2,
	 * a=1} with secret s hashes "a=1b=2s". A null value is written as "null".
	 */
	public static String getSign(Map<String, Object> map, String appSecret) {
		TreeSet<String> set=new TreeSet<String>(map.keySet());
		Iterator<String> it=set.iterator();
		String params="";
		while (it.hasNext()) {
			String key=it.next();
			params+=key+"="+map.get(key);
		}
		String result =params+appSecret;
		return md5(result);
	}


	static final class DigestHasher implements IHash {

		@Override
		public final String md5(String text) {

			try {
				final MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.reset();
				digest.update(text.getBytes("UTF-8"));
				return toHex(digest.digest());
			} catch (Throwable ignored ) {
				ignored.printStackTrace();
				return null;
			}
		}

		@Override
		public final String sha256(String text) {

			try {
				final MessageDigest digest = MessageDigest.getInstance("SHA-256");
				digest.reset();
				digest.update(text.getBytes("UTF-8"));
				return toHex(digest.digest());
			} catch (Throwable ignored ) {
				ignored.printStackTrace();
				return null;
			}
		}


		private final static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

		/**
		 * Each byte becomes two lowercase hex characters, high nibble first, so 0xAB gives "ab"
		 * and a 16-byte MD5 gives 32 characters.
		 */
		private static String toHex(byte[] bytes) {

			final char[] chars = new char[bytes.length << 1];// * 2
			for (int i = 0; i < bytes.length; i++) {
				final int b = bytes[i] & 0xFF;// byte to int
				final int index = i << 1;// * 2
				chars[index] = HEX_DIGITS[b >>> 4];// b / 16
				chars[index + 1] = HEX_DIGITS[b & 0xF];// b % 16
			}
			return new String(chars);
		}
	}


}
