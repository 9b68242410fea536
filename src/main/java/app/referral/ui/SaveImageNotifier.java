/*
 * Posts a local notification once the media scanner has indexed a saved image. On Android 8.0 and
 * later, where posting needs a channel, it creates that channel first.
 */
package app.referral.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.almedex.statusearn.R;

public class SaveImageNotifier implements MediaScannerConnection.OnScanCompletedListener {
    public final Context context;

    /**
     * Only the context is kept; the fragment argument is not stored.
     */
    public SaveImageNotifier(DashboardFragment dashboardFragment, Context context) {
        this.context = context;
    }

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public void onScanCompleted(String path, Uri uri) {
        // A one-shot pending intent with request code 0, attached as the tap action. Auto-cancel
        // removes the notification when it is tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_ONE_SHOT);
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this.context, "CHANNEL_ID");
        builder.setSmallIcon(R.drawable.ic_logo);
        builder.setSound(defaultUri);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_logo));
        builder.setContentTitle("Whatsearn");
        builder.setContentText("Image Saved Success");
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the same id as the builder's channel. Creating a channel that already exists
            // does not add a second one.
            notificationManager.createNotificationChannel(new NotificationChannel("CHANNEL_ID", "Whatsearn", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id is fixed at 0, so each later save replaces the previous notification instead of
        // stacking.
        notificationManager.notify(0, builder.build());
    }
}
