/*
 * Click listener that starts the TaskHistory activity from the given TaskFragment, building the
 * Intent with that fragment's context field.
 */
package app.referral.ui;

import android.content.Intent;
import android.view.View;

import com.almedex.statusearn.activity.TaskHistory;

public class OpenHistoryListener implements View.OnClickListener {

    public final TaskFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(fragment.context, TaskHistory.class));
    }

    public OpenHistoryListener(TaskFragment fragment) {
        this.fragment = fragment;
    }
}
