/*
 * Switches the current page's upload between type 0 and type 1, keeping its path, then refreshes
 * the labels. Type 0 becomes 1, and any other type, 1 or 2 alike, becomes 0; a new TaskItem
 * replaces the old entry.
 */
package app.referral.ui;

import android.view.View;

import app.model.TaskItem;

public class ToggleTypeListener implements View.OnClickListener {

    public final TaskFragment taskFragment;

    @Override
    public void onClick(View view) {
        if (taskFragment.uploads.get(taskFragment.viewPager.getCurrentItem()).type == 0) {
            taskFragment.uploads.set(taskFragment.viewPager.getCurrentItem(), new TaskItem(1, taskFragment.uploads.get(taskFragment.viewPager.getCurrentItem()).path));
        } else {
            taskFragment.uploads.set(taskFragment.viewPager.getCurrentItem(), new TaskItem(0, taskFragment.uploads.get(taskFragment.viewPager.getCurrentItem()).path));
        }
        taskFragment.updateUploadLabels();
    }

    public ToggleTypeListener(TaskFragment taskFragment) {
        this.taskFragment = taskFragment;
    }
}
