package app.listeners;

import android.view.View;

import com.almedex.statusearn.activity.NotifyActivity;

public class NotifyDialogCloseListener implements View.OnClickListener {

    public final NotifyActivity.NotifyAdapter adapter;

    public NotifyDialogCloseListener(NotifyActivity.NotifyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Acts on the adapter's current alertDialog, so that dialog must be set before clicks
        // arrive.
        adapter.alertDialog.a();
    }
}
