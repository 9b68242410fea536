/*
 * Passed with the cancel string when the server reply carries a nonzero error code; it keeps no
 * task and ignores clicks.
 */
package app.referral.ui;

import android.view.View;

public class ErrorDialogCancelListener implements android.view.View.OnClickListener
{
    public ErrorDialogCancelListener(TaskFragment.SubmitTask task)
    {
    }

    @Override
    public void onClick(View v)
    {
    }
}
