package com.almedex.statusearn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.almedex.statusearn.R;
import com.almedex.statusearn.other.Constants;

import app.dialogs.LoaderDialog;
import app.listeners.LoginEmptyClickListener;
import app.listeners.LoginNoopClickListener;
import app.ui.HttpHelper;
import app.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up form, opened by the splash screen when no user is stored. LoginTask posts the form,
 * stores the user the server returns and goes back to SplashActivity, whose start button then
 * syncs.
 */
public class LoginActivity extends AppCompatActivity {
	public Context context;
	public LoaderDialog loadingDialog;
	public EditText nameEdit, emailEdit, mobileEdit, referralEdit;
	public TextView submitButton;
	public static final String TAG = LoginActivity.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		loadingDialog = new LoaderDialog(context, "Loading Plz Wait");
		nameEdit = findViewById(R.id.login_name);
		emailEdit = findViewById(R.id.login_emailid);
		mobileEdit = findViewById(R.id.login_mobile);
		referralEdit = findViewById(R.id.login_referral);
		submitButton = findViewById(R.id.login_submit_button);

		submitButton.setOnClickListener(view -> {
			// Checks run in field order and stop at the first blank one. The referral code is
			// optional.
			if (isBlank(nameEdit)) {
				Constants.showErrorToast(context, "Enter Name");
			} else if (isBlank(emailEdit)) {
				Constants.showErrorToast(context, "Enter Email Id");
			} else if (isBlank(mobileEdit)) {
				Constants.showErrorToast(context, "Enter Mobile Number");
			} else {
				new LoginTask().execute();
			}
		});
	}

	/**
	 * Whitespace-only input counts as blank.
	 */
	public final boolean isBlank(EditText editText) {
		return editText.getText().toString().trim().length() == 0;
	}

	public class LoginTask extends AsyncTask<String, Integer, String> {
		@Override
		public String doInBackground(String... strings) {
			HttpHelper httpHelper = new HttpHelper();
			ArrayList<String> pairList = new ArrayList<>();
			// The request is positional: name, email id, mobile, referral code, Google id, imei.
			CommonUtils.addEditTextValue(nameEdit, pairList);
			CommonUtils.addEditTextValue(emailEdit, pairList);
			CommonUtils.addEditTextValue(mobileEdit, pairList);
			CommonUtils.addEditTextValue(referralEdit, pairList);
			// The form has no Google sign-in and apps cannot read the IMEI, so the device's
			// ANDROID_ID (the id SplashActivity logs) stands for both. The server stores the Google
			// id it is sent, and SplashActivity's login posts it back from the user table.
			String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			pairList.add(Constants.encode(deviceId));
			pairList.add(Constants.encode(deviceId));
			return CommonUtils.resolveListItem(Constants.urls, 1, httpHelper, "POST", pairList);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			Log.e("result", String.valueOf(result));
			if (result != null) {
				try {
					JSONObject jobject = new JSONObject(result);
					JSONObject errorResult = jobject.getJSONArray("errorResult").getJSONObject(0);
					if (errorResult.getInt("errorcode") == 0) {
						JSONObject user = jobject.getJSONArray("result").getJSONObject(0);
						Constants.database.replaceUser(
								user.getInt("userid"),
								user.getString("username"),
								user.getString("emailid"),
								user.getString("mobile"),
								user.getString("googleid"),
								user.getString("imei"),
								user.getString("refercode"),
								user.getString("referral"),
								user.getInt("finalbalance")
						);
						// Back to the splash screen, whose start button now finds the stored email
						// and syncs.
						startActivity(new Intent(context, SplashActivity.class));
						finish();
					} else {
						d.h.a.c_2 dialog = new d.h.a.c_2(context, d.h.a.c_2.a.HORIZONTAL);
						dialog.f(R.color.colorPrimary);
						dialog.h(R.color.colorPrimary);
						dialog.c(R.drawable.common_google_signin_btn_icon_dark);
						dialog.e(context.getResources().getString(R.string.app_name));
						dialog.d(errorResult.getString("errormsg"));
						dialog.k("Ok", new LoginEmptyClickListener(this));
						dialog.i(android.R.string.cancel, new LoginNoopClickListener(this));
						dialog.g();
					}
				} catch (JSONException error) {
					Constants.logError(TAG, error.toString());
				}
			} else {
				// A null response is only logged, and no dialog is shown.
				Constants.logError(TAG, "Signup Failed");
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, which names the values from
			// Constants.params.
			Constants.loadSignupParams();
			loadingDialog.show();
		}
	}
}
