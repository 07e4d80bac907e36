// Stand-in for the UC game SDK's event receiver (cn.gundam.sdk.shell.even.SDKEventReceiver):
// the game subclasses it and marks its handlers with @Subscribe; UCGameSdk calls them by reflection.
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver {
}
