package com.almedex.statusearn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.almedex.statusearn.other.DownloadService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

public class DownloadServiceTest extends AppTestBase {

  private ShadowDownloadManager downloads;

  /** Runs the service that MyApp started when the app's process was created. */
  @Before
  public void startService() {
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
    // Creates the service and runs its start command with start id 1, as the system would.
    Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
    downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
  }

  private void copy(String text) {
    ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
        .setPrimaryClip(ClipData.newPlainText("link", text));
  }

  /** "title description uri" of each queued download, once count are queued. */
  private List<String> queued(int count) {
    waitFor(() -> downloads.getRequestCount() >= count);
    List<String> out = new ArrayList<>();
    for (long id = 0; id < downloads.getRequestCount(); id++) {
      ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
      // Title, description and URI are joined with single spaces, so one list comparison checks
      // all three.
      out.add(request.getTitle() + " " + request.getDescription() + " " + request.getUri());
    }
    return out;
  }

  @Test
  public void copiedPostLinkQueuesEachImageAndVideo() {
    copy(server.baseUrl() + "/www.instagram.com/p/SAMPLE2/?utm_source=share");
    assertEquals(List.of(
        "2101.jpg Downloading Image Plz Wait... " + server.baseUrl() + "/images/post1.png",
        "2102.mp4 Downloading Video Plz Wait... " + server.baseUrl() + "/images/post2.png"), queued(2));
  }

  @Test
  public void singleItemPostQueuesItsImageAndOtherTextIsIgnored() {
    ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
        .setPrimaryClip(ClipData.newRawUri("picture", Uri.parse("content://media/external/images/media/7")));
    // A URI clip, plain text and a link to an unknown post queue nothing, so the only request
    // comes from the last copy.
    copy("just some text");
    copy(server.baseUrl() + "/www.instagram.com/p/MISSING/");
    copy(server.baseUrl() + "/www.instagram.com/p/SAMPLE1/");
    assertEquals(List.of("2001.jpg Downloading Image Plz Wait... " + server.baseUrl() + "/images/post1.png"),
        queued(1));
  }
}
