/*
 * Passed with "Ok" when SubmitTask's reply reports success; it keeps no task and its click does
 * nothing.
 */
package app.referral.ui;

import android.view.View;

public class DialogOkListener implements android.view.View.OnClickListener
{
    public DialogOkListener(TaskFragment.SubmitTask task)
    {
    }

    @Override
    public void onClick(View v)
    {
    }
}
