/*
 * Subclasses the AndroidX FileProvider with no added behaviour, giving a separately named provider
 * class.
 */
package com.jaltano.sdk.utils_sdk.provider;

public class AxFileProvider extends androidx.core.content.FileProvider {
}
