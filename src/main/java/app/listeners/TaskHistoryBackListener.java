/*
 * Back button handler for the task history screen; a click does the same as the system back key
 * through onBackPressed.
 */
package app.listeners;

import android.view.View;

import com.almedex.statusearn.activity.TaskHistory;

public class TaskHistoryBackListener implements View.OnClickListener {

    public final TaskHistory activity;

    public TaskHistoryBackListener(TaskHistory activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
