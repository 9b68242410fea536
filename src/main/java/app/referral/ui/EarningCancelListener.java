/*
 * Click listener that takes a LoadEarningsTask, keeps nothing from it, and does nothing on click.
 */
package app.referral.ui;

import android.view.View;

public class EarningCancelListener implements View.OnClickListener {

    public EarningCancelListener(EarningFragment.LoadEarningsTask task) {

    }

    @Override
    public void onClick(View view) {

    }
}
