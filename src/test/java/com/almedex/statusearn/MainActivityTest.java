/*
 * Checks MainActivity's navigation drawer and its back-button handling. assertDrawer drives the
 * drawer's slide by idling the looper and drawing the window into a 1×1 bitmap until the drawer
 * reaches the wanted state, giving up after 50 rounds of 20 ms. drawerHeaderAndItems maps each
 * drawer item to the fragment it shows and the title it sets, then checks the two items that start
 * other activities. The back test uses Robolectric's looper clock to step past the two-second exit
 * window.
 */
package com.almedex.statusearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;

import androidx.core.view.GravityCompat;

import app.referral.ui.DashboardFragment;
import app.referral.ui.EarningFragment;
import app.referral.ui.InviteFragment;
import app.referral.ui.NetworkFragment;
import app.referral.ui.SaveNumberFragment;
import app.referral.ui.TaskFragment;
import app.referral.ui.WalletFragment;
import app.referral.ui.WithdrawHistoryFragment;

import com.almedex.statusearn.activity.MainActivity;
import com.almedex.statusearn.activity.NotifyActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

  /** Runs the drawer's slide (it moves only as the window draws) until it is open or closed. */
  private static void assertDrawer(MainActivity main, boolean open) {
    // A 1×1 bitmap is the smallest canvas the decor view can draw into; the pixels drawn are never
    // read.
    Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    // This allows at most 50 × 20 ms = 1 s of simulated time before the assertion below decides.
    for (int i = 0; i < 50 && main.drawerLayout.isDrawerOpen(GravityCompat.START) != open; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      main.getWindow().getDecorView().draw(canvas);
    }
    assertEquals(open, main.drawerLayout.isDrawerOpen(GravityCompat.START));
  }

  @Test
  public void drawerHeaderAndItems() {
    MainActivity main = openMain();
    assertTrue(texts(main.navigationView.getHeaderView(0)).containsAll(Arrays.asList("Status Earn", "1.0")));
    // Eleven entries: the nine items checked below plus notify and rate.
    assertEquals(11, main.navigationView.getMenu().size());
    main.menuIcon.performClick();
    assertDrawer(main, true);

    int[] items = { R.string.nav_upload_ss, R.string.nav_dashboard, R.string.nav_save_number, R.string.nav_earning,
        R.string.nav_wallet, R.string.nav_wallet_history, R.string.nav_team, R.string.nav_download,
        R.string.nav_invite };
    // Parallel to items by index; the download entry shows the dashboard fragment again.
    Class<?>[] screens = { TaskFragment.class, DashboardFragment.class, SaveNumberFragment.class, EarningFragment.class,
        WalletFragment.class, WithdrawHistoryFragment.class, NetworkFragment.class, DashboardFragment.class,
        InviteFragment.class };
    for (int i = 0; i < items.length; i++) {
      assertEquals(screens[i], clickDrawerItem(main, items[i]).getClass());
      assertEquals(main.getString(items[i]), main.titleText.getText().toString());
      // The drawer is checked closed only after the first pick, which shows that choosing an item
      // closes it.
      if (i == 0) {
        assertDrawer(main, false);
      }
    }
    clickDrawerItem(main, R.string.nav_notify);
    nextStarted(main, NotifyActivity.class);
    clickDrawerItem(main, R.string.nav_rate);
    Intent rate = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.almedex.statusearn"), rate.getData());
  }

  @Test
  public void backClosesTheDrawerThenTwoPressesWithinTwoSecondsLeave() {
    MainActivity main = openMain();
    main.menuIcon.performClick();
    assertDrawer(main, true);
    main.onBackPressed();
    assertDrawer(main, false);

    // With the drawer closed, the first press only warns.
    main.onBackPressed();
    assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
    // 2.1 s passes the two-second window, so the next press counts as a first press again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    main.onBackPressed();
    assertFalse(main.isFinishing());
    // This press comes within the window of the one before it, so the activity finishes.
    main.onBackPressed();
    assertTrue(main.isFinishing());
  }
}
