/*
 * Runnable that reloads notifications by starting a new LoadNotificationsTask on the held activity
 * each time it runs.
 */
package app.listeners;

import com.almedex.statusearn.activity.NotifyActivity;

public class NotifyRefreshRunnable implements Runnable {

    public final NotifyActivity activity;

    public NotifyRefreshRunnable(NotifyActivity activity) {

        this.activity = activity;

    }

    @Override
    public void run() {
        activity.new LoadNotificationsTask().execute();
    }
}
