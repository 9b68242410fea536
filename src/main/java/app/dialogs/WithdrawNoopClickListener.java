/*
 * Ignores clicks and keeps nothing from the task it is given; RedeemDialog uses it for the failure
 * result's cancel button.
 */
package app.dialogs;

import android.view.View;

public class WithdrawNoopClickListener implements View.OnClickListener {

    public WithdrawNoopClickListener(RedeemDialog.WithdrawTask task) {

    }

    @Override
    public void onClick(View v) {

    }
}
