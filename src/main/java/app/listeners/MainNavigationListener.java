package app.listeners;

import com.google.android.material.navigation.NavigationView;
import com.almedex.statusearn.activity.MainActivity;

/**
 * Holds the main activity for NavigationView.a; it declares no methods of its own.
 */
public class MainNavigationListener implements NavigationView.a {

    public final MainActivity activity;

    public MainNavigationListener(MainActivity activity) {

        this.activity = activity;

    }
}
