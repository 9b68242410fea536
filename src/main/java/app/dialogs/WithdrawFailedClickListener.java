/*
 * Click listener that reaches the redeem dialog through the task it holds. It passes that dialog's
 * context and a failure message to w.A, then dismisses the dialog.
 */
package app.dialogs;

import android.view.View;
import android.widget.Toast;

import d.d.b.b.g.a.w;

public class WithdrawFailedClickListener implements View.OnClickListener {

    public final RedeemDialog.WithdrawTask task;

    public WithdrawFailedClickListener(RedeemDialog.WithdrawTask task) {

        this.task = task;

    }

    @Override
    public void onClick(View v) {
        // Says the withdrawal failed; the redeem dialog still closes.
        w.A(task.redeemDialog.context, "Withdrawl Failed", Toast.LENGTH_LONG, 1);
        task.redeemDialog.dismiss();
    }
}
