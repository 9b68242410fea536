package com.almedex.statusearn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import app.ui.AppDatabase;
import appserver.AppServer;

import com.almedex.statusearn.activity.MainActivity;
import com.almedex.statusearn.activity.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

  /** Lets the main looper's clock run (delayed loads, layout frames) until the condition holds. */
  public static void settle(BooleanSupplier condition) {
    waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      return condition.getAsBoolean();
    });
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
    return storeUserAndStart(1, "Ravi Kumar", EMAIL, GOOGLE_ID, "RAVI1001", "");
  }

  protected SplashActivity storeUserAndStart(int userId, String name, String email, String googleId, String referCode,
      String referral) {
    new AppDatabase(app).replaceUser(userId, name, email, "9876543210", googleId, "", referCode, referral, 0);
    SplashActivity splash = startSplash();
    splash.startButton.performClick();
    return splash;
  }

  /** The whole start: splash, login sync, then the main screen the splash opens. */
  protected MainActivity openMain() {
    return mainOpenedBy(storeUserAndStart());
  }

  protected static MainActivity mainOpenedBy(SplashActivity splash) {
    waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
    return Robolectric.buildActivity(MainActivity.class, nextStarted(splash, MainActivity.class)).setup().get();
  }

  /**
   * Runs the drawer item with this title as its view's click runs it (the closed drawer's views
   * are not laid out under Robolectric), lets the screen's delayed load start, and returns the
   * screen shown.
   */
  protected static Fragment clickDrawerItem(MainActivity main, int titleRes) {
    Menu menu = main.navigationView.getMenu();
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getItem(i).getTitle().toString().equals(main.getString(titleRes))) {
        ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return main.getSupportFragmentManager().findFragmentById(R.id.main_frame_container);
      }
    }
    throw new AssertionError("no drawer item " + main.getString(titleRes));
  }

  /** Clicks the first clickable view that holds (or is) the visible text. */
  public static void click(View root, String text) {
    View view = find(root, text);
    assertTrue("no " + text, view != null);
    while (!view.isClickable()) {
      view = (View) view.getParent();
    }
    view.performClick();
  }

  /** Clicks the button of the last dialog that shows this text. */
  public static void clickInLastDialog(String text) {
    click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
  }

  private static View find(View view, String text) {
    if (view.getVisibility() != View.VISIBLE) {
      return null;
    }
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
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
