package app.referral.ui;

import android.view.View;

/**
 * Listener given to the Retry choice when loading earnings reports an error.
 */
public class EarningRetryListener implements View.OnClickListener {

    public EarningRetryListener(EarningFragment.LoadEarningsTask loadUserTask) {

    }

    @Override
    public void onClick(View view) {

    }
}
