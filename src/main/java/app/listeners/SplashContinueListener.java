/*
 * Decides where the splash screen goes next. With an empty stored email it starts the login screen
 * and finishes the splash activity. Otherwise it starts a LoginTask on the splash activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.almedex.statusearn.activity.LoginActivity;
import com.almedex.statusearn.activity.SplashActivity;
import com.almedex.statusearn.other.Constants;

public class SplashContinueListener implements View.OnClickListener {

    public final SplashActivity activity;

    public SplashContinueListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (Constants.database.getUserField("emailid").equalsIgnoreCase("")) {
            activity.startActivity(new Intent(activity.context, LoginActivity.class));
            activity.finish();
        } else {
            activity.new LoginTask().execute();
        }
    }
}
