package app.referral.ui;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the upload labels in step with the pager; only c reacts, a and b ignore their arguments.
 */
public class TaskPageChangeListener implements ViewPager.h_2 {

    public final TaskFragment taskFragment;

    @Override
    public void a(int i, float v, int i1) {

    }

    @Override
    public void b(int i) {

    }

    @Override
    public void c(int i) {
        taskFragment.updateUploadLabels();
    }

    public TaskPageChangeListener(TaskFragment taskFragment) {
        this.taskFragment = taskFragment;
    }
}
