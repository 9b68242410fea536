/*
 * Shows the app logo and a save-number view whose clicks go to a SaveNumberClickListener that is
 * given this fragment. onCreateView stores the context in a public field and sets up the image
 * loader before the logo is displayed.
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

import app.ui.ImageHelper;

import com.almedex.statusearn.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;


public class SaveNumberFragment extends Fragment {

    //UI
    public ImageView logoImage;
    public TextView saveNumberButton;
    public Context context;


    /**
     * Public and non-final, so any code holding the fragment can read or replace these values.
     */
    public String appName = "Whatsearn";
    public String phoneNumber = "1234567890";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save_number, container, false);
        context = getContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));

        logoImage = view.findViewById(R.id.lnumber_logo);
        saveNumberButton = view.findViewById(R.id.save_number_button);


        saveNumberButton.setOnClickListener(new SaveNumberClickListener(this));


        ImageHelper.getInstance(context).displayResource(R.drawable.ic_logo, logoImage);

        return view;
    }

    /**
     * Empty public no-argument constructor, which the framework needs in order to recreate the
     * fragment.
     */
    public SaveNumberFragment() {
    }
}
