package com.almedex.statusearn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.ui.AppDatabase;
import appserver.AppServer;

import com.almedex.statusearn.activity.MainActivity;
import com.almedex.statusearn.activity.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test gets a fresh server stand-in (seeded state) on a free port, pointed at through the
 * native-lib stand-in's setting, and helpers that drive the app as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
  /** The seeded user of stubs/server/appserver/data.json. */
  public static final String EMAIL = "ravi@example.com";
  public static final String GOOGLE_ID = "ravi-google-1001";

  protected AppServer server;
  protected Application app;

  @Before
  public void startServer() {
    server = AppServer.start(0);
    System.setProperty("statusearn.server", server.baseUrl());
    app = RuntimeEnvironment.getApplication();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** Idles the main looper until the condition holds, while background tasks run. */
  public static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      assertTrue("timed out", System.currentTimeMillis() < end);
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** Launches the launcher activity and grants what it asks for, as the user would. */
  protected SplashActivity startSplash() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
    if (request != null) {
      shadowOf(app).grantPermissions(request.requestedPermissions);
      int[] grants = new int[request.requestedPermissions.length];
      Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
      splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
      shadowOf(splash).getNextStartedActivity(); // the system's permission screen
    }
    return splash;
  }

  /** Stores the seeded user as sign-up would, then starts and logs in through the splash screen. */
  protected SplashActivity storeUserAndStart() {
    new AppDatabase(app).replaceUser(1, "Ravi Kumar", EMAIL, "9876543210", GOOGLE_ID, "", "RAVI1001", "", 0);
    SplashActivity splash = startSplash();
    splash.startButton.performClick();
    return splash;
  }

  /** The whole start: splash, login sync, then the main screen the splash opens. */
  protected MainActivity openMain() {
    SplashActivity splash = storeUserAndStart();
    waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
    return Robolectric.buildActivity(MainActivity.class, nextStarted(splash, MainActivity.class)).setup().get();
  }

  protected static Intent nextStarted(Activity activity, Class<?> expected) {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertTrue("no start of " + expected.getSimpleName(), intent != null
        && expected.getName().equals(intent.getComponent().getClassName()));
    return intent;
  }

  /** Every visible text under the view, in layout order. */
  public static List<String> texts(View view) {
    List<String> out = new ArrayList<>();
    collect(view, out);
    return out;
  }

  private static void collect(View view, List<String> out) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      out.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }

  /** The texts of the dialog shown last (title, message, buttons). */
  public static List<String> lastDialogTexts() {
    return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
  }
}
