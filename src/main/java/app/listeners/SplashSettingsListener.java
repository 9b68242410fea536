/*
 * Opens this app's details page in system settings, where its permissions can be changed, after
 * clearing the activity's permissionsRequested flag.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.almedex.statusearn.activity.SplashActivity;

public class SplashSettingsListener implements View.OnClickListener {

    public final SplashActivity activity;

    public SplashSettingsListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.permissionsRequested = false;

        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // NEW_TASK starts the settings page in its own task rather than on top of this app's back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
