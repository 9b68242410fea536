/*
 * Starts the dashboard image download when the button is tapped, showing the loading dialog first.
 */
package app.referral.ui;

import android.view.View;

public class DownloadClickListener implements View.OnClickListener {
    public final DashboardFragment fragment;

    public DownloadClickListener(DashboardFragment dashboardFragment) {
        this.fragment = dashboardFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // With no tasks loaded there is no page to download, so the tap does nothing.
        if (this.fragment.tasks.size() > 0) {
            this.fragment.loadingDialog.show();
            this.fragment.new DownloadImageTask().execute(new String[0]);
        }
    }
}
