/*
 * Covers sign-up in LoginActivity, which is reached from the splash screen when no user is stored.
 * openLogin fixes the device id, starts the splash and follows its start button into the login
 * screen, which each test then fills and submits. A successful submit stores the user locally and
 * returns to the splash, whose start button then leads on to the main screen. A blank field or a
 * server refusal stores nothing and starts nothing.
 */
package com.almedex.statusearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import app.ui.AppDatabase;

import com.almedex.statusearn.activity.LoginActivity;
import com.almedex.statusearn.activity.MainActivity;
import com.almedex.statusearn.activity.SplashActivity;
import com.almedex.statusearn.other.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

  /** Start with no stored user: the start button opens the sign-up form. */
  private LoginActivity openLogin() {
    // Set before the splash starts, so the secure ANDROID_ID setting holds a known value
    // throughout.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
    SplashActivity splash = startSplash();
    splash.startButton.performClick();
    return Robolectric.buildActivity(LoginActivity.class, nextStarted(splash, LoginActivity.class)).setup().get();
  }

  @Test
  public void signUpStoresTheUserWhoseStartThenLogsIn() {
    LoginActivity login = openLogin();
    login.nameEdit.setText("Asha Rao");
    login.emailEdit.setText("asha@example.com");
    login.mobileEdit.setText("9000011111");
    login.referralEdit.setText("RAVI1001");
    login.submitButton.performClick();
    // Sign-up is asynchronous, so wait until the login screen has started something before reading
    // it.
    waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    Intent back = nextStarted(login, SplashActivity.class);
    AppDatabase db = Constants.database;
    assertEquals("Asha Rao", db.getUserField("username"));
    assertEquals("asha@example.com", db.getUserField("emailid"));
    assertEquals("9000011111", db.getUserField("mobile"));
    assertEquals("RAVI1001", db.getUserField("referral"));
    // The refer code is not one of the form's fields, so only its presence is checked.
    assertFalse(db.getUserField("refercode").isEmpty());

    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, back).setup().get();
    splash.startButton.performClick();
    waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
    nextStarted(splash, MainActivity.class);
  }

  @Test
  public void emptyFieldIsRefusedAndServerErrorShowsItsMessage() {
    LoginActivity login = openLogin();
    login.nameEdit.setText("Ravi");
    login.emailEdit.setText(EMAIL);
    // A single space counts as empty, so the check trims the field before testing it.
    login.mobileEdit.setText(" ");
    login.submitButton.performClick();
    assertEquals("Enter Mobile Number", ShadowToast.getTextOfLatestToast());
    // No dialog means the refusal came before any request went out.
    assertNull(ShadowDialog.getLatestDialog());

    login.mobileEdit.setText("9000011111");
    login.submitButton.performClick();
    waitFor(() -> lastDialogTexts().contains("Email id is already registered"));
    // The server's refusal leaves the stored email empty and starts no next screen.
    assertEquals("", Constants.database.getUserField("emailid"));
    assertNull(shadowOf(login).peekNextStartedActivity());
  }
}
