/*
 * Runnable that executes a new LoadEarningsTask on the held EarningFragment each time run is
 * called.
 */
package app.referral.ui;

public class StartDownloadRunnable implements Runnable {
    public final EarningFragment fragment;

    public StartDownloadRunnable(EarningFragment earningFragment) {
        this.fragment = earningFragment;
    }

    @Override
    public void run() {
        this.fragment.new LoadEarningsTask().execute(new String[0]);
    }
}
