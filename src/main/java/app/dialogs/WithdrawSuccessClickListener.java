/*
 * Used for both buttons of the success result. It passes a success message and the dialog's
 * context to w.A, then dismisses the redeem dialog reached through the held task.
 */
package app.dialogs;

import android.view.View;
import android.widget.Toast;

import d.d.b.b.g.a.w;

public class WithdrawSuccessClickListener implements View.OnClickListener {

    public final RedeemDialog.WithdrawTask task;

    public WithdrawSuccessClickListener(RedeemDialog.WithdrawTask task) {

        this.task = task;

    }

    @Override
    public void onClick(View v) {
        w.A(task.redeemDialog.context, "Withdrawl Successfull", Toast.LENGTH_LONG, 1);
        task.redeemDialog.dismiss();
    }
}
