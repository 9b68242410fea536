/*
 * Shows the users in the stored user's network as a two-column grid of names. onCreateView builds
 * the grid, hides both it and the no-records image, and starts LoadNetworkTask 200 ms later. The
 * task posts the encoded user id in the background, then on the UI thread appends one Tag per
 * returned user to the shared users list and refreshes the adapter. The adapter reads users and
 * context directly from the fragment. A non-zero server error code makes a builder with Retry and
 * cancel listeners, each wrapping the task.
 */
package app.referral.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.LoaderDialog;
import app.model.Tag;
import app.ui.HttpHelper;
import app.ui.ImageHelper;
import app.util.CommonUtils;

import com.almedex.statusearn.R;
import com.almedex.statusearn.other.Constants;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import d.h.a.c_2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkFragment extends Fragment {

    public Context context;
    public static final String TAG = NetworkFragment.class.getName();

    public NetworkAdapter adapter;

    public RecyclerView recyclerView;
    /**
     * Filled only by LoadNetworkTask and cleared in onCreateView, so a rebuilt view starts empty
     * instead of showing earlier entries twice.
     */
    public ArrayList<Tag> users = new ArrayList<>();
    public ImageView noRecordsImage;

    //Progress Dialog
    public LoaderDialog progressDialog;

    public class NetworkAdapter extends RecyclerView.Adapter<NetworkAdapter.NetworkViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull NetworkViewHolder holder, final int position) {
            // Only the name of each entry is shown.
            holder.nameText.setText(users.get(position).username);
        }

        @NonNull
        @Override
        public NetworkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Relies on the context field, which onCreateView sets before this adapter is created.
            return new NetworkViewHolder(LayoutInflater.from(context).inflate(R.layout.item_network, parent, false));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        public class NetworkViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;


            public NetworkViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.network_name);


            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_network, container, false);
        context = getContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));

        progressDialog = new LoaderDialog(context, "Loading Plz Wait");

        recyclerView = view.findViewById(R.id.network_recycle);
        noRecordsImage = view.findViewById(R.id.norecords);
        ImageHelper.getInstance(context).displayResource(R.drawable.norecords, noRecordsImage);

        // The list outlives the view; clearing it keeps a second load from adding to rows of the
        // first.
        users.clear();

        // Two columns: entry i sits in row i/2, column i%2, so the entry at index 4 starts the
        // third row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new NetworkAdapter();
        recyclerView.setAdapter(adapter);
        noRecordsImage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        // Posted to a Handler on the UI thread, so the task starts 200 ms later, after this view
        // is returned; execute must be called on the UI thread.
        new android.os.Handler().postDelayed(() -> new LoadNetworkTask().execute(), 200);
        return view;
    }

    public class LoadNetworkTask extends AsyncTask<String, Void, String> {
        // Owning fragment, reached by the retry click listener
        public final NetworkFragment fragment = NetworkFragment.this;
        @Override
        public String doInBackground(String... strings) {
            HttpHelper helpers = new HttpHelper();

            ArrayList params = new ArrayList<>();
            params.add(Constants.encode(Constants.database.getUserField("userid")));
            // The String returned here, possibly null, is passed by AsyncTask to onPostExecute on
            // the UI thread.
            return CommonUtils.resolveListItem(Constants.urls, 4, helpers, "POST", params);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Called on the UI thread before doInBackground, so the network settings are loaded
            // before the request runs.
            Constants.loadNetworkParams();
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closed first so it also goes away for null or malformed responses.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if(s!=null)
            {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    // Expected shape: {"errorResult":[{"errorcode":0}],"users":[...]}; only the
                    // first errorResult entry is checked.
                    JSONObject errorResult = jsonObject.getJSONArray("errorResult").getJSONObject(0);
                    if (errorResult.getInt("errorcode") == 0) {
                        JSONArray jArr = jsonObject.getJSONArray("users");
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject jobject = jArr.getJSONObject(i);
                            // Each entry needs userid as an int plus username and emailid; a
                            // missing emailid still throws JSONException even though only the name
                            // is shown, leaving earlier entries added but the adapter not
                            // notified.
                            users.add(new Tag(jobject.getInt("userid"),jobject.getString("username"),jobject.getString("emailid")));
                        }
                        adapter.notifyDataSetChanged();
                        // An empty users array shows the no-records image instead of the grid.
                        if (users.size() > 0) {
                            noRecordsImage.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noRecordsImage.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // This branch adds no entries, so a retry that then succeeds does not
                        // duplicate any; errormsg from the server goes to the builder.
                        c_2 builder = new c_2(context, c_2.a.HORIZONTAL);
                        builder.f(R.color.colorPrimary);
                        builder.h(R.color.colorPrimary);
                        builder.c(R.drawable.common_google_signin_btn_icon_dark);
                        builder.e(context.getResources().getString(R.string.app_name));
                        builder.d(errorResult.getString("errormsg"));
                        builder.k("Retry", new NetworkRetryListener(this));
                        builder.i(android.R.string.cancel, new NetworkCancelListener(this));
                        builder.g();
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged; both views stay hidden.
                    Constants.logError(TAG, e.toString());
                }
            }
            else
            {
                // A null response is only logged, and both views stay hidden.
                Constants.logError(TAG, "Login Failed");
            }

        }

    }
}
