/*
 * Covers SplashActivity's permission flow and its login sync. When every permission is granted the
 * start button shows. A denied permission is asked again while the system says a rationale may be
 * shown; once it says not, a dialog sends the user to the app's settings page. denyAll answers the
 * permission request the splash started with a denial for each name it asked for. The remaining
 * tests check that a stored user is synced from the server on start and that a login error offers
 * a Retry that posts again.
 */
package com.almedex.statusearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import app.ui.AppDatabase;

import com.almedex.statusearn.activity.MainActivity;
import com.almedex.statusearn.activity.SplashActivity;
import com.almedex.statusearn.other.Constants;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTestBase {

  @Test
  public void startShowsButtonOnceAllPermissionsAreGranted() {
    SplashActivity splash = startSplash();
    assertEquals(View.VISIBLE, splash.startButton.getVisibility());
    // The first stored URL is built on the test server's base URL.
    assertEquals(server.baseUrl() + "/0", Constants.urls.get(0));
  }

  @Test
  public void deniedPermissionsAreAskedAgainUntilDeniedForGoodThenSettingsOpen() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // While a rationale may be shown, a denial asks again without any dialog.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(splash.permissions[0], true);
    denyAll(splash);
    assertNull(ShadowDialog.getLatestDialog());

    // No rationale after a denial means the permission is denied for good.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(splash.permissions[0], false);
    denyAll(splash);
    // Once denied for good, the start button stays hidden.
    assertEquals(View.GONE, splash.startButton.getVisibility());
    assertTrue(lastDialogTexts().contains("Grant All Permission"));
    clickInLastDialog(splash.getString(android.R.string.ok));
    Intent settings = shadowOf(splash).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    assertEquals("package:" + app.getPackageName(), settings.getDataString());
  }

  /** Answers the system's permission screen that the splash opened with a denial of each. */
  private static void denyAll(SplashActivity splash) {
    Intent screen = shadowOf(splash).getNextStartedActivity();
    // Robolectric delivers the permission request as an activity started for a result with these
    // extras; the reply echoes the names and gives one result per name.
    String[] names = screen.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
    int[] denied = new int[names.length];
    Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
    shadowOf(splash).receiveResult(screen, Activity.RESULT_OK, new Intent()
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
  }

  @Test
  public void loginSyncStoresServerDataAndOpensMain() {
    MainActivity main = openMain();
    AppDatabase db = Constants.database;
    // The server's balance of 1200 is stored and also shown on the main screen's coin counter.
    assertEquals("1200", db.getUserField("finalbalance"));
    assertEquals("1200", main.coinsText.getText().toString());
  }

  @Test
  public void loginErrorShowsServerMessageAndRetryPostsAgain() {
    SplashActivity splash = storeUserAndStart(7, "Nobody", "nobody@example.com", "none", "NOBO7", "");
    waitFor(() -> lastDialogTexts().contains("Retry"));
    Dialog first = ShadowDialog.getLatestDialog();
    assertTrue(lastDialogTexts().contains("No account found for this email id"));

    clickInLastDialog("Retry");
    // A new dialog, rather than the first one still being latest, is what shows that Retry posted
    // again.
    waitFor(() -> ShadowDialog.getLatestDialog() != first && lastDialogTexts().contains("Retry"));
    assertTrue(lastDialogTexts().contains("No account found for this email id"));
    // Nothing is started while login keeps failing.
    assertNull(shadowOf(splash).getNextStartedActivity());
  }
}
