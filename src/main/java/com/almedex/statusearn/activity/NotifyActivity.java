/*
 * Lists the notifications stored in the local notify table, newest first, with an image shown
 * instead when there are none. onCreate hides both the list and the empty image, then posts
 * NotifyRefreshRunnable with this activity after 200 ms. LoadNotificationsTask refills the shared
 * notifications list from the database in the background and, back on the UI thread, closes its
 * cursor, refreshes the adapter and calls updateEmptyState. Binding a row whose status is 0 writes
 * status 1 to the database and reloads that row, so each notification shows the new icon on its
 * first binding and a delete icon after that.
 */
package com.almedex.statusearn.activity;

import android.content.Context;
import android.database.Cursor;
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

import app.listeners.NotifyBackClickListener;
import app.listeners.NotifyDeleteListener;
import app.listeners.NotifyDialogCloseListener;
import app.listeners.NotifyItemCallback;
import app.listeners.NotifyRefreshRunnable;
import app.model.Card;
import app.ui.ImageHelper;
import app.ui.LinkifyHelper;

import java.util.ArrayList;

public class NotifyActivity extends AppCompatActivity {

	public Context context;
	public RecyclerView notifyRecycler;
	public NotifyAdapter notifyAdapter;
	/**
	 * Shared by the loading task and the adapter; an adapter position is an index into this list.
	 */
	public ArrayList<Card> notifications = new ArrayList<>();
	public ImageView noNotifyImage, backIcon,backgroundImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify);
		context = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		notifyRecycler = findViewById(R.id.notify_recycle);
		noNotifyImage = findViewById(R.id.no_notify_records);
		backIcon = findViewById(R.id.notify_back_icon);
		backgroundImage = findViewById(R.id.background);
		backIcon.setOnClickListener(new NotifyBackClickListener(this));

		ImageHelper.getInstance(context).displayResource(R.drawable.ic_logo, backgroundImage);
		ImageHelper.getInstance(context).displayResource(R.drawable.back_icon, backIcon);
		ImageHelper.getInstance(context).displayResource(R.drawable.norecords, noNotifyImage);

		// Both views start hidden; updateEmptyState reveals exactly one of them after a load.
		noNotifyImage.setVisibility(View.GONE);
		notifyRecycler.setVisibility(View.GONE);
		notifyRecycler.setLayoutManager(new LinearLayoutManager(context));
		notifyAdapter = new NotifyAdapter();
		notifyRecycler.setAdapter(notifyAdapter);

		new Handler().postDelayed(new NotifyRefreshRunnable(this), 200);
	}

	/**
	 * Shows the list when it holds at least one notification, otherwise the no-records image; an
	 * empty list gives the image.
	 */
	public void updateEmptyState() {
		if (notifications.size() > 0) {
			noNotifyImage.setVisibility(View.GONE);
			notifyRecycler.setVisibility(View.VISIBLE);
		} else {
			noNotifyImage.setVisibility(View.VISIBLE);
			notifyRecycler.setVisibility(View.GONE);
		}
	}



	public class LoadNotificationsTask extends AsyncTask<String, String, String> {

		public Cursor cursor;

		/**
		 * The constructor runs on the thread that creates the task and empties the list before
		 * doInBackground refills it.
		 */
		public LoadNotificationsTask() {
			notifications.clear();
		}

		@Override
		public String doInBackground(String... params) {
			Constants.database.openDatabase();
			// Rows come back newest id first: ids 5, 9 and 3 are read as 9, 5, 3. Columns id,
			// status, title, data and ntime are passed to Card in that order.
			cursor = Constants.database.db.rawQuery("select * from notify order by id desc", null);
			// On an empty table moveToFirst is false, the list stays empty, and onPostExecute then
			// shows the empty image.
			if (cursor.moveToFirst()) {
				do {
					notifications.add(new Card(cursor.getInt(cursor.getColumnIndex("id")),
							cursor.getInt(cursor.getColumnIndex("status")),
							cursor.getString(cursor.getColumnIndex("title")),
							cursor.getString(cursor.getColumnIndex("data")),
							cursor.getLong(cursor.getColumnIndex("ntime"))
					));
				} while (cursor.moveToNext());
			}
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			// The cursor opened in doInBackground is kept in the field so it can be closed here on
			// the UI thread.
			cursor.close();
			notifyAdapter.notifyDataSetChanged();
			updateEmptyState();
		}
	}

	public class NotifyAdapter extends RecyclerView.Adapter {
		// Owning activity, reached by the item click listeners
		public final NotifyActivity activity = NotifyActivity.this;

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because the RecyclerView attaches the item view itself; the
			// parent is passed only for layout parameters.
			return new NotifyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notify, parent, false));
		}


		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((NotifyViewHolder) holder).detailText.setText(notifications.get(position).description);
			((NotifyViewHolder) holder).titleText.setText(notifications.get(position).title);
			// Links found in the detail text are made active, with a NotifyItemCallback that gets
			// this adapter.
			LinkifyHelper.linkify(((NotifyViewHolder) holder).detailText, new NotifyItemCallback(this));


			// Status 0 marks an unread notification. Worked case: a card with id 7 and status 0
			// shows the new icon, the row is updated to status 1, then re-read so the list entry
			// at this position also holds status 1; the next bind of this position takes the
			// delete branch.
			if (notifications.get(position).status == 0) {
				ImageHelper.getInstance(context).displayResource(R.drawable.ic_new, ((NotifyViewHolder) holder).newIcon);
				// mark the notification as read
				Constants.database.openDatabase();
				Constants.database.db.execSQL("UPDATE notify SET status=1 where id=" + notifications.get(position).id);

				Cursor cursor = null;
				try {

					Constants.database.openDatabase();
					cursor = Constants.database.db.rawQuery("select * from notify where id =" + notifications.get(position).id, null);
					if (cursor.moveToFirst()) {
						notifications.set(position, new Card(cursor.getInt(cursor.getColumnIndex("id")),
								cursor.getInt(cursor.getColumnIndex("status")),
								cursor.getString(cursor.getColumnIndex("title")),
								cursor.getString(cursor.getColumnIndex("data")),
								cursor.getLong(cursor.getColumnIndex("ntime"))
						));
					}

				} finally {
					// The finally block closes the cursor even when reading the row throws.
					cursor.close();
				}


				((NotifyViewHolder) holder).newIcon.setOnClickListener(new NotifyDialogCloseListener(this));
			} else {
				// Read notifications get a delete icon; NotifyDeleteListener receives the adapter
				// and the position captured at bind time.
				ImageHelper.getInstance(context).displayResource(R.drawable.delete, ((NotifyViewHolder) holder).newIcon);
				((NotifyViewHolder) holder).newIcon.setOnClickListener(new NotifyDeleteListener(this, position));
			}

		}

		@Override
		public int getItemCount() {
			// The row count always follows the current size of the shared list.
			return notifications.size();
		}

		/**
		 * Caches the title, detail and icon views of one item_notify row so binding does not
		 * search for them again.
		 */
		public class NotifyViewHolder extends RecyclerView.ViewHolder {
			public TextView detailText, titleText;
			public ImageView newIcon;

			public NotifyViewHolder(View itemView) {
				super(itemView);
				detailText = itemView.findViewById(R.id.notify_detail);
				titleText = itemView.findViewById(R.id.notify_title);
				newIcon = itemView.findViewById(R.id.new_notify);
			}
		}
	}

}
