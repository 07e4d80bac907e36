/*
 * Subclasses the support-library FileProvider without adding or overriding any behavior.
 */
package prj.iyinghun.platform.sdk.common;

import android.support.v4.content.FileProvider;

public class SdkFileProvider extends FileProvider {
}
