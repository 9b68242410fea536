/*
 * The start command's host part (not a test): Robolectric stands in for an Android device here.
 * It starts the server stand-in on a free port of 127.0.0.1, points the native-lib stand-in's
 * setting at it, launches the launcher activity (SplashActivity; Robolectric creates MyApp from the
 * manifest first), answers the permission request as a user granting all, then saves a PNG of the
 * screen and prints its path and the screen's texts. Run: mvn -B test -Dtest=StartApp
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import com.almedex.statusearn.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    AppServer server = AppServer.start(0);
    System.setProperty("statusearn.server", server.baseUrl());
    System.out.println("server stand-in: " + server.baseUrl());
    try {
      ActivityController<SplashActivity> controller =
          Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
      Activity activity = controller.get();
      ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
      if (request != null) {
        // The user grants everything the app asks for.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] grants = new int[request.requestedPermissions.length];
        Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
      }
      shadowOf(Looper.getMainLooper()).idle();
      System.out.println("screen: " + save(activity));
      printTexts(activity.getWindow().getDecorView());
    } finally {
      server.stop();
    }
  }

  private static String save(Activity activity) throws Exception {
    View root = activity.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File file = new File(System.getProperty("statusearn.screenshot", "target/start-screen.png")).getAbsoluteFile();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file.getPath();
  }

  private static void printTexts(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("text: " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
