/*
 * Subclasses the support-library FileProvider with no added behaviour, giving a separately named
 * provider class.
 */
package com.jaltano.sdk.utils_sdk.provider;

public class FileProvider extends android.support.v4.content.FileProvider {
}
