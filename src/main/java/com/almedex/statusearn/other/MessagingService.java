package com.almedex.statusearn.other;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.ui.AppDatabase;

/**
 * Receives the push messages of the topic SplashActivity subscribes to and stores each one in the
 * notify table, unread, for NotifyActivity to list.
 */
public class MessagingService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    // A data-only message carries no notification to store.
    if (remoteMessage.getNotification() == null) {
      return;
    }
    AppDatabase database = new AppDatabase(this);
    database.openDatabase();
    // ntime is in milliseconds; status 0 marks the entry unread until NotifyActivity shows it.
    database.db.execSQL("INSERT INTO notify(title,data,ntime,status) VALUES(?,?,?,?)", new Object[]{
        remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(),
        System.currentTimeMillis(), 0});
    database.close();
  }
}
