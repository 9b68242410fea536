/*
 * Starts the upload for the pager's current task once a file path has been picked. A task with an
 * empty fileUrl goes straight to the path check. A task that already has a fileUrl needs Yes
 * first, and No leaves everything as it is. The tasks and uploads lists are both read at the
 * current page index, so each needs an entry for every page.
 */
package app.referral.ui;

import android.text.TextUtils;
import android.view.View;

import com.almedex.statusearn.R;
import com.almedex.statusearn.other.Constants;

import d.h.a.c_2;

public class UploadTaskListener implements View.OnClickListener {

    public final TaskFragment taskFragment;

    @Override
    public void onClick(View view) {

        // equalsIgnoreCase("") matches only the empty string, so this branch is the
        // not-yet-submitted case.
        if (taskFragment.tasks.get(taskFragment.viewPager.getCurrentItem()).fileUrl.equalsIgnoreCase("")) {
            // An empty or null upload path means nothing has been picked yet, so a toast is shown
            // instead of submitting.
            if (!TextUtils.isEmpty(taskFragment.uploads.get(taskFragment.viewPager.getCurrentItem()).path)) {
                taskFragment.startUpload();
            } else {
                Constants.showErrorToast(taskFragment.context, "Plz Select a Screenshot or Video");
            }
        }else{
            // For a task that already has a file, the builder gets the re-submit prompt and the
            // Yes and No listeners; nothing is uploaded until Yes is clicked.
            c_2 builder = new c_2(taskFragment.context, c_2.a.HORIZONTAL);
            builder.f(R.color.colorPrimary);
            builder.h(R.color.colorPrimary);
            builder.c(R.drawable.ic_logo);
            builder.e(taskFragment.context.getResources().getString(R.string.app_name));
            builder.f.setVisibility(View.VISIBLE);
            builder.f.setText("Are you Sure to submit task again ?");
            // Confirming repeats the empty-path check, reading the page current at click time.
            builder.k("Yes", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(taskFragment.uploads.get(taskFragment.viewPager.getCurrentItem()).path)) {
                        taskFragment.startUpload();
                    } else {
                        Constants.showErrorToast(taskFragment.context, "Plz Select a Screenshot or Video");
                    }
                }
            });
            // No does nothing, leaving the earlier submission and the picked path untouched.
            builder.j("No", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            builder.g();
        }
    }

    public UploadTaskListener(TaskFragment taskFragment) {
        this.taskFragment = taskFragment;
    }
}
