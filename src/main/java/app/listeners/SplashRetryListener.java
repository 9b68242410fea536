/*
 * Retries the splash login by starting a fresh LoginTask on the activity the old task belongs to,
 * because a task cannot be executed twice.
 */
package app.listeners;

import android.view.View;

import com.almedex.statusearn.activity.SplashActivity;

public class SplashRetryListener implements View.OnClickListener {

    public final SplashActivity.LoginTask loginTask;

   public SplashRetryListener(SplashActivity.LoginTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public void onClick(View v) {
        loginTask.activity.new LoginTask().execute();
    }
}
