/*
 * Click listener whose constructor ignores its argument and whose onClick does nothing.
 */
package app.referral.ui;

import android.view.View;

public class NoopClickListener implements View.OnClickListener {
    public NoopClickListener(TaskFragment.ListenerHost listenerHost) {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }
}
