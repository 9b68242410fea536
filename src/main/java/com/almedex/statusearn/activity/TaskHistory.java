/*
 * Shows the task history of the user whose id is in the database as a RecyclerView, with an image
 * standing in when there are no records. onCreate wires the views and an adapter that reads
 * straight from the shared tasks list, then posts a TaskHistoryRefreshRunnable after 200 ms.
 * FetchHistoryTask, when executed, shows the loader dialog and posts the encoded user id in the
 * background. On the main thread it then parses the JSON reply into Profile rows, notifies the
 * adapter and calls updateEmptyState. Because the adapter reads tasks directly, the list should
 * change only on the main thread, followed by notifyDataSetChanged.
 */
package com.almedex.statusearn.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.almedex.statusearn.R;
import com.almedex.statusearn.other.Constants;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import app.dialogs.LoaderDialog;
import app.listeners.TaskHistoryBackListener;
import app.listeners.TaskHistoryRefreshRunnable;
import app.model.Profile;
import app.ui.HttpHelper;
import app.ui.ImageHelper;
import app.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskHistory extends AppCompatActivity {
  public static final String TAG = TaskHistory.class.getName();
  public Context context;
  public RecyclerView historyList;
  public ImageView noRecordsImage;
  public ImageView backgroundImage;
  public ImageView backIcon;
  public TaskHistoryAdapter adapter;
  public LoaderDialog progressDialog;
  /**
   * Backing list for the adapter; rows are added only in FetchHistoryTask.onPostExecute, which
   * runs on the main thread.
   */
  public ArrayList<Profile> tasks = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_task_history);
    // Created here so FetchHistoryTask can show it before the request and dismiss it once the
    // reply arrives.
    progressDialog = new LoaderDialog(TaskHistory.this, "Loading Plz Wait");

    context = TaskHistory.this;
    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    historyList = (RecyclerView) findViewById(R.id.History_recycle);
    noRecordsImage = (ImageView) findViewById(R.id.no_history_records);
    backgroundImage = (ImageView) findViewById(R.id.background);
    backIcon = (ImageView) findViewById(R.id.history_back_icon);
    backIcon.setOnClickListener(new TaskHistoryBackListener(TaskHistory.this));
    ImageHelper.getInstance(context)
        .displayResource(R.drawable.background, backgroundImage);
    ImageHelper.getInstance(context)
        .displayResource(R.drawable.norecords, noRecordsImage);

    tasks.clear();

    historyList.setLayoutManager(new LinearLayoutManager(context));
    adapter = new TaskHistoryAdapter();
    historyList.setAdapter(adapter);

    // Both views start hidden, so neither the list nor the no-records image shows until a reply is
    // parsed and updateEmptyState picks one.
    noRecordsImage.setVisibility(View.GONE);
    historyList.setVisibility(View.GONE);

    // The history is loaded shortly after the screen is shown
    new Handler().postDelayed(new TaskHistoryRefreshRunnable(TaskHistory.this), 200);
  }

  /**
   * Shows exactly one of the two views: the list when tasks has at least one row, otherwise the
   * no-records image, which includes a successful reply with an empty tasks array.
   */
  public void updateEmptyState() {
    if (tasks.size() > 0) {
      noRecordsImage.setVisibility(View.GONE);
      historyList.setVisibility(View.VISIBLE);
    } else {
      noRecordsImage.setVisibility(View.VISIBLE);
      historyList.setVisibility(View.GONE);
    }
  }

  public class TaskHistoryAdapter extends RecyclerView.Adapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      TaskHistoryAdapter.ItemViewHolder holder = (TaskHistoryAdapter.ItemViewHolder) viewHolder;
      holder.dateText.setText(tasks.get(position).date);
      // Appending "" turns the value into a String, so setText shows it as text; an int field
      // passed alone would go to setText(int) and be looked up as a string resource id.
      holder.coinsText.setText(tasks.get(position).coins + "");
      holder.statusText.setText(tasks.get(position).status + "");
      holder.statusMsgText.setText(tasks.get(position).statusMsg);
      holder.numberText.setText(tasks.get(position).taskNo + "");

      // An empty fileUrl leaves the thumbnail untouched, so no image request is made for that row.
      if (!tasks.get(position).fileUrl.equalsIgnoreCase("")) {
        ImageHelper.getInstance(context)
            .displayUrl(tasks.get(position).fileUrl, holder.thumbnail);
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
      // Inflating against parent without attaching gives the row the parent's layout params, while
      // RecyclerView adds the view itself.
      return new TaskHistoryAdapter.ItemViewHolder(LayoutInflater.from(context)
                                                       .inflate(R.layout.item_history, parent, false));
    }

    @Override
    public int getItemCount() {
      // The row count follows tasks directly, so there is no separate copy to keep in sync.
      return tasks.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
      public ImageView thumbnail;
      public TextView dateText;
      public TextView numberText;
      public TextView coinsText;
      public TextView statusText;
      public TextView statusMsgText;

      public ItemViewHolder(View itemView) {
        super(itemView);

        thumbnail = (ImageView) itemView.findViewById(R.id.task_image);
        dateText = (TextView) itemView.findViewById(R.id.task_date);
        numberText = (TextView) itemView.findViewById(R.id.task_no);
        coinsText = (TextView) itemView.findViewById(R.id.task_coin);
        statusText = (TextView) itemView.findViewById(R.id.task_status);
        statusMsgText = (TextView) itemView.findViewById(R.id.task_status_msg);
      }
    }
  }

  public class FetchHistoryTask extends AsyncTask {
    @Override
    public void onPreExecute() {
      super.onPreExecute();
      // Loads the network parameter set into the shared Constants.params just before the request,
      // since every load*Params call overwrites that one field.
      Constants.loadNetworkParams();
      progressDialog.show();
    }

    @Override
    public Object doInBackground(Object[] param) {
      String result;
      HttpHelper httpHelper = new HttpHelper();

      ArrayList<String> dataList = new ArrayList<>();
      // Constants.database and Constants.urls must already be set by the time this runs, as this
      // class assigns neither.
      String userId = Constants.encode(Constants.database.getUserField("userid"));

      dataList.add(userId);

      // The helper gets Constants.urls, 8, the helper instance, the method and the one-item list;
      // its return value goes unchanged to onPostExecute.
      result = CommonUtils.resolveListItem(Constants.urls, 8, httpHelper, "POST", dataList);

      return result;
    }

    @Override
    public void onPostExecute(Object result) {
      String result1 = (String) result;
      super.onPostExecute(result1);

      // Dismissed first, so the dialog closes on every outcome, including a null reply or a JSON
      // error.
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }

      if (result1 != null) {
        try {
          JSONObject user_result = new JSONObject(result1);
          // extract data from json and store into ArrayList as
          // class objects
          JSONArray user_obj = user_result.getJSONArray("errorResult");
          // The status object is the first element of errorResult; a missing key or an empty array
          // throws JSONException and lands in the catch, leaving both views as they were.
          JSONObject data = user_obj.getJSONObject(0);

          int errorCode = data.getInt("errorcode");

          // Only errorcode 0 adds rows; any other code goes straight to updateEmptyState, which
          // then shows the no-records image if tasks is still empty.
          if (errorCode == 0) {
            JSONArray tasksArray = user_result.getJSONArray("tasks");

            for (int i = 0; i < tasksArray.length(); i++) {
              JSONObject task = tasksArray.getJSONObject(i);

              // Each reply entry becomes one Profile appended to whatever tasks already holds. A
              // missing key on any entry throws, skipping notifyDataSetChanged and
              // updateEmptyState. Example: tasks holding one entry with id 5, taskno 2 and coins
              // 10 adds one row and makes the list visible.
              tasks.add(new Profile(task.getInt("id"), task.getInt("taskno"), task.getInt(
                  "coins"), task.getInt("status"), task.getString("taskdate"), task.getString(
                  "file_url"), task.getString("status_msg")));
            }

            adapter.notifyDataSetChanged();
          }

          updateEmptyState();
        } catch (JSONException e) {
          Constants.logError(TAG, e.toString());
        }
      } else {
        // A null reply only logs; the loader is already closed and both views keep their current
        // visibility.
        Constants.logError(TAG, "Login Failed");
      }
    }
  }
}
