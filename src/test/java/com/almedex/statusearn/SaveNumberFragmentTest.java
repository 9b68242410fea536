/*
 * Opens the save-number screen, presses its button and checks the contacts batch it sends. The
 * batch is a raw contact insert followed by a name row and a phone row that both point back to
 * that insert.
 */
package com.almedex.statusearn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import app.referral.ui.SaveNumberFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SaveNumberFragmentTest extends AppTestBase {

  @Test
  public void saveNumberAddsTheContact() {
    SaveNumberFragment screen = (SaveNumberFragment) clickDrawerItem(openMain(), R.string.nav_save_number);
    screen.saveNumberButton.performClick();

    // Robolectric has no contacts provider: it keeps the batch sent to the authority.
    List<ContentProviderOperation> batch = shadowOf(app.getContentResolver())
        .getContentProviderOperations(ContactsContract.AUTHORITY);
    assertEquals(3, batch.size());
    assertEquals(RawContacts.CONTENT_URI, batch.get(0).getUri());
    // A result for operation 0 whose URI ends in id 7 lets the back references below resolve.
    ContentProviderResult[] rawContact = { new ContentProviderResult(ContentUris.withAppendedId(RawContacts.CONTENT_URI, 7)) };
    // Passing index 1 allows back references to operation 0; resolving fills RAW_CONTACT_ID from
    // result 0's URI.
    ContentValues name = batch.get(1).resolveValueBackReferences(rawContact, 1);
    ContentValues phone = batch.get(2).resolveValueBackReferences(rawContact, 1);
    assertEquals(Data.CONTENT_URI, batch.get(1).getUri());
    assertEquals(Data.CONTENT_URI, batch.get(2).getUri());
    // Both data rows reading 7 shows they reference the first operation rather than a fixed id.
    assertEquals(7L, (long) name.getAsLong(Data.RAW_CONTACT_ID));
    assertEquals(StructuredName.CONTENT_ITEM_TYPE, name.getAsString(Data.MIMETYPE));
    assertEquals("Whatsearn", name.getAsString(StructuredName.DISPLAY_NAME));
    assertEquals(7L, (long) phone.getAsLong(Data.RAW_CONTACT_ID));
    assertEquals(Phone.CONTENT_ITEM_TYPE, phone.getAsString(Data.MIMETYPE));
    assertEquals("1234567890", phone.getAsString(Phone.NUMBER));
    // The toast confirms the save under the same display name that the name row carries.
    assertEquals("Number Saved as Whatsearn", ShadowToast.getTextOfLatestToast());
  }
}
