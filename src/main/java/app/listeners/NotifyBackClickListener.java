/*
 * Back button handler for the notification screen; it calls the activity's onBackPressed, so a
 * click acts like the system back key.
 */
package app.listeners;

import android.view.View;

import com.almedex.statusearn.activity.NotifyActivity;

public class NotifyBackClickListener implements View.OnClickListener {

    public final NotifyActivity activity;

    public NotifyBackClickListener(NotifyActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
