/*
 * Retries a withdrawal by starting a new WithdrawTask on the same redeem dialog, since the
 * finished task cannot be executed again.
 */
package app.dialogs;

import android.view.View;

public class WithdrawRetryClickListener implements View.OnClickListener {

    public final RedeemDialog.WithdrawTask task;

    public WithdrawRetryClickListener(RedeemDialog.WithdrawTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.redeemDialog.new WithdrawTask().execute();
    }
}
