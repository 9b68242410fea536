package app.referral.ui;

import android.view.View;

/**
 * Listener given to the Retry choice when loading earnings reports an error.
 */
public class EarningRetryListener implements View.OnClickListener {

    public final EarningFragment.LoadEarningsTask task;

    public EarningRetryListener(EarningFragment.LoadEarningsTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        // Starts a new task on the owning fragment; the finished one cannot run again.
        task.fragment.new LoadEarningsTask().execute();
    }
}
