/*
 * Picks an image or a video for the upload on the pager's current page. The page index is used for
 * both taskFragment.tasks and taskFragment.uploads, so each list needs an entry for every page.
 * Upload type 0 picks an image; any other type picks a video.
 */
package app.referral.ui;

import android.view.View;

import com.almedex.statusearn.R;

import d.h.a.c_2;

public class SubmitTaskListener implements View.OnClickListener {

    public final TaskFragment taskFragment;

    @Override
    public void onClick(View view) {
        if (taskFragment.tasks.get(taskFragment.viewPager.getCurrentItem()).fileUrl.equalsIgnoreCase("")) {
            if (taskFragment.uploads.get(taskFragment.viewPager.getCurrentItem()).type == 0) {
                taskFragment.pickImage();
            } else {
                taskFragment.pickVideo();
            }
        }else{
            // A task whose fileUrl is not empty has already been submitted, so picking waits for
            // Yes, which rereads the current page when clicked; No does nothing.
            c_2 builder = new c_2(taskFragment.context, c_2.a.HORIZONTAL);
            builder.f(R.color.colorPrimary);
            builder.h(R.color.colorPrimary);
            builder.c(R.drawable.ic_logo);
            builder.e(taskFragment.context.getResources().getString(R.string.app_name));
            builder.f.setVisibility(View.VISIBLE);
            builder.f.setText("Are you Sure to submit task again ?");
            builder.k("Yes", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (taskFragment.uploads.get(taskFragment.viewPager.getCurrentItem()).type == 0) {
                        taskFragment.pickImage();
                    } else {
                        taskFragment.pickVideo();
                    }
                }
            });
            builder.j("No", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            builder.g();
        }
    }

    public SubmitTaskListener(TaskFragment taskFragment) {
        this.taskFragment = taskFragment;
    }
}
