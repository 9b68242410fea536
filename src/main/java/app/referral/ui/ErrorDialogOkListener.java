/*
 * Passed with "Ok" when the server reply carries a nonzero error code; it keeps no task and
 * ignores clicks.
 */
package app.referral.ui;

import android.view.View;

public class ErrorDialogOkListener implements android.view.View.OnClickListener
{
    public ErrorDialogOkListener(TaskFragment.SubmitTask task)
    {
    }

    @Override
    public void onClick(View v)
    {
    }
}
