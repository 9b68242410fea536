/*
 * Exercises the upload-task screen and the task history it opens. Files are placed in
 * Robolectric's media store with real bytes, and the screen's picker request is answered with that
 * URI. A MediaPlayer duration is registered for the URI so the video length checks see it. An
 * upload posts the file, after which the server's reply dialog shows and the task's file URL is
 * set; the tests fetch that URL back and compare it with the picked bytes. picked holds the bytes
 * media wrote last, so a test must copy it before picking again.
 */
package com.almedex.statusearn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import app.referral.ui.TaskFragment;

import com.almedex.statusearn.activity.MainActivity;
import com.almedex.statusearn.activity.TaskHistory;
import com.almedex.statusearn.other.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Upload task (TaskFragment, from the drawer) and the task history it opens. */
public class TaskFragmentTest extends AppTestBase {
  /**
   * The bytes of the last file media wrote, read back to compare with what the server received.
   */
  private byte[] picked;

  @Test
  public void uploadsImageAndVideoAndHistoryListsThem() throws Exception {
    MainActivity main = openMain();
    TaskFragment upload = openUpload(main);
    assertEquals("Upload Task", main.titleText.getText().toString());
    // The pager has three task pages.
    assertEquals(3, upload.viewPager.getAdapter().getCount());
    assertEquals("Screenshot", upload.uploadTypeText.getText().toString());

    upload.uploadText.performClick();
    // Page 0 is a screenshot task; length does not apply to images, so the duration is 0.
    pick(main, "image/*", media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "shot.png", "task2.png"), 0);
    upload.uploadButton.performClick();
    // fileUrl is filled once the upload's reply arrives.
    waitFor(() -> !upload.tasks.get(0).fileUrl.isEmpty());
    assertEquals(Arrays.asList("Status Earn", "Task 1 submitted, 50 coins added", "Ok"), lastDialogTexts());
    try (InputStream in = new URL(upload.tasks.get(0).fileUrl).openStream()) {
      Bitmap sent = BitmapFactory.decodeStream(in);
      // Compared as decoded bitmaps, pixel by pixel with sameAs, rather than as raw bytes.
      assertTrue(BitmapFactory.decodeByteArray(picked, 0, picked.length).sameAs(sent));
    }

