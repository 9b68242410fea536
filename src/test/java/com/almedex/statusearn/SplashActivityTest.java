package com.almedex.statusearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.ui.AppDatabase;

import com.almedex.statusearn.activity.MainActivity;
import com.almedex.statusearn.activity.SplashActivity;
import com.almedex.statusearn.other.Constants;

import org.junit.Test;

public class SplashActivityTest extends AppTestBase {

  @Test
  public void startShowsButtonOnceAllPermissionsAreGranted() {
    SplashActivity splash = startSplash();
    assertEquals(View.VISIBLE, splash.startButton.getVisibility());
    assertEquals(server.baseUrl() + "/0", Constants.urls.get(0));
  }

  @Test
  public void loginSyncStoresServerDataAndOpensMain() {
    MainActivity main = openMain();
    AppDatabase db = Constants.encryptor;
    assertEquals("1200", db.getUserField("finalbalance"));
    assertEquals("1200", main.coinsText.getText().toString());
  }
}
