/*
 * Click listener that takes a LoadNetworkTask, keeps nothing from it, and does nothing on click.
 */
package app.referral.ui;

import android.view.View;

public class NetworkCancelListener implements View.OnClickListener {

    public NetworkCancelListener(NetworkFragment.LoadNetworkTask task) {

    }

    @Override
    public void onClick(View view) {

    }
}