    upload.viewPager.setCurrentItem(2);
    // changeButton switches the current page's upload type from Screenshot to Video.
    upload.changeButton.performClick();
    assertEquals("Video", upload.uploadTypeText.getText().toString());
    upload.uploadText.performClick();
    pick(main, "video/*", media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "task3.png"), 12000);
    // Copied now, since the next pick overwrites picked.
    byte[] clip = picked;
    // A refused clip picked afterwards leaves the page's accepted one to be sent.
    upload.uploadText.performClick();
    // 75000 ms is over the limit, so this clip is refused and the 12-second one stays on the page.
    pick(main, "video/*", media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "long.mp4", "task1.png"), 75000);
    upload.uploadButton.performClick();
    waitFor(() -> !upload.tasks.get(2).fileUrl.isEmpty());
    assertTrue(lastDialogTexts().contains("Task 3 submitted, 100 coins added"));
    // After sending, the type text is back at Screenshot.
    assertEquals("Screenshot", upload.uploadTypeText.getText().toString());
    // The stored row for task 3 holds the same URL the screen has.
    String fileUrl = DatabaseUtils.stringForQuery(Constants.database.db,
        "select file_url from usertask where task_no = 3", null);
    assertEquals(upload.tasks.get(2).fileUrl, fileUrl);
    try (InputStream in = new URL(fileUrl).openStream()) {
      assertArrayEquals(clip, in.readAllBytes());
    }

    upload.historyButton.performClick();
    TaskHistory history = openHistory(main);
    waitFor(() -> history.historyList.getChildCount() == 2);
    assertEquals(View.GONE, history.noRecordsImage.getVisibility());
    // Items 1 to 4 are the newest row's task number, coins, the value 1 and its status.
    assertEquals(Arrays.asList("3", "100", "1", "Submitted"), texts(history.historyList).subList(1, 5));
    history.backIcon.performClick();
    assertTrue(history.isFinishing());
  }

  @Test
  public void videoOutsideFourTo59SecondsIsRefused() throws Exception {
    MainActivity main = openMain();
    TaskFragment upload = openUpload(main);
    upload.changeButton.performClick();
    Uri clip = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "task2.png");
    upload.uploadText.performClick();
    // 3999 ms is just under 4 s, so the clip is refused.
    pick(main, "video/*", clip, 3999);
    assertEquals("Plz Select Video Length above 3 Seconds", ShadowToast.getTextOfLatestToast());
    upload.uploadText.performClick();
    pick(main, "video/*", clip, 60000);
    assertEquals("Plz Select Video Length below 60 Seconds", ShadowToast.getTextOfLatestToast());
    Uri broken = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "broken.mp4", "task1.png");
    // An exception registered for this URI makes MediaPlayer fail to load it, which the screen
    // reports as unplayable.
    ShadowMediaPlayer.addException(DataSource.toDataSource(main, broken), new IOException("unsupported"));
    upload.uploadText.performClick();
    pick(main, "video/*", broken, 5000);
    assertEquals("Plz Select a Playable Video", ShadowToast.getTextOfLatestToast());
    // None of the three refused clips was kept as page 0's path.
    assertEquals("", upload.uploads.get(0).path);
    upload.uploadText.performClick();
    pick(main, "video/*", clip, 59999);
    // 59999 ms is the longest accepted length.
    assertTrue(upload.uploads.get(0).path.endsWith(".mp4"));
  }

  @Test
  public void nothingPickedIsRefused() throws Exception {
    MainActivity main = openMain();
    TaskFragment upload = openUpload(main);
    upload.changeButton.performClick();
    upload.uploadText.performClick();
    // 4000 ms is the shortest accepted length.
    pick(main, "video/*", media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "task2.png"), 4000);
    // The next page has nothing picked: the video picked for the first one must not go as its task.
    upload.viewPager.setCurrentItem(1);
    upload.changeButton.performClick();
    upload.uploadButton.performClick();
    assertEquals("Plz Select a Screenshot or Video", ShadowToast.getTextOfLatestToast());
    // The submit dialog never opened, so the screen is not blocked.
    assertFalse(upload.submit.isShowing());

    // A screenshot whose provider gives no file path is nothing picked; one that does not decode
    // is not sent, and the screen is not left blocked.
    upload.changeButton.performClick();
    upload.uploadText.performClick();
    pick(main, "image/*", Uri.parse("content://cloud.photos/image/3"), 0);
    upload.uploadButton.performClick();
    assertEquals("Plz Select a Screenshot or Video", ShadowToast.getTextOfLatestToast());
    upload.uploadText.performClick();
    // These bytes are not an image, so the upload reports an error and closes the submit dialog.
    pick(main, "image/*", media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "notes.png", "notes".getBytes()), 0);
    upload.uploadButton.performClick();
    waitFor(() -> "Error in Upload".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(upload.submit.isShowing());
  }

  @Test
  public void emptyHistoryShowsNoRecordsImage() {
    MainActivity main = openMain();
    openUpload(main).historyButton.performClick();
    TaskHistory history = openHistory(main);
    waitFor(() -> history.noRecordsImage.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, history.historyList.getVisibility());
  }

  /** Opens the upload screen through its drawer item and waits for its pages. */
  private TaskFragment openUpload(MainActivity main) {
    clickDrawerItem(main, R.string.nav_upload_ss);
    // pagerAdapter is set once the fragment has built its pages; reading tasks or uploads before
    // that would fail.
    waitFor(() -> main.uploadFragment.pagerAdapter != null);
    return main.uploadFragment;
  }

  /** The history screen that History started, once its delayed fetch is due. */
  private TaskHistory openHistory(MainActivity main) {
    TaskHistory history = Robolectric.buildActivity(TaskHistory.class, nextStarted(main, TaskHistory.class)).setup().get();
    // 200 ms of looper time makes the history's delayed fetch due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    return history;
  }

  /** A real small file in the device's media store, where the picker finds it, holding the given server image. */
  private Uri media(Uri collection, String name, String image) throws Exception {
    try (InputStream in = getClass().getResourceAsStream("/appserver/images/" + image)) {
      return media(collection, name, in.readAllBytes());
    }
  }

  private Uri media(Uri collection, String name, byte[] content) throws Exception {
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
    Uri uri = app.getContentResolver().insert(collection, values);
    // Robolectric's media store gives each row a _data path; the bytes are written there so the
    // path the screen reads really exists.
    try (Cursor cursor = app.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
      cursor.moveToFirst();
      File file = new File(cursor.getString(0));
      // The media folder may not exist yet, so it is created before writing.
      file.getParentFile().mkdirs();
      picked = content;
      Files.write(file.toPath(), picked);
    }
    return uri;
  }

  /** Answers the picker the screen started, as the system would; a video has the given length. */
  private void pick(MainActivity main, String type, Uri uri, int durationMs) {
    // This takes the request the screen started, so each pick must follow exactly one click on
    // uploadText.
    ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(type, request.intent.getType());
    // The duration is registered for this URI with a preparation delay of 0.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, uri), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
  }
}
