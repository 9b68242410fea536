package app.referral.ui;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the upload labels in step with the pager; only onPageSelected does anything.
 */
public class TaskPageChangeListener implements ViewPager.OnPageChangeListener {

    public final TaskFragment taskFragment;

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {
        taskFragment.updateUploadLabels();
    }

    public TaskPageChangeListener(TaskFragment taskFragment) {
        this.taskFragment = taskFragment;
    }
}
