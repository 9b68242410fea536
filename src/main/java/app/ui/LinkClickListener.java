/*
 * Handles a click on a linkified TextView using what the shared LinkMovement recorded for the last
 * tap. If a link was opened there, it starts a VIEW intent for that URL from the context reached
 * through the callback; otherwise it only logs.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import app.listeners.NotifyItemCallback;

public final class LinkClickListener implements View.OnClickListener {
    public final LinkifyHelper.Listener callback;
    public final LinkifyHelper.LinkMovement movement;

    public LinkClickListener(LinkifyHelper.LinkMovement movement, LinkifyHelper.Listener callback) {
        this.movement = movement;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (this.movement.handled) {
            // The callback must be a NotifyItemCallback; any other Listener makes this cast throw
            // ClassCastException.
            NotifyItemCallback itemCallback = (NotifyItemCallback) this.callback;
            String url = this.movement.url;
            try {
                itemCallback.adapter.activity.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // No app on the device views this URL.
                Log.i("Log", e.toString());
            }
        } else {
            Log.i("Log", "Log");
        }
    }
}
