/*
 * Passed with the cancel string for SubmitTask's null-result dialog; it keeps no task and its
 * click does nothing.
 */
package app.referral.ui;

import android.view.View;

public class DialogCancelListener implements android.view.View.OnClickListener
{
    public DialogCancelListener(TaskFragment.SubmitTask task)
    {
    }

    @Override
    public void onClick(View v)
    {
    }
}
