/*
 * Builds the ongoing scan notification and cancels it by its fixed id. The singleton holds no
 * state of its own. getNotification creates the low-importance channel first on Android O and
 * later, because a builder tied to a channel id needs that channel to exist. It attaches a tap
 * intent only when an activity class is given. cancelNotification reaches the notification manager
 * through the running application and cancels whatever was posted under notificationId.
 */
package brirera.ibeacon.sdk.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import brirera.ibeacon.sdk.BrireraApplication;

/**
 * Singleton that builds and cancels the scan notification.
 */
public final class NotificationUtils {
    private static final String channelId = "brirera_scan";

    /**
     * Id of the scan notification.
     */
    public static final int notificationId = 1;

    private static NotificationUtils instance;

    private NotificationUtils() {
    }

    /**
     * @return Singleton object of NotificationUtils.
     */
    public static synchronized NotificationUtils getInstance() {
        if (instance == null)
            instance = new NotificationUtils();
        return instance;
    }

    /**
     * Builds the scan notification.
     *
     * @param activity Activity that a tap opens, or {@code null} for none.
     */
    public Notification getNotification(final Context context, final Class<?> activity,
                                        final int iconId, final String title,
                                        final String body) {
        final Notification.Builder builder;
        // The channel is created on every call; creating a channel whose id already exists updates
        // its name instead of adding a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        // Ongoing keeps the user from swiping the notification away while the scan runs.
        builder.setSmallIcon(iconId).setContentTitle(title).setContentText(body).setOngoing(true);
        if (activity != null)
            builder.setContentIntent(PendingIntent.getActivity(context, 0,
                    new Intent(context, activity), PendingIntent.FLAG_IMMUTABLE));
        return builder.build();
    }

    /**
     * Cancels the scan notification.
     */
    public void cancelNotification() {
        ((NotificationManager) BrireraApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }
}
