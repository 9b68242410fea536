/*
 * Deletes one notification when its delete control is tapped. The stored position picks the item
 * in the activity's list, that id's row is removed from the notify table, and the list and empty
 * state are refreshed.
 */
package app.listeners;

import android.view.View;

import com.almedex.statusearn.activity.NotifyActivity;
import com.almedex.statusearn.other.Constants;

import app.ui.AppDatabase;

public class NotifyDeleteListener implements View.OnClickListener {

  
    public final NotifyActivity.NotifyAdapter adapter;
     /**
      * Fixed when the listener is made; it must still match the list index at click time, since
      * each removal shifts the later entries.
      */
     public final int position;

     public NotifyDeleteListener(NotifyActivity.NotifyAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AppDatabase database = Constants.database;
        int id = adapter.activity.notifications.get(position).id;
        database.openDatabase();
        // Remove the stored notification, then the list entry
        database.db.execSQL("delete from notify where id=" + id);
        adapter.activity.notifications.remove(position);
        adapter.notifyDataSetChanged();
        adapter.activity.updateEmptyState();
    }
}
