/*
 * Covers the notification list. Messages arrive through the messaging service and are stored
 * locally, and NotifyActivity lists them newest first. push builds the service with a title and
 * body intent and runs one start command. openNotify waits until either the list is empty with its
 * image shown, or a row is bound for each loaded notification. Showing the list marks stored
 * messages read, and a row's icon changes from "new" to delete, so a tap's effect depends on
 * whether the row was unread when bound.
 */
package com.almedex.statusearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.almedex.statusearn.activity.MainActivity;
import com.almedex.statusearn.activity.NotifyActivity;
import com.almedex.statusearn.other.Constants;
import com.almedex.statusearn.other.MessagingService;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotifyActivityTest extends AppTestBase {

  /** A push message as the system delivers it to the app's messaging service. */
  private void push(String title, String body) {
    Intent message = new Intent(app, MessagingService.class).putExtra("title", title).putExtra("body", body);
    // create, startCommand and destroy run the service's lifecycle once, as a single delivered
    // message would.
    Robolectric.buildService(MessagingService.class, message).create().startCommand(0, 1).destroy();
  }

  private NotifyActivity openNotify(Intent intent) {
    NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, intent).setup().get();
    // && binds before ||: either the empty image shows, or there is at least one notification and
    // each has a row.
    settle(() -> notify.noNotifyImage.getVisibility() == View.VISIBLE
        || notify.notifyRecycler.getChildCount() == notify.notifications.size() && notify.notifications.size() > 0);
    return notify;
  }

  private static View icon(NotifyActivity notify, int row) {
    return notify.notifyRecycler.getChildAt(row).findViewById(R.id.new_notify);
  }

  @Test
  public void pushedMessagesAreListedNewestFirstMarkedReadAndTheirLinksOpen() {
    push("Welcome", "Thanks for joining");
    push("Offer", "https://example.com/offer is open today");
    MainActivity main = openMain();
    clickDrawerItem(main, R.string.nav_notify);
    NotifyActivity notify = openNotify(nextStarted(main, NotifyActivity.class));

    assertEquals(Arrays.asList("Offer", "https://example.com/offer is open today", "Welcome", "Thanks for joining"),
        texts(notify.notifyRecycler));
    assertEquals(View.GONE, notify.noNotifyImage.getVisibility());
    // Rows with status=0 are unread, and none remain once the list has been shown.
    assertEquals(0, DatabaseUtils.queryNumEntries(Constants.database.db, "notify", "status=0"));

    // The user taps the link that begins the newest message's text.
    TextView detail = notify.notifyRecycler.getChildAt(0).findViewById(R.id.notify_detail);
    // One pixel inside the text's padding lands on its first character, where the link begins.
    float x = detail.getTotalPaddingLeft() + 1;
    float y = detail.getTotalPaddingTop() + 1;
    tap(detail, x, y);
    Intent view = shadowOf(notify).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("https://example.com/offer", view.getDataString());
    // Only one activity starts for the one tap.
    assertNull(shadowOf(notify).getNextStartedActivity());

    // On a device with no app that views links, the tap opens nothing and the screen stays.
    shadowOf(app).checkActivities(true);
    tap(detail, x, y);
    assertNull(shadowOf(notify).getNextStartedActivity());
  }

  private static void tap(View view, float x, float y) {
    // Down at 0 ms and up at 10 ms make a short tap, which counts as a click.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    // Idling runs whatever the tap posted to the main looper.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void newIconRefreshesToDeleteAndDeletingTheLastShowsTheEmptyImage() {
    startSplash();
    Intent intent = new Intent(app, NotifyActivity.class);
    // Opened before any push, the list shows its empty image.
    assertEquals(View.VISIBLE, openNotify(intent).noNotifyImage.getVisibility());

    push("First", "one");
    push("Second", "two");
    NotifyActivity notify = openNotify(intent);
    // A tap on the "new" icon rebinds the row as read, so the icon then deletes it.
    icon(notify, 0).performClick();
    // A condition that is already true just lets the rebind run before the second click.
    settle(() -> true);
    icon(notify, 0).performClick();
    settle(() -> notify.notifyRecycler.getChildCount() == 1);
    assertEquals(Arrays.asList("First", "one"), texts(notify.notifyRecycler));
    // Row 0 was the newest message, Second, and deleting it also removes it from the notify table.
    assertEquals(0, DatabaseUtils.queryNumEntries(Constants.database.db, "notify", "title='Second'"));

    // The other row was read when first shown, so its icon deletes at once.
    icon(notify, 0).performClick();
    settle(() -> notify.noNotifyImage.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, notify.notifyRecycler.getVisibility());
    assertEquals(0, notify.notifications.size());
  }
}
