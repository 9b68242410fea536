/*
 * Builds a plain-text send intent from the app name and the store page link for this app's
 * package, and lets the user choose the app that sends it.
 */
package app.referral.ui;

import android.content.Intent;
import android.view.View;

import com.almedex.statusearn.R;

public class ShareClickListener implements View.OnClickListener {

    public final InviteFragment fragment;

    public ShareClickListener(InviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String shareBody = fragment.getResources().getString(R.string.app_name);
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
        // Example: with app name A and package p, the subject is A and the text is A, a blank
        // line, then "Install Now : " followed by the store link ending in id=p.
        String shareSub = fragment.context.getResources().getString(R.string.app_name) + "\n\nInstall Now : ";
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareSub + "https://play.google.com/store/apps/details?id=" + fragment.context.getPackageName());
        fragment.startActivity(Intent.createChooser(sharingIntent, "choose one"));
    }
}
