package app.referral.ui;

import android.view.View;

/**
 * Listener given to the Retry choice when loading the network reports an error.
 */
public class NetworkRetryListener implements View.OnClickListener {

    public final NetworkFragment.LoadNetworkTask task;

    public NetworkRetryListener(NetworkFragment.LoadNetworkTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        // Starts a new task on the owning fragment; the finished one cannot run again.
        task.fragment.new LoadNetworkTask().execute();
    }
}
