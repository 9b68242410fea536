package com.almedex.statusearn.other;

import android.app.Application;
import android.content.Intent;

import c.t.e_2;

public class MyApp extends Application {

  @Override
  public void onCreate() {
    super.onCreate();

    e_2.f(this);

    // Starts the clipboard watcher as soon as the app process is created.
    startService(new Intent(this, DownloadService.class));
  }
}
