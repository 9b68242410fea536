/*
 * Checks the area picker that the account screen's area field opens. It lists the areas stored at
 * login under a Select Area heading. A tap on a row finishes it with RESULT_OK and the area's name
 * and id as extras, and the back icon finishes it with RESULT_CANCELED.
 */
package com.almedex.statusearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.almedex.statusearn.activity.AccountActivity;
import com.almedex.statusearn.activity.DataSelectActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DataSelectActivityTest extends AppTestBase {

  @Test
  public void storedAreasAreListedATapReturnsItAndBackCancels() {
    // The account screen's area field opens the picker; login stored the server's areas.
    AccountActivity account = AccountActivityTest.openAccount(openMain());
    account.areaText.performClick();
    Intent request = nextStarted(account, DataSelectActivity.class);
    DataSelectActivity picker = Robolectric.buildActivity(DataSelectActivity.class, request).setup().get();
    settle(() -> picker.recyclerview.getChildCount() == 4);
    assertEquals(Arrays.asList("Select Area", "North Ward", "South Ward", "Market Road", "Lake View"),
        texts(picker.getWindow().getDecorView()).subList(1, 6));

    picker.recyclerview.getChildAt(2).performClick();
    assertTrue(picker.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    assertEquals("Market Road", shadowOf(picker).getResultIntent().getStringExtra("area"));
    // Row 2, Market Road, carries area id 3.
    assertEquals(3, shadowOf(picker).getResultIntent().getIntExtra("areaid", 0));

    // A second picker is built from the same request only to test back.
    DataSelectActivity back = Robolectric.buildActivity(DataSelectActivity.class, request).setup().get();
    back.backicon.performClick();
    assertTrue(back.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
  }
}
