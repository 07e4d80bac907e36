/*
 * Posts app notifications through the system NotificationManager, using the small icon and large
 * bitmap returned by ApkInfo. On Android 8.0 and later the constructor registers one
 * high-importance channel, and both private builders then attach that channel's id. Older versions
 * have no channels, so those builders set a per-notification priority instead. Plain notifications
 * go out under id 1 or a caller-chosen id. Progress notifications always use id 0, so repeated
 * progress calls update one entry in place. The NotificationManager is fetched lazily and cached
 * on the instance.
 */
package com.jaltano.sdk.utils_sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jaltano.sdk.network_sdk.common.ApkInfo;

/**
 * @描述 通知
 */
public class NotificationUtils extends ContextWrapper {
    /**
     * On 8.0+ both builders post to this channel id, so it must match the id registered in
     * createNotificationChannel.
     */
    public static final String CHANNEL_ID = "bn_game";
    private static final String CHANNEL_NAME = "BN Notification";
    private static final String CHANNEL_DESCRIPTION = "this is default channel!";
    /**
     * Filled on first use by getManager and reused after that, so each instance performs one
     * system-service lookup.
     */
    private NotificationManager mManager;
    /**
     * On 8.0+ the channel is registered here, before any send call. A notification built for an
     * unregistered channel id would not be shown. Each new instance registers the same id again.
     */
    public NotificationUtils(Context base) {
        super(base);
        // 兼容Android 8.0，创建NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    /**
     * 获取NotificationManager
     */
    private NotificationManager getManager() {
        if (mManager == null) {
            // The cast is needed because getSystemService returns Object. NOTIFICATION_SERVICE
            // always maps to NotificationManager.
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * 创建Android 8.0以上的通知渠道
     */
    private void createNotificationChannel() {
        //通知渠道的id
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        // 设置通知出现时的锁屏可见性
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        //是否显示角标
        notificationChannel.canShowBadge();
        //是否允许震动
        notificationChannel.enableVibration(true);
        //获取系统通知响铃声音配置
        notificationChannel.getAudioAttributes();
        // Registers the channel with high importance, lock-screen visibility VISIBILITY_SECRET and
        // vibration enabled. Building the channel object alone has no effect until this call.
        getManager().createNotificationChannel(notificationChannel);
    }

    /**
     * Build a notification for the channel ID used by this class.
     *
     * @param title the title of the notification
     * @param body  the body text for the notification
     */
    private NotificationCompat.Builder getNotification(String title, String body, PendingIntent intent) {
        NotificationCompat.Builder builder = null;
        // On 8.0+ importance comes from the channel. Below that, the no-channel constructor is
        // used and the priority set next decides how prominently the notification appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(),CHANNEL_ID);

        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            // Android 8.0以下对通知优先级设置
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        // 设置通知标题
        builder.setContentTitle(title);
        // 设置通知内容
        builder.setContentText(body);
        // 设置通知小ICON
        builder.setSmallIcon(ApkInfo.getAppIcon());
        // The small icon is a resource id and the large icon a Bitmap, both read from ApkInfo each
        // time a notification is built.
        builder.setLargeIcon(ApkInfo.getAppIconBitmap());
        // Only the default sound is requested; vibration and lights are not part of these
        // defaults.
        builder.setDefaults(Notification.DEFAULT_SOUND);
        // 设置自动删除
        builder.setAutoCancel(true);
        // 设置跳转
        builder.setContentIntent(intent);
        // Returns the unbuilt builder; the send methods call build() and post the result.
        return builder;

    }

    /**
     * @param title   通知标题
     * @param message 通知信息
     * @param intent  待跳转Activity
     */
    public void sendNotification(String title, String message, PendingIntent intent) {
        NotificationCompat.Builder builder = getNotification(title, message, intent);
        Notification build = builder.build();
        // The id is fixed at 1, so each call replaces the notification from the previous call
        // rather than adding another.
        getManager().notify(1, build);
    }

    /**
     * Posting with an id already on screen replaces that notification; distinct ids stay as
     * separate entries.
     */
    public void sendNotification(int id, String title, String message, PendingIntent intent) {
        NotificationCompat.Builder builder = getNotification(title, message, intent);
        Notification build = builder.build();
        getManager().notify(id, build);
    }

    public void sendNotificationProgress(String title, String message, int progress, PendingIntent intent) {
        NotificationCompat.Builder builder = getNotificationProgress(title, message, progress, intent);
        Notification build = builder.build();
        // The id is fixed at 0, which is separate from the id-1 notifications, so each progress
        // update replaces the last progress notification.
        getManager().notify(0, build);
    }

    /**
     * Mirrors getNotification, but uses PRIORITY_DEFAULT below 8.0 and adds a progress bar and
     * timestamp. It does not set the default sound.
     */
    private NotificationCompat.Builder getNotificationProgress(String title, String message, int progress, PendingIntent intent) {
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(),CHANNEL_ID);

        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            // Android 8.0以下对通知优先级设置
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        // 设置通知标题
        builder.setContentTitle(title);
        // 设置通知内容
        builder.setContentText(message);
        // 设置通知小ICON
        builder.setSmallIcon(ApkInfo.getAppIcon());
        builder.setLargeIcon(ApkInfo.getAppIconBitmap());
        // Only values strictly between 0 and 100 show a determinate bar; for example, 40 draws a
        // bar 40% full. Any value at or outside those limits, including 0, takes the else branch.
        if (progress > 0 && progress < 100) {
            builder.setProgress(100, progress, false);
        } else {
            // Max 0 and progress 0 remove the bar. The caller's message is then replaced by the
            // download-complete text.
            builder.setProgress(0, 0, false);
            builder.setContentText("下载完成");
        }
        builder.setAutoCancel(true);
        // The timestamp is refreshed on every update, so the shown time is that of the latest
        // progress call.
        builder.setWhen(System.currentTimeMillis());

        builder.setContentIntent(intent);
        return builder;

    }
}
