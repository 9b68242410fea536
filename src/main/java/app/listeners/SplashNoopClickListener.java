/*
 * Click listener with no action; the splash login task passed in is not kept.
 */
package app.listeners;

import android.view.View;

import com.almedex.statusearn.activity.SplashActivity;

public class SplashNoopClickListener implements View.OnClickListener {
       public SplashNoopClickListener(SplashActivity.LoginTask loginTask) {
    }

    @Override
    public void onClick(View v) {
    }
}
