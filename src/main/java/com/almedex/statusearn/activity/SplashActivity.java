/*
 * Runs the entry screen: it loads the URL list, assigns the shared Constants.database, subscribes
 * to a push topic named after the app and hides the start button. On the first onResume it asks
 * for every listed permission not yet granted; the start button appears only when none are missing
 * or the user grants them all, while a denial either asks again or, if the system will no longer
 * show the prompt, brings up a dialog wired to SplashSettingsListener. LoginTask clears four local
 * tables, posts the stored email and Google id, and on a success code writes balance, profile,
 * tasks, plans, withdrawals and areas into the database before opening MainActivity and finishing.
 * Any other code shows the server message with Retry and cancel actions.
 */
package com.almedex.statusearn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.almedex.statusearn.R;
import com.almedex.statusearn.other.Constants;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.dialogs.LoaderDialog;
import app.listeners.SplashContinueListener;
import app.listeners.SplashNoopClickListener;
import app.listeners.SplashRetryListener;
import app.listeners.SplashSettingsListener;
import app.ui.AppDatabase;
import app.ui.HttpHelper;
import app.ui.ImageHelper;
import app.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
	public Context context;
	/**
	 * Requested together as one batch. INTERNET is granted at install time, so checkSelfPermission
	 * reports it as granted and it never ends up in the request list.
	 */
	public String[] permissions = { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.INTERNET", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS" };
	/**
	 * Guards onResume so the permission request runs once; the system permission prompt pauses and
	 * resumes the activity, which would otherwise request again on every return.
	 */
	public boolean permissionsRequested = false;
	public LoaderDialog loadingDialog;
	public ImageView backgroundImage, logoImage;
	public TextView  startButton;
	public static final String TAG = SplashActivity.class.getName();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Must run before anything reads Constants.urls; LoginTask reads it from its background
		// thread.
		Constants.loadUrls();
		// MainActivity and NotifyActivity read Constants.database, so they rely on this
		// assignment having run.
		Constants.database = new AppDatabase(this);
		context = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		// Created here and shown in LoginTask.onPreExecute, so the task must not run before
		// onCreate.
		loadingDialog = new LoaderDialog(context, "Loading Plz Wait");
		Log.e("tag", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		// subscribe to the push topic named after the app
		String topic = context.getResources().getString(R.string.app_name);
		FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {

			}
		});
		backgroundImage = findViewById(R.id.background);
		startButton = findViewById(R.id.splash_start_button);
		logoImage = findViewById(R.id.splash_logo);
		startButton.setOnClickListener(new SplashContinueListener(this));
		// Stays hidden until the permission check settles in requestPermissions or
		// onRequestPermissionsResult.
		startButton.setVisibility(View.GONE);
		ImageHelper.getInstance(context).displayResource(R.drawable.background, backgroundImage);
		ImageHelper.getInstance(context).displayResource(R.drawable.ic_logo, logoImage);
		}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 3 is the request code passed to ActivityCompat.requestPermissions below; results for any
		// other code are ignored.
		if (requestCode == 3) {
			// 0: all granted, 1: denied but can ask again, 2: denied permanently
			int permissionDenied = 0;
			// Only the first denied entry decides. Worked case: results GRANTED, DENIED where the
			// system still offers a rationale give 1 and a new request; the same denial with no
			// rationale offered gives 2. On versions before M any denial gives 1.
			for (int index = 0; index < permissions.length; index++) {
				if (grantResults[index] != PackageManager.PERMISSION_DENIED) {
					continue;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[index])) {
					permissionDenied = 2;
				} else {
					permissionDenied = 1;
				}
				break;
			}

			if (permissionDenied == 0) {
				startButton.setVisibility(View.VISIBLE);
			} else if (permissionDenied == 1) {
				// Asks again only for the permissions that are still missing.
				requestPermissions();
			} else if (permissionDenied == 2) {
				d.h.a.c_2 dialog = new d.h.a.c_2(context, d.h.a.c_2.a.HORIZONTAL);
				dialog.f(R.color.colorPrimary);
				dialog.h(R.color.colorPrimary);
				dialog.c(R.drawable.common_google_signin_btn_icon_dark);
				dialog.e(context.getResources().getString(R.string.app_name));
				dialog.f.setVisibility(View.VISIBLE);
				dialog.f.setText("Grant All Permission");
				// The OK action is bound to SplashSettingsListener, which gets this activity.
				dialog.k(dialog.b.getContext().getString(android.R.string.ok), new SplashSettingsListener(this));
				dialog.g();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!permissionsRequested) {
			permissionsRequested = true;
			requestPermissions();
		}
	}

	/**
	 * Collects every listed permission that is not granted. If any are missing, the system prompt
	 * opens with request code 3 and its answer arrives in onRequestPermissionsResult; if none are,
	 * the start button is shown at once.
	 */
	public final void requestPermissions() {
		ArrayList<String> permissionList = new ArrayList<>();

		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(permission);
			}
		}

		if (!permissionList.isEmpty()) {
			ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 3);
		} else {
			startButton.setVisibility(View.VISIBLE);
		}
	}

	public class LoginTask extends AsyncTask<String, Integer, String> {
		// Owning activity, reached by the retry click listener
		public final SplashActivity activity = SplashActivity.this;

		@Override
		public String doInBackground(String... strings) {
			HttpHelper httpHelper = new HttpHelper();
			ArrayList<String> pairList = new ArrayList<>();
			// Two values are sent, in this order: the encoded email id, then the encoded Google
			// id, both read from the local user record.
			pairList.add(Constants.encode(Constants.database.getUserField("emailid")));
			pairList.add(Constants.encode(Constants.database.getUserField("googleid")));
			// The request goes through CommonUtils.resolveListItem with Constants.urls and index
			// 0, as a POST with the two values above.
			return CommonUtils.resolveListItem(Constants.urls, 0, httpHelper, "POST", pairList);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed only when it exists and is showing, so a result arriving
			// after it was closed does not fail here.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			Log.e("result", String.valueOf(result));
			// A null result only logs a failure; the splash screen stays as it is and no retry is
			// offered.
			if (result != null) {
				try {
					JSONObject jobject = new JSONObject(result);
					// The response must hold an errorResult array whose first object has
					// errorcode; 0 means success.
					JSONObject errorResult = jobject.getJSONArray("errorResult").getJSONObject(0);
					int icode = errorResult.getInt("errorcode");
					if (icode == 0) {
						// The result array is positional: index 0 holds finalbalance, index 1 the
						// user details, index 2 the other details.
						JSONArray jsonArray = jobject.getJSONArray("result");
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						Constants.database.updateBalance(jsonObject.getInt("finalbalance"));
						JSONObject user = jsonArray.getJSONObject(1);
						Constants.database.replaceUserDetails(
								user.getInt("id"),
								user.getString("pic"),
								user.getString("dob"),
								user.getInt("gender"),
								user.getString("address_1"),
								user.getString("address_2"),
								user.getString("pincode"),
								user.getString("area")
						);

						JSONObject other = jsonArray.getJSONObject(2);
						Constants.database.replaceOtherDetails(
								other.getInt("id"),
								other.getString("occupation"),
								other.getString("income"),
								other.getString("relation"),
								other.getString("education"),
								other.getInt("family"),
								other.getString("religion")
						);

						// Tasks are written with replaceUserTask, while plans, withdrawals and
						// areas are inserted; all four tables were emptied in onPreExecute, so
						// these rows replace those of any earlier run.
						JSONArray tasks = jobject.getJSONArray("task");
						for (int index = 0; index < tasks.length(); index++) {
							JSONObject task = tasks.getJSONObject(index);
							Constants.database.replaceUserTask(
									task.getInt("taskno"),
									task.getString("task_image"),
									task.getInt("file_type"),
									task.getString("file_url"),
									task.getInt("coins"),
									task.getInt("status"),
									task.getString("status_msg")
							);
						}

						JSONArray plans = jobject.getJSONArray("plans");
						for(int index =0; index < plans.length(); index++){
							JSONObject plan = plans.getJSONObject(index);
							Constants.database.insertPlan(plan.getInt("id"), plan.getInt("type"),plan.getInt("coin"), plan.getInt("rupees"));
						}

						JSONArray withdraws = jobject.getJSONArray("withdraws");
						for(int index =0; index < withdraws.length(); index++){
							JSONObject withdraw = withdraws.getJSONObject(index);
							Constants.database.insertWithdrawal(
									withdraw.getInt("id"),
									withdraw.getString("wdate"),
									withdraw.getString("message"),
									withdraw.getInt("status"),
									withdraw.getInt("planid"),
									withdraw.getString("sdate"),
									withdraw.getString("mnumber")
							);
						}


						JSONArray areas = jobject.getJSONArray("areas");
						for(int index =0; index < areas.length(); index++){
							JSONObject area = areas.getJSONObject(index);
							Constants.database.insertArea(area.getInt("areaid"), area.getString("area"));
						}

						// MainActivity starts only after every write above succeeds; finish()
						// removes the splash screen, so back from MainActivity does not return
						// here.
						startActivity(new Intent(context, MainActivity.class));
						finish();
					} else {
						d.h.a.c_2 dialog = new d.h.a.c_2(context, d.h.a.c_2.a.HORIZONTAL);
						dialog.f(R.color.colorPrimary);
						dialog.h(R.color.colorPrimary);
						dialog.c(R.drawable.common_google_signin_btn_icon_dark);
						dialog.e(SplashActivity.this.context.getResources().getString(R.string.app_name));
						dialog.d(errorResult.getString("errormsg"));
						// Retry gets this task through SplashRetryListener, and cancel gets
						// SplashNoopClickListener.
						dialog.k("Retry", new SplashRetryListener(this));
						dialog.i(android.R.string.cancel, new SplashNoopClickListener(this));
						dialog.g();
					}
				} catch (JSONException error) {
					// A missing key or wrong type anywhere aborts the remaining writes: rows
					// already written stay, MainActivity is not opened, and the error is only
					// logged.
					Constants.logError(TAG, error.toString());
				}
			} else {
				Constants.logError(TAG, "Login Failed");
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			Constants.loadLoginParams();
			loadingDialog.show();
			Constants.database.clearUserTasks();
			Constants.database.clearPlans();
			Constants.database.clearWithdrawals();
			Constants.database.clearAreas();
		}
	}
}
