package app.referral.ui;

import android.view.View;

/**
 * Listener given to the Retry choice when loading the network reports an error.
 */
public class NetworkRetryListener implements View.OnClickListener {

    public NetworkRetryListener(NetworkFragment.LoadNetworkTask loadUserTask) {

    }

    @Override
    public void onClick(View view) {

    }
}
