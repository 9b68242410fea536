/*
 * Opens the account screen from the main activity. The start-side drawer is closed first, then
 * AccountActivity is started with the activity's context field.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.core.view.GravityCompat;

import com.almedex.statusearn.activity.AccountActivity;
import com.almedex.statusearn.activity.MainActivity;

public class MainAccountClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainAccountClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.closeDrawer(GravityCompat.START);
        activity.startActivity(new Intent(activity.context, AccountActivity.class));
    }
}
