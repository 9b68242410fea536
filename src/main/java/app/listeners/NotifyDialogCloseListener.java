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
        // Tells the adapter its data changed, so the list is bound again.
        adapter.notifyDataSetChanged();
    }
}
