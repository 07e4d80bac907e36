/*
 * Builds the test channel by wrapping a new TestActivity in ChannelAPIImp, whose base constructor
 * points the inherited iAppStatus, iUpdate and iYH_Update fields at that instance.
 */
package prj.iyinghun.platform.sdk.test;

import prj.iyinghun.platform.sdk.manager.ChannelAPI;

public class TestInstantializer {

	public static ChannelAPI create() {
		return new ChannelAPIImp(new TestActivity() );
	}

	public static abstract class SingleSDKInstantializer<T extends ChannelAPI> extends ChannelAPI {
		private T channel;
		public SingleSDKInstantializer(final T channel) {
			this.channel = channel;
			iAppStatus = this.channel;
			iUpdate = this.channel;
			iYH_Update = this.channel;
		}
	}

	public static class ChannelAPIImp extends SingleSDKInstantializer<TestActivity> {
		public ChannelAPIImp(TestActivity testActivity) {
			super(testActivity);
		}
	}
}
