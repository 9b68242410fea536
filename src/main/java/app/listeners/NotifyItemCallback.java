/*
 * Implements LinkifyHelper.Listener and keeps the notification adapter, but adds no behavior of
 * its own.
 */
package app.listeners;

import com.almedex.statusearn.activity.NotifyActivity;

import app.ui.LinkifyHelper;

public class NotifyItemCallback implements LinkifyHelper.Listener {

   
    public final NotifyActivity.NotifyAdapter adapter;


    public NotifyItemCallback(NotifyActivity.NotifyAdapter adapter) {
        this.adapter = adapter;
    }

  
    
}
