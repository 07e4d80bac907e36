/*
 * Sends three notifications through NotificationUtils and inspects them in the shadow
 * NotificationManager. Building NotificationUtils creates the bn_game channel with high
 * importance, and every notification is posted on it. The ids follow a scheme: the title-only call
 * uses id 1, the explicit call uses its given id, and progress always uses id 0. A later progress
 * update therefore replaces the earlier one instead of adding a fourth.
 */
package com.jaltano.sdk.utils_sdk.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jaltano.sdk.utils_sdk.SdkUtils;
import com.torsalio.haak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void notificationsOnTheGameChannel() {
        Application app = RuntimeEnvironment.getApplication();
        SdkUtils.getInstance().init(app, app, "test");
        PendingIntent intent = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        NotificationUtils utils = new NotificationUtils(app);
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel already exists right after the constructor, before anything is sent.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notificationManager.getNotificationChannel("bn_game").getImportance());
        ShadowNotificationManager manager = shadowOf(notificationManager);

        utils.sendNotification("title", "message", intent);
        utils.sendNotification(7, "other", "message 7", intent);
        utils.sendNotificationProgress("download", "50%", 50, intent);
        assertEquals(3, manager.size());
        Notification first = manager.getNotification(1);
        assertEquals("bn_game", first.getChannelId());
        assertEquals("title", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(intent, first.contentIntent);
        // the app's icon (android:icon): a notification without a valid small icon is refused on Android 13 and later
        assertEquals(R.mipmap.app_icon, first.getSmallIcon().getResId());
        assertEquals("message 7", manager.getNotification(7).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(50, manager.getNotification(0).extras.getInt(Notification.EXTRA_PROGRESS));

        utils.sendNotificationProgress("download", "100%", 100, intent);
        assertEquals(3, manager.size());
        // At 100 the progress notification keeps id 0 but shows a fixed finished text in place of
        // the 100% label passed in.
        assertEquals("下载完成", manager.getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
