/*
 * Routes drawer selections in the main activity by comparing each item's title with the nav_*
 * string resources. Titles mapped to a fragment set the header text and show that fragment. The
 * notify and rate titles start another screen instead and leave the current fragment and header as
 * they are. The drawer is closed in every case, and each selection is reported as handled.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.almedex.statusearn.R;
import com.almedex.statusearn.activity.MainActivity;
import com.almedex.statusearn.activity.NotifyActivity;

/**
 * Handles the drawer items of the main activity. Items are matched by their title, since
 * MainActivity builds the menu from the nav_* strings without ids.
 */
public class MainNavigationListener implements NavigationView.OnNavigationItemSelectedListener {

    public final MainActivity activity;

    public MainNavigationListener(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Both sides of each comparison are resolved from resources at runtime, so they follow the
        // same locale. A title that matches no branch only closes the drawer.
        String title = item.getTitle().toString();
        activity.drawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment = null;
        // Two titles lead to the same dashboard fragment instance.
        if (title.equals(navTitle(R.string.nav_dashboard)) || title.equals(navTitle(R.string.nav_download))) {
            // The dashboard's button downloads the current image.
            fragment = activity.dashboardFragment;
        } else if (title.equals(navTitle(R.string.nav_upload_ss))) {
            fragment = activity.uploadFragment;
        } else if (title.equals(navTitle(R.string.nav_save_number))) {
            fragment = activity.saveNumberFragment;
        } else if (title.equals(navTitle(R.string.nav_earning))) {
            fragment = activity.earningFragment;
        } else if (title.equals(navTitle(R.string.nav_wallet))) {
            fragment = activity.walletFragment;
        } else if (title.equals(navTitle(R.string.nav_wallet_history))) {
            fragment = activity.walletHistoryFragment;
        } else if (title.equals(navTitle(R.string.nav_team))) {
            fragment = activity.teamFragment;
        } else if (title.equals(navTitle(R.string.nav_invite))) {
            fragment = activity.inviteFragment;
        } else if (title.equals(navTitle(R.string.nav_notify))) {
            activity.startActivity(new Intent(activity.context, NotifyActivity.class));
        } else if (title.equals(navTitle(R.string.nav_rate))) {
            // Opens a view intent for this package's store details page. startActivity throws
            // ActivityNotFoundException if no installed app can handle it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.context.getPackageName())));
        }
        // fragment stays null for the notify and rate branches. Choosing the wallet item, for
        // example, sets the header to the nav_wallet text and shows walletFragment.
        if (fragment != null) {
            activity.titleText.setText(title);
            activity.showFragment(fragment);
        }
        // Returning true marks the item as selected in the navigation view, even for notify and
        // rate.
        return true;
    }

    /**
     * Each branch tested calls this again, so items near the end cost several resource lookups.
     */
    public final String navTitle(int titleRes) {
        return activity.context.getResources().getString(titleRes);
    }
}
