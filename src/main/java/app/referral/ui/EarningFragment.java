/*
 * Shows the stored user's earnings as a vertical list of date, task coins and level coins.
 * onCreateView builds the list, hides both the list and the no-records image, and after 200 ms
 * hands the fragment to a StartDownloadRunnable. LoadEarningsTask posts the user id in the
 * background, then on the UI thread appends rows to the shared earnings list and refreshes the
 * adapter. The adapter reads earnings and context straight from the fragment, so both must be set
 * before it binds. A non-zero server error code makes a builder with Retry and cancel listeners,
 * each wrapping the task.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.LoaderDialog;
import app.model.EarningItem;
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

public class EarningFragment extends Fragment {

    public Context context;
    public static final String TAG = EarningFragment.class.getName();

    public EarningAdapter adapter;

    public RecyclerView recyclerView;
    /**
     * Shared by the adapter and the task; the task only appends to it, and onCreateView clears it.
     */
    public ArrayList<EarningItem> earnings = new ArrayList<>();
    public ImageView noRecordsImage;

    //Progress Dialog
    public LoaderDialog progressDialog;

    public class EarningAdapter extends RecyclerView.Adapter<EarningAdapter.EarningViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull EarningViewHolder holder, final int position) {
            holder.dateText.setText(earnings.get(position).date);
            // Concatenating with "" turns the coin count into text; an int passed straight to
            // setText would be read as a string resource id.
            holder.taskCoinText.setText(earnings.get(position).taskCoin + "");
            holder.levelCoinText.setText(earnings.get(position).levelCoin + "");

        }

        @NonNull
        @Override
        public EarningViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EarningViewHolder(LayoutInflater.from(context).inflate(R.layout.item_earning, parent, false));
        }

        @Override
        public int getItemCount() {
            return earnings.size();
        }

        public class EarningViewHolder extends RecyclerView.ViewHolder {
            public TextView dateText,taskCoinText,levelCoinText;


            public EarningViewHolder(@NonNull View itemView) {
                super(itemView);
                dateText = itemView.findViewById(R.id.earning_date);
                taskCoinText = itemView.findViewById(R.id.task_coin);
                levelCoinText = itemView.findViewById(R.id.level_coin);


            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_earning, container, false);
        context = getContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        progressDialog = new LoaderDialog(context, "Loading Plz Wait");
        recyclerView = view.findViewById(R.id.earning_recycle);
        noRecordsImage = view.findViewById(R.id.norecords);
        ImageHelper.getInstance(context).displayResource(R.drawable.norecords, noRecordsImage);

        // This list lives as long as the fragment object, not its view, so without clearing a
        // rebuilt view would show the old rows plus the newly loaded ones.
        earnings.clear();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new EarningAdapter();
        recyclerView.setAdapter(adapter);
        // Both stay hidden until onPostExecute picks one from the row count.
        noRecordsImage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        // The Handler is made on the UI thread, so the runnable runs there 200 ms later, after
        // this view has been returned.
        new android.os.Handler().postDelayed(new StartDownloadRunnable(this), 200);

        return view;
    }

    public class LoadEarningsTask extends AsyncTask<String, Void, String> {
        // Owning fragment, reached by the retry click listener
        public final EarningFragment fragment = EarningFragment.this;
        @Override
        public String doInBackground(String... strings) {
            HttpHelper helpers = new HttpHelper();

            ArrayList params = new ArrayList<>();
            params.add(Constants.encode(Constants.database.getUserField("userid")));
            // The single parameter is the encoded stored user id; the String returned here,
            // possibly null, is passed by AsyncTask to onPostExecute on the UI thread.
            return CommonUtils.resolveListItem(Constants.urls, 7, helpers, "POST", params);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts, so whatever loadNetworkParams
            // sets up is in place before the request.
            Constants.loadNetworkParams();
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing, so it also closes when the response is null or malformed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if(s!=null)
            {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    // Expected shape: {"errorResult":[{"errorcode":0}],"earnings":[...]}; only the
                    // first errorResult entry is read.
                    JSONObject errorResult = jsonObject.getJSONArray("errorResult").getJSONObject(0);
                    if (errorResult.getInt("errorcode") == 0) {
                        JSONArray jArr = jsonObject.getJSONArray("earnings");
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject jobject = jArr.getJSONObject(i);
                            // Example:
                            // {"all_earning_date":"d","task_coin":5,"level_income_coin":2} adds
                            // one row showing d, 5 and 2. A missing key or non-number throws
                            // JSONException, leaving rows added so far in the list without
                            // notifying the adapter.
                            earnings.add(new EarningItem(jobject.getString("all_earning_date"),jobject.getInt("task_coin"),jobject.getInt("level_income_coin")));
                        }
                        adapter.notifyDataSetChanged();
                        // An empty earnings array leaves the list empty and shows the no-records
                        // image instead.
                        if (earnings.size() > 0) {
                            noRecordsImage.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noRecordsImage.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // This branch adds no rows, so a retry that then succeeds does not
                        // duplicate entries; errormsg from the server goes to the builder.
                        c_2 builder = new c_2(context, c_2.a.HORIZONTAL);
                        builder.f(R.color.colorPrimary);
                        builder.h(R.color.colorPrimary);
                        builder.c(R.drawable.common_google_signin_btn_icon_dark);
                        builder.e(context.getResources().getString(R.string.app_name));
                        builder.d(errorResult.getString("errormsg"));
                        builder.k("Retry", new EarningRetryListener(this));
                        builder.i(android.R.string.cancel, new EarningCancelListener(this));
                        builder.g();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; both views stay hidden.
                    Constants.logError(TAG, e.toString());
                }
            }
            else
            {
                // A null response is only logged, and nothing replaces the hidden views.
                Constants.logError(TAG, "Login Failed");
            }

        }

    }
}
