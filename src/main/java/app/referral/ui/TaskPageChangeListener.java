package app.referral.ui;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the upload labels in step with the pager; only onPageSelected does anything.
 */
public class TaskPageChangeListener implements ViewPager.OnPageChangeListener {

    public final TaskFragment taskFragment;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        taskFragment.updateUploadLabels();
    }

    public TaskPageChangeListener(TaskFragment taskFragment) {
        this.taskFragment = taskFragment;
    }
}
