package com.almedex.statusearn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import app.referral.ui.DashboardFragment;
import app.referral.ui.SaveImageNotifier;

import com.almedex.statusearn.activity.MainActivity;
import com.almedex.statusearn.activity.SplashActivity;
import com.almedex.statusearn.other.Constants;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

public class DashboardFragmentTest extends AppTestBase {

  @Test
  public void pagesShowTaskImagesAndDownloadSavesCurrentOne() throws Exception {
    MainActivity main = openMain();
    DashboardFragment dashboard = main.dashboardFragment;
    // The adapter is set once the fragment's load finishes.
    waitFor(() -> dashboard.viewPager.getAdapter() != null);
    assertEquals(3, dashboard.viewPager.getAdapter().getCount());
    // Page 1 holds task2.png, whose bytes the saved file must match.
    dashboard.viewPager.setCurrentItem(1);
    // Waits until all three page views exist and each picture holds a decoded bitmap, so the
    // download starts after the images have loaded.
    waitFor(() -> {
      for (int i = 0; i < dashboard.viewPager.getChildCount(); i++) {
        ImageView picture = dashboard.viewPager.getChildAt(i).findViewById(R.id.dashboard_picture);
        if (!(picture.getDrawable() instanceof BitmapDrawable)) {
          return false;
        }
      }
      return dashboard.viewPager.getChildCount() == 3;
    });

    dashboard.downloadButton.performClick();
    // A saved path appears once the file has been handed to the media scanner.
    waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
    assertTrue(saved.startsWith(Environment.getExternalStorageDirectory() + "/Whatsearn/"));
    assertEquals(Collections.singleton("image/*"), ShadowMediaScannerConnection.getSavedMimeTypes());
    // Byte equality with task2.png shows that the current page, not the first, was saved.
    try (InputStream in = getClass().getResourceAsStream("/appserver/images/task2.png")) {
      assertArrayEquals(in.readAllBytes(), Files.readAllBytes(Paths.get(saved)));
    }
    assertEquals("Download Success", ShadowToast.getTextOfLatestToast());

    // The scan ends as the system would end it, with the listener the app hands over.
    new SaveImageNotifier(dashboard, main).onScanCompleted(saved, null);
    // The notifier's message is read from the notification with id 0.
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = shadowOf(manager).getNotification(0);
    assertEquals("Image Saved Success", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }

  @Test
  public void imageTheServerNoLongerHasIsReportedFailed() {
    SplashActivity splash = storeUserAndStart();
    waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
    // Runs after login stored the tasks but before the main screen reads them, so every task image
    // points at a file the server does not serve.
    Constants.database.db.execSQL("UPDATE usertask SET task_image=?", new Object[] {server.baseUrl() + "/images/gone.png"});
    DashboardFragment dashboard = mainOpenedBy(splash).dashboardFragment;
    waitFor(() -> dashboard.viewPager.getAdapter() != null);
    dashboard.downloadButton.performClick();
    // Waits for either download toast, then checks that it is the failure one.
    waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Download"));
    assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
    // Nothing reached the media scanner.
    assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
  }
}
