// Stand-in for the support library's NotificationCompat (served version lacks Builder(Context, String)): wraps android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

/**
 * Passes each setter straight to android.app.Notification.Builder; the channel id takes effect
 * only from API 26 and the color only from API 21, and older levels drop them.
 */
public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder b;

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            b = new Notification.Builder(context);
        }

        @SuppressWarnings("deprecation")
        public Builder(Context context, String channelId) {
            b = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        public Builder setContentIntent(PendingIntent intent) { b.setContentIntent(intent); return this; }
        public Builder setContentTitle(CharSequence title) { b.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { b.setContentText(text); return this; }
        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound) { b.setSound(sound); return this; }
        public Builder setSmallIcon(int icon) { b.setSmallIcon(icon); return this; }
        public Builder setAutoCancel(boolean autoCancel) { b.setAutoCancel(autoCancel); return this; }
        @SuppressWarnings("deprecation")
        public Builder setVibrate(long[] pattern) { b.setVibrate(pattern); return this; }
        @SuppressWarnings("deprecation")
        public Builder setLights(int argb, int onMs, int offMs) { b.setLights(argb, onMs, offMs); return this; }
        public Builder setColor(int argb) { if (Build.VERSION.SDK_INT >= 21) b.setColor(argb); return this; }
        public Builder setChannelId(String channelId) { if (Build.VERSION.SDK_INT >= 26) b.setChannelId(channelId); return this; }
        public Notification build() { return b.build(); }
    }
}
