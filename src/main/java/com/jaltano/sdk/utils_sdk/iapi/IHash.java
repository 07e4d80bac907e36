/*
 * Contract for turning text into a hex digest string, one method per algorithm.
 */
package com.jaltano.sdk.utils_sdk.iapi;

public interface IHash {

	String md5(String text);

	String sha256(String text);
}
