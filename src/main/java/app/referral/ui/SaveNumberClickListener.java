/*
 * Each click builds a three-step contacts batch: a raw contact, a structured-name row holding
 * fragment.appName, and a mobile phone row holding fragment.phoneNumber. The batch is applied in
 * one applyBatch call through the fragment's context, which lets the two data rows refer to the
 * raw contact the same batch creates. A toast follows either way: an info toast when the call
 * returns, or, on a RemoteException or OperationApplicationException, a logged error and an error
 * toast.
 */
package app.referral.ui;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.View;

import com.almedex.statusearn.other.Constants;

import java.util.ArrayList;

/**
 * Saves the fragment's appName and phoneNumber as a new phone contact, then says so in a toast.
 */
public class SaveNumberClickListener implements View.OnClickListener {

    /**
     * The fragment's appName, phoneNumber and context are read inside onClick, so each save uses
     * the values the fragment holds at click time, not at construction.
     */
    public final SaveNumberFragment fragment;

    public SaveNumberClickListener(SaveNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // A raw contact on no account, then its name and number rows, which point at it through
        // the index of the first operation.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // Both data rows depend on the raw-contact insert staying at index 0; moving it would fill
        // RAW_CONTACT_ID from another operation's result.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, fragment.appName)
                .build());
        // TYPE_MOBILE files the number under the mobile label of the new contact.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, fragment.phoneNumber)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());
        // The info toast is reached only when applyBatch returns without throwing.
        try {
            fragment.context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            Constants.showInfoToast(fragment.context, "Number Saved as " + fragment.appName);
        } catch (RemoteException | OperationApplicationException e) {
            // The exception text goes only to the log under this class's name, and the user sees
            // the generic message.
            Constants.logError(SaveNumberClickListener.class.getName(), e.toString());
            Constants.showErrorToast(fragment.context, "Number Not Saved");
        }
    }
}
