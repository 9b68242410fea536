package com.almedex.statusearn.other;

import android.app.Application;
import android.content.Intent;

import androidx.multidex.MultiDex;

public class MyApp extends Application {

  @Override
  public void onCreate() {
    super.onCreate();

    MultiDex.install(this);

    // Starts the clipboard watcher as soon as the app process is created.
    startService(new Intent(this, DownloadService.class));
  }
}
