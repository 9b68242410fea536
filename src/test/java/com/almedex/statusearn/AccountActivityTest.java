package com.almedex.statusearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.ui.AppDatabase;

import com.almedex.statusearn.activity.AccountActivity;
import com.almedex.statusearn.activity.DataSelectActivity;
import com.almedex.statusearn.activity.MainActivity;
import com.almedex.statusearn.other.Constants;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountActivityTest extends AppTestBase {

  /** The system's media store, as far as the picker's answer is read: the picked file's path. */
  public static class MediaStoreStandIn extends ContentProvider {
    /**
     * Returned for every query, whatever URI, projection, selection or sort order is passed.
     */
    final String path;
    MediaStoreStandIn(String path) { this.path = path; }
    /**
     * Answers one row with a single _data column holding the path given to the constructor.
     */
    @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
      MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
      cursor.addRow(new Object[]{path});
      return cursor;
    }
    /**
     * The write operations and getType are inert stubs that change nothing.
     */
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
  }

  /** The header logo opens the account screen. */
  static AccountActivity openAccount(MainActivity main) {
    // The logo click only records a start intent; nextStarted checks that it targets
    // AccountActivity, and the activity is then built from that intent.
    main.logoImage.performClick();
    return Robolectric.buildActivity(AccountActivity.class, nextStarted(main, AccountActivity.class)).setup().get();
  }

  /**
   * Returns the newest toast, which is the validation message when a field is missing; a click
   * that shows no toast would return the previous text.
   */
  private static String saveToast(View button) {
    button.performClick();
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void firstPersonalSaveNeedsEachFieldThenStoresTheReplyAndEditsAfter() throws Exception {
    MainActivity main = openMain();
    AccountActivity account = openAccount(main);
    // The name and email fields are prefilled from the user stored at login.
    assertEquals("Ravi Kumar", account.usernameEdit.getText().toString());
    assertEquals("ravi@example.com", account.emailEdit.getText().toString());
    // The picture is checked before any text field.
    assertEquals("Select a Profile Pic", saveToast(account.personalSaveButton));
    // A pick whose provider gives no file path is no picture.
    account.profileIcon.performClick();
    // receiveResult hands the activity RESULT_OK with this URI, as if the picker had returned it.
    shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivity(), Activity.RESULT_OK,
        new Intent().setData(Uri.parse("content://cloud.photos/image/3")));
    assertEquals("Select a Profile Pic", saveToast(account.personalSaveButton));

    // The picker answers with a media URI whose file is a PNG.
    File picture = new File(app.getCacheDir(), "me.png");
    try (InputStream in = getClass().getResourceAsStream("/appserver/images/avatar.png")) {
      Files.copy(in, picture.toPath());
    }
    ShadowContentResolver.registerProviderInternal("media", new MediaStoreStandIn(picture.getPath()));
    account.profileIcon.performClick();
    Intent pick = shadowOf(account).getNextStartedActivity();
    // The profile icon opens an ACTION_PICK intent.
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    shadowOf(account).receiveResult(pick, Activity.RESULT_OK,
        new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    // With a picture accepted, the next missing field is the date of birth.
    assertEquals("Enter Date of Birth", saveToast(account.personalSaveButton));

    account.dobText.performClick();
    DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // Months count from zero here, so month 4 is May, and the field reads 15/5/1990 with no zero
    // padding.
    date.updateDate(1990, 4, 15);
    date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    // Lets work the dialog click posted to the main thread run before the text is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("15/5/1990", account.dobText.getText().toString());
    assertEquals("Enter Address", saveToast(account.personalSaveButton));
    account.address1Edit.setText("12 Park Street");
    // Both address lines share one message, so filling only the first still fails.
    assertEquals("Enter Address", saveToast(account.personalSaveButton));
    account.address2Edit.setText("Near the lake");
    assertEquals("Enter Pin Code", saveToast(account.personalSaveButton));
    account.pincodeEdit.setText("560001");

    // The female choice appears in the database as gender 1.
    account.femaleButton.performClick();
    account.areaText.performClick();
    Intent areaRequest = shadowOf(account).getNextStartedActivity();
    // The picker is built from the intent the area field started; settle lets its delayed load run
    // until four rows are laid out.
    DataSelectActivity picker = Robolectric.buildActivity(DataSelectActivity.class, areaRequest).setup().get();
    settle(() -> picker.recyclerview.getChildCount() == 4);
    // Row 1 is South Ward; the picker's result code and intent are passed back to the account
    // screen as the system would pass them.
    picker.recyclerview.getChildAt(1).performClick();
    shadowOf(account).receiveResult(areaRequest, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    assertEquals("South Ward", account.areaText.getText().toString());

    // The save runs in the background, and the edit button turning visible marks its end.
    account.personalSaveButton.performClick();
    waitFor(() -> account.personalEditButton.getVisibility() == View.VISIBLE);
    AppDatabase db = Constants.database;
    assertEquals("15/5/1990", db.getUserDetail("dob"));
    assertEquals("1", db.getUserDetail("gender"));
    // The four address values are joined with | so that one assertion compares them.
    assertEquals("12 Park Street|Near the lake|560001|South Ward", db.getUserDetail("address_1") + "|"
        + db.getUserDetail("address_2") + "|" + db.getUserDetail("pincode") + "|" + db.getUserDetail("area"));
    String pic = db.getUserDetail("pic");
    // The picture is stored as a URL under /files/profile_user1_ on the test server, with a suffix
    // the test leaves open.
    assertTrue(pic, pic.startsWith(server.baseUrl() + "/files/profile_user1_"));
    // After a save the form fields stay disabled until edit is pressed.
    assertFalse(account.address1Edit.isEnabled());

    // Opened again it shows the stored profile; edit mode saves without a new picture.
    AccountActivity again = openAccount(main);
    assertEquals("15/5/1990", again.dobText.getText().toString());
    assertEquals("560001", again.pincodeEdit.getText().toString());
    // The stored gender is shown by colouring the female label with splash_text_color.
    assertEquals(app.getColor(R.color.splash_text_color), again.femaleText.getCurrentTextColor());
    again.personalEditButton.performClick();
    again.pincodeEdit.setText("560002");
    // Only the pin code changes, and no new picture is picked.
    again.personalSaveButton.performClick();
    waitFor(() -> again.personalEditButton.getVisibility() == View.VISIBLE);
    assertEquals("560002", db.getUserDetail("pincode"));
    // The stored picture URL is unchanged, so the edit saved without another upload.
    assertEquals(pic, db.getUserDetail("pic"));
  }

  @Test
  public void otherDetailsAreCheckedFieldByFieldAndAServerErrorIsShown() {
    AccountActivity account = openAccount(openMain());
    // The personal tab shows first; the other tab swaps the two layouts.
    assertEquals(View.VISIBLE, account.personalLayout.getVisibility());
    account.otherTab.performClick();
    assertEquals(View.GONE, account.personalLayout.getVisibility());
    assertEquals(View.VISIBLE, account.otherLayout.getVisibility());

    // Each missing field has its own message, in the order occupation, income, relationship,
    // education, family members, religion.
    assertEquals("Enter Occupation", saveToast(account.otherSaveButton));
    account.occupationEdit.setText("Teacher");
    assertEquals("Enter Income", saveToast(account.otherSaveButton));
    account.incomeEdit.setText("30000");
    assertEquals("Enter Relationship Status", saveToast(account.otherSaveButton));
    account.relationEdit.setText("Married");
    assertEquals("Enter Education", saveToast(account.otherSaveButton));
    account.educationEdit.setText("Graduate");
    assertEquals("Enter Family Members", saveToast(account.otherSaveButton));
    // A non-numeric family count passes the blank checks; it is the server that rejects it.
    account.familyEdit.setText("four");
    assertEquals("Enter Religion", saveToast(account.otherSaveButton));
    account.religionEdit.setText("Hindu");

    account.otherSaveButton.performClick();
    // The progress dialog closing marks the request done, and the server's message is in the last
    // dialog shown.
    waitFor(() -> !account.progressDialog.isShowing());
    assertTrue(lastDialogTexts().contains("Family members must be a number"));
    // The rejected save stores nothing, so occupation is still empty.
    assertEquals("", Constants.database.getOtherDetail("occupation"));

    account.familyEdit.setText("4");
    account.otherSaveButton.performClick();
    waitFor(() -> account.otherEditButton.getVisibility() == View.VISIBLE);
    AppDatabase db = Constants.database;
    assertEquals("Teacher|30000|Married|Graduate|4|Hindu", db.getOtherDetail("occupation") + "|"
        + db.getOtherDetail("income") + "|" + db.getOtherDetail("relation") + "|" + db.getOtherDetail("education")
        + "|" + db.getOtherDetail("family") + "|" + db.getOtherDetail("religion"));
    // After a successful save the fields are disabled, as on the personal tab.
    assertFalse(account.religionEdit.isEnabled());
  }
}
