/*
 * Handles a tap on a plan's redeem button by comparing the user's stored balance with the plan's
 * coin cost. With enough coins it opens RedeemDialog for that plan. Otherwise it builds a dialog
 * object carrying the text "Not Enough Coins", and both listeners given to that dialog do nothing.
 */
package app.referral.ui;

import android.view.View;

import com.almedex.statusearn.R;
import com.almedex.statusearn.other.Constants;

import app.dialogs.RedeemDialog;

public class WithdrawClickListener implements View.OnClickListener {
    public final WalletFragment.WalletAdapter adapter;
    /**
     * Row index fixed when the adapter bound the button.
     */
    public final int position;

    public WithdrawClickListener(WalletFragment.WalletAdapter walletAdapter, int position) {
        this.adapter = walletAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        final int index = this.position;
        // The balance is read as text and parsed on every tap, and a value that is not an integer
        // throws NumberFormatException. The check is inclusive: a balance of 500 opens the redeem
        // dialog for a 500-coin plan, while 499 does not.
        if (Integer.parseInt(Constants.database.getUserField("finalbalance")) >= this.adapter.walletFragment.plans.get(index).coins) {
            WalletFragment walletFragment = this.adapter.walletFragment;
            // Passes the plan's coins, rupees and id in that order.
            new RedeemDialog(walletFragment.context, R.style.PopTheme, walletFragment.plans.get(index).coins, walletFragment.plans.get(index).rupees, walletFragment.plans.get(index).id).show();
            return;
        }
        d.h.a.c_2 materialDialog = new d.h.a.c_2(this.adapter.walletFragment.context, d.h.a.c_2.a.HORIZONTAL);
        materialDialog.f(R.color.colorPrimary);
        materialDialog.h(R.color.colorPrimary);
        materialDialog.c(R.drawable.common_google_signin_btn_icon_dark);
        materialDialog.e(this.adapter.walletFragment.context.getResources().getString(R.string.app_name));
        materialDialog.f.setVisibility(View.VISIBLE);
        materialDialog.f.setText("Not Enough Coins");
        materialDialog.k("OK", new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
            }
        });
        materialDialog.i(android.R.string.cancel, new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
            }
        });
        materialDialog.g();
    }
}
