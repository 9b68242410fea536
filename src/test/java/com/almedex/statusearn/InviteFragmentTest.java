/*
 * Opens the invite screen from the drawer and checks that the stored user's refer code is shown.
 * It then checks that the invite button starts a system chooser wrapping a plain-text send of the
 * app name and its store link.
 */
package com.almedex.statusearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.referral.ui.InviteFragment;

import com.almedex.statusearn.activity.MainActivity;

import org.junit.Test;

public class InviteFragmentTest extends AppTestBase {

  @Test
  public void inviteShowsReferCodeAndSharesTheStoreLink() {
    MainActivity main = openMain();
    InviteFragment screen = (InviteFragment) clickDrawerItem(main, R.string.nav_invite);
    assertTrue(texts(screen.getView()).contains("RAVI1001"));

    screen.inviteButton.performClick();
    // The chooser is what gets started; the real send intent travels inside it as EXTRA_INTENT.
    Intent chooser = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("text/plain", send.getType());
    assertEquals("Status Earn\n\nInstall Now : https://play.google.com/store/apps/details?id=com.almedex.statusearn",
        send.getStringExtra(Intent.EXTRA_TEXT));
  }
}
