/*
 * Runnable that reloads the task history by starting a new FetchHistoryTask on the held activity
 * with an empty argument array.
 */
package app.listeners;

import com.almedex.statusearn.activity.TaskHistory;

public class TaskHistoryRefreshRunnable implements Runnable {

    public final TaskHistory activity;

    public TaskHistoryRefreshRunnable(TaskHistory activity) {

        this.activity = activity;

    }

    @Override
    public void run() {
        activity.new FetchHistoryTask().execute(new String[0]);
    }
}
