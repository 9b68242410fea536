/*
 * Reports a failed video upload on the UI thread. SubmitTask posts it through runOnUiThread, and
 * run shows the exception text as an error toast in the fragment's context, then logs it under
 * TaskFragment's tag.
 */
package app.referral.ui;

import android.util.Log;

import com.almedex.statusearn.other.Constants;

public class ShowErrorRunnable implements java.lang.Runnable
{
    public final TaskFragment.SubmitTask task;
    public final Exception e;

    public ShowErrorRunnable(TaskFragment.SubmitTask task, Exception e)
    {
        this.task = task;
        this.e = e;
    }

    @Override
    public void run()
    {
        Constants.showErrorToast(task.getFragment().context, e.toString());
        Log.e(TaskFragment.LOG_TAG, e.toString());
    }
}
