/*
 * Click listener that ignores clicks and drops the login task handed to its constructor.
 */
package app.listeners;

import android.view.View;

import com.almedex.statusearn.activity.LoginActivity;

public class LoginEmptyClickListener implements View.OnClickListener {

   
    public LoginEmptyClickListener(LoginActivity.LoginTask loginTask) {
    }

    
    @Override
    public void onClick(View v) {
    }
}
