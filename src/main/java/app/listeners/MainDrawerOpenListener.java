/*
 * Click listener that opens the main activity's drawer from the start edge: the left side in
 * left-to-right layouts and the right side in right-to-left ones.
 */
package app.listeners;

import android.view.View;

import androidx.core.view.GravityCompat;

import com.almedex.statusearn.activity.MainActivity;

public class MainDrawerOpenListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainDrawerOpenListener(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.openDrawer(GravityCompat.START);
    }
}
