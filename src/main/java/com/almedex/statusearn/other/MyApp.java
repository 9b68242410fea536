package com.almedex.statusearn.other;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import androidx.multidex.MultiDex;

public class MyApp extends Application {

  @Override
  public void onCreate() {
    super.onCreate();

    MultiDex.install(this);

    // Starts the clipboard watcher as soon as the app process is created. From Android 8 on, a
    // process created in the background (for a push message, say) may not start a service, and
    // the watcher waits for a process that starts in the foreground.
    try {
      startService(new Intent(this, DownloadService.class));
    } catch (IllegalStateException e) {
      Log.e("task : ", e.toString());
    }
  }
}
