/*
 * Another click listener with no action; its login task argument is accepted but not stored.
 */
package app.listeners;

import android.view.View;

import com.almedex.statusearn.activity.LoginActivity;

public class LoginNoopClickListener implements View.OnClickListener {


    public LoginNoopClickListener( LoginActivity.LoginTask loginTask) {
    }

    
    @Override

    public void onClick(View v) {
    }
}
