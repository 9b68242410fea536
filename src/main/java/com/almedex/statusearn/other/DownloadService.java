/*
 * Watches the clipboard while started and downloads the media behind copied Instagram links.
 * onStartCommand registers one listener kept in static fields, so a later start or onDestroy can
 * remove it. The listener strips the query from a matching link, sets mediaType and runs
 * FetchMediaTask on the URL CommonUtils.appendTwo builds from it and "?__a=1". FetchMediaTask
 * posts that URL and reads graphql.shortcode_media from the JSON reply. For each item of a
 * multi-item post, or for the single item, it calls startDownload, which queues the file through
 * enqueueDownload in the system DownloadManager.
 */
package com.almedex.statusearn.other;

import android.app.DownloadManager;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.almedex.statusearn.R;

import app.util.CommonUtils;
import app.ui.HttpHelper;
import d.d.b.b.g.a.w;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service {
  public static String cleanUrl;
  public static int mediaType;
  /**
   * Static, so onDestroy and the listener work with the manager obtained in the latest start.
   */
  public static ClipboardManager clipboardManager;
  public static DownloadManager downloadManager;
  public static ClipboardManager.OnPrimaryClipChangedListener clipListener;
  public Context context;

  public DownloadService() {
  }

  /**
   * Forwards to enqueueDownload on the given service and returns its download id.
   */
  public static long startDownload(
      DownloadService context, Uri uri, int mediaType, String id, String username, String profilePicUrl) {
    return context.enqueueDownload(uri, mediaType, id);
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means clients can't bind; the service runs only through startService.
    return null;
  }

  @Override
  public void onCreate() {
    context = DownloadService.this;
  }

  @Override
  public void onDestroy() {
    // clipListener is the listener that the last onStartCommand registered.
    if (clipboardManager != null && clipListener != null) {
      clipboardManager.removePrimaryClipChangedListener(clipListener);
    }

    super.onDestroy();
    Log.e("task : ", "Download Service Destroyed");
  }

  @Override
  public int onStartCommand(Intent intent, int flag, int startId) {
    Log.e("task : ", "Download Service Started");

    clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

    // A second start replaces the listener of the first, so each copy is fetched once.
    if (clipListener != null) {
      clipboardManager.removePrimaryClipChangedListener(clipListener);
    }
    // Watches the clipboard for copied Instagram links and downloads their media
    clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
      @Override
      public void onPrimaryClipChanged() {
        // Reads only the first clip item. One with no text (an image or a URI) reads as "null".
        String clipboardText = String.valueOf(clipboardManager.getPrimaryClip().getItemAt(0).getText());

        if (clipboardText.contains("www.instagram.com")) {
          if (clipboardText.contains("www.instagram.com/p/")) {
            mediaType = 1;
            cleanUrl = clipboardText.indexOf("?") >= 0
                ? clipboardText.substring(0, clipboardText.indexOf("?")) : clipboardText;
          }
          else {
            cleanUrl = clipboardText.indexOf("?") >= 0
                ? clipboardText.substring(0, clipboardText.indexOf("?")) : clipboardText;
            mediaType = 2;
          }

          // The request runs off the main thread, and each matching copy starts its own task.
          new FetchMediaTask().execute(new String[]{CommonUtils.appendTwo(new StringBuilder(), cleanUrl,
                                                             "?__a=1")});
        }
      }
    };
    clipboardManager.addPrimaryClipChangedListener(clipListener);
    // With START_NOT_STICKY, a killed service is not recreated by the system, so the listener
    // stays gone until the service is started again.
    return START_NOT_STICKY;
  }

  /**
   * Queues one file in the folder named after the app inside the public Downloads folder (from
   * Android 10 on, the download manager takes only a standard public folder). It is named after
   * the media id: ".jpg" when mType is 1, ".mp4" for any other value. Returns the download manager's id.
   */
  public final long enqueueDownload(Uri uri, int mType, String name) {
    DownloadManager.Request request;
    File directory;
    String description;
    long downloadID;

    // Looked up on each call and kept in the static field.
    downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
    request = new DownloadManager.Request(uri);

    directory = new File(Environment.getExternalStorageDirectory() + "/" + context
        .getResources()
        .getString(R.string.app_name));

    // Creates the app's folder under the external storage root.
    if (!directory.exists()) {
      directory.mkdirs();
    }

    // Title and destination use the same name and extension, so the download notification shows
    // the name the file is saved under.
    if (mType == 1) {
      request.setTitle(name + ".jpg");
      description = "Downloading Image Plz Wait...";
    }
    else {
      request.setTitle(name + ".mp4");
      description = "Downloading Video Plz Wait...";
    }

    request.setDescription(description);
    if (mType == 1) {
      // The path is relative to the public Downloads folder. Example: mType 1 and name "42" give
      // Downloads plus "/<app name>/42.jpg".
      request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, CommonUtils.newStringBuilder("/").append(context
                                                                                             .getResources()
                                                                                             .getString(
                                                                                                 R.string.app_name))
                                                    .toString() + "/" + name + ".jpg");
    }
    else {
      request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, CommonUtils.newStringBuilder("/").append(context
                                                                                             .getResources()
                                                                                             .getString(
                                                                                                 R.string.app_name))
                                                    .toString() + "/" + name + ".mp4");
    }

    // enqueue returns the id at once; the transfer itself runs in the system download manager.
    downloadID = downloadManager.enqueue(request);

    return downloadID;
  }

  public class FetchMediaTask extends AsyncTask {
    @Override
    public void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] params) {
      String[] p = (String[]) params;
      String result;
      HttpHelper httpHelper = new HttpHelper();

      String link = p[0];

      Log.e("url", link);

      // The helper's reply goes unchanged to onPostExecute.
      result = httpHelper.request(link, "POST", null);

      return result;
    }

    @Override
    public void onPostExecute(Object result) {
      String result1 = (String) result;

      super.onPostExecute(result1);

      // A null reply is dropped without any message.
      if (result1 != null) {
        try {
          JSONObject user_result = new JSONObject(result1);
          // A missing graphql, shortcode_media or owner object throws JSONException, which is
          // shown as a toast, and nothing is queued.
          JSONObject data = user_result.getJSONObject("graphql");

          JSONObject media = data.getJSONObject("shortcode_media");

          JSONObject owner = media.getJSONObject("owner");

          String username = owner.getString("username");
          String profilePicUrl = owner.getString("profile_pic_url");
          // A post with several items lists each of them as a child edge
          if (media.has("edge_sidecar_to_children")) {
            JSONArray edgeToChildren = media.getJSONObject("edge_sidecar_to_children")
                .getJSONArray("edges");

            // Each child is queued separately under its own id: videos from video_url as type 2,
            // others from display_url as type 1. Example: a video edge with id 7 and an image edge
            // with id 8 queue 7.mp4 and 8.jpg. If a later child lacks a key, the ones queued
            // before it still download.
            for (int i = 0; i < edgeToChildren.length(); i++) {
              JSONObject allData = edgeToChildren.getJSONObject(i);

              JSONObject node = allData.getJSONObject("node");

              if (node.getBoolean("is_video")) {

                String videoUrl = node.getString("video_url");
                String id = node.getString("id");

                startDownload(DownloadService.this, Uri.parse(videoUrl),
                              2, id, username, profilePicUrl);
              }
              else {

                String thumbnailUrl = node.getString("display_url");
                String id = node.getString("id");

                startDownload(DownloadService.this, Uri.parse(
                	thumbnailUrl),
                              1, id, username, profilePicUrl);
              }
            }
          }
          else {

            // A single item is handled the same way, using the media object itself.
            if (media.getBoolean("is_video")) {

              String videoUrl = media.getString("video_url");
              String id = media.getString("id");
              startDownload(DownloadService.this, Uri.parse(videoUrl),
                            2, id, username, profilePicUrl);
            }
            else {

              String thumbnailUrl = media.getString("display_url");
              String id = media.getString("id");
              startDownload(DownloadService.this, Uri.parse(
              	  thumbnailUrl),
                            1, id, username, profilePicUrl);
            }
          }
        }
        catch (JSONException e) {
          // Makes the same w.A call as showErrorToast, with the exception text as the message.
          w.A(getApplicationContext(), e.toString(), Toast.LENGTH_LONG, 3);
        }
      }
    }
  }
}
