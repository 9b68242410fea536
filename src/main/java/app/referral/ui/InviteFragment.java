/*
 * Shows the app logo and the user's stored refer code, and shares an install message when the
 * invite view is tapped. onCreateView keeps the context in a public field that ShareClickListener
 * reads when building its text, and sets up the image loader before the logo is displayed.
 */
package app.referral.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.almedex.statusearn.R;
import com.almedex.statusearn.other.Constants;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import app.ui.ImageHelper;

public class InviteFragment extends Fragment {

    //UI
    public ImageView logoImage;
    public TextView inviteButton,referCodeText;
    public Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        context = getContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));

        logoImage = view.findViewById(R.id.invite_logo);
        inviteButton = view.findViewById(R.id.invite_button);
        referCodeText = view.findViewById(R.id.refer_code);

        inviteButton.setOnClickListener(new ShareClickListener(this));

        ImageHelper.getInstance(context).displayResource(R.drawable.ic_logo, logoImage);

        // The code comes from the local user record rather than a network call, so it appears as
        // soon as the view is built.
        referCodeText.setText(Constants.database.getUserField("refercode"));
        return view;
    }
}
