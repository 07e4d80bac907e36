/*
 * Supplies the UC package's ChannelAPI: each call to instantialize builds a new UC_YingHunSDK and
 * wraps it in a SingleSDKInstantializer subclass whose constructor also installs that same
 * instance as iPermission, after the superclass constructor has run.
 */
package prj.iyinghun.platform.sdk.manager;

import prj.iyinghun.platform.sdk.test.TestInstantializer;
import prj.iyinghun.platform.sdk.uc.UC_YingHunSDK;

/**
 * UC 渠道包的渠道加载类, YH_Common.initSdk 通过反射调用 instantialize
 */
public class Instantializer {

	public static ChannelAPI instantialize() {
		return new ChannelAPIImp(new UC_YingHunSDK());
	}

	public static class ChannelAPIImp extends TestInstantializer.SingleSDKInstantializer<UC_YingHunSDK> {
		public ChannelAPIImp(UC_YingHunSDK sdk) {
			super(sdk);
			iPermission = sdk;
		}
	}
}
