/*
 * Shows and edits the signed-in user's profile in two tabs: personal details (picture, birth date,
 * gender, address, pin code, area) and other details (occupation, income, relationship, education,
 * family, religion). onCreate fills the fields from the local store in Constants.database and
 * locks each section that already has saved data, and the edit buttons unlock it again. Each save
 * button checks its fields, then starts one of two AsyncTasks that POST the values and write the
 * returned balance and details back to the local store. The picture and area come back through
 * onActivityResult, and saveProfile loads the chosen picture into pendingBitmap before the
 * personal upload begins.
 */
package com.almedex.statusearn.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.dialogs.LoaderDialog;
import app.ui.AppDatabase;
import app.ui.HttpHelper;
import app.ui.ImageHelper;
import app.util.CommonUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.almedex.statusearn.R;
import com.almedex.statusearn.other.Constants;

import d.h.a.c_2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared mutable fields carry state between the click handlers, onActivityResult and the two
 * upload tasks, so all of them must run against the same instance.
 */
public class AccountActivity extends AppCompatActivity {

    public static final String TAG = AccountActivity.class.getName();
    /**
     * Set to this in onCreate and used as the Context for dialogs, toasts, image helpers and
     * intents.
     */
    public Context context;
    public LoaderDialog progressDialog;

    /**
     * 0 shows the personal tab and any other value shows the other tab; see updateTabViews.
     */
    public int selectedTab = 0;
    /**
     * Empty means no new picture has been chosen. It is set from the gallery result in
     * onActivityResult and reset to empty after a successful personal save.
     */
    public String profileImagePath = "";

    public TextView personalTab, otherTab, personalSaveButton, otherSaveButton, maleText, femaleText;
    public TextView personalEditButton, otherEditButton, areaText, dobText;

    public EditText usernameEdit, emailEdit, address1Edit, address2Edit, pincodeEdit, occupationEdit, incomeEdit, relationEdit, educationEdit, familyEdit, religionEdit;

    public LinearLayout personalLayout, otherLayout;
    public ImageView backgroundView, logoView, maleButton, femaleButton;

    public ImageView profileIcon;
    /**
     * Filled by saveProfile's image listener before SavePersonalTask starts, so doInBackground can
     * compress it whenever profileImagePath is non-empty.
     */
    public Bitmap pendingBitmap;

    /**
     * Sent as the request code and as the "dcode" extra to DataSelectActivity, and matched again
     * in onActivityResult.
     */
    public int areaRequestCode = 4;
    public DatePickerDialog datePickerDialog;
    /**
     * birthDay 0 means no date has been picked yet, and the date dialog then starts at today.
     * gender 0 selects the male view and any other value selects the female view.
     */
    public int birthDay = 0, birthMonth = 0, birthYear = 0, gender = 0;
    /**
     * True only after the personal edit button is pressed, and false again after a successful
     * personal save. The other-details edit button does not change it.
     */
    public boolean editMode = false;
    /**
     * Stays -1 until an area is picked, so a save without a pick sends "-1".
     */
    public int selectedAreaId = -1;

    /**
     * Uploads the personal section as one positional list of strings, in a fixed order: user id,
     * birth date, gender, address 1, address 2, pin code, picture, area id. Reordering the adds
     * changes what lands in each slot.
     */
    @SuppressLint("StaticFieldLeak")
    public class SavePersonalTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AccountActivity.this.progressDialog.show();
            Constants.loadPersonalParams();
        }

        @Override
        public String doInBackground(String... params) {
            HttpHelper httpHelper = new HttpHelper();
            ArrayList<String> nameValuePairs = new ArrayList<>();
            // The user id comes from the local user table, not from the form.
            nameValuePairs.add(Constants.encode(Constants.database.getUserField("userid")));
            nameValuePairs.add(Constants.encode(dobText.getText().toString()));
            nameValuePairs.add(Constants.encode(""+gender));
            CommonUtils.addEditTextValue(address1Edit, nameValuePairs);
            CommonUtils.addEditTextValue(address2Edit, nameValuePairs);
            CommonUtils.addEditTextValue(pincodeEdit, nameValuePairs);
            // "101" is sent in place of the picture when no new one was picked
            String pic = "101";
            // Only a newly picked picture is uploaded. The bitmap was placed in pendingBitmap by
            // saveProfile before this task started.
            if (!profileImagePath.equalsIgnoreCase("")) {
                Bitmap bitmap = pendingBitmap;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect here. DEFAULT wraps
                // the output with line breaks.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                pic = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
            // Unlike the other values, the picture string is added without Constants.encode.
            nameValuePairs.add(pic);
            nameValuePairs.add(Constants.encode(""+selectedAreaId));
            // Index 5 of Constants.urls selects the endpoint for this save. The returned string,
            // or null, goes to onPostExecute.
            return CommonUtils.resolveListItem(Constants.urls, 5, httpHelper, "POST", nameValuePairs);
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response != null) {
                try {
                    JSONObject jsonObjectRes = new JSONObject(response);
                    // A missing key or a wrong type throws a JSONException, which is only logged.
                    // Writes made before the failing read stay in the store, and the form stays in
                    // edit mode.
                    JSONObject jobj_error = jsonObjectRes.getJSONArray("errorResult").getJSONObject(0);
                    if (jobj_error.getInt("errorcode") == 0) {
                        JSONArray jsonObjectArray = jsonObjectRes.getJSONArray("result");
                        JSONObject payObject = jsonObjectArray.getJSONObject(0);
                        // Every successful save also replaces the stored balance, because the
                        // response carries it in result[0].
                        Constants.database.updateBalance(payObject.getInt("finalbalance"));
                        JSONObject userObject = jsonObjectArray.getJSONObject(1);
                        Constants.database.replaceUserDetails(
                                userObject.getInt("id"), userObject.getString("pic"),
                                userObject.getString("dob"), userObject.getInt("gender"),
                                userObject.getString("address_1"), userObject.getString("address_2"),
                                userObject.getString("pincode"), userObject.getString("area")
                                );
                        JSONObject otherObject = jsonObjectArray.getJSONObject(2);
                        Constants.database.replaceOtherDetails(
                                otherObject.getInt("id"), otherObject.getString("occupation"), otherObject.getString("income"),
                                otherObject.getString("relation"), otherObject.getString("education"),
                                otherObject.getInt("family"), otherObject.getString("religion")
                        );
                        // Locks the personal section and clears the picked picture path, so the
                        // next save sends "101" unless a new picture is chosen.
                        editMode = false;
                        profileImagePath = "";
                        personalSaveButton.setVisibility(View.GONE);
                        personalEditButton.setVisibility(View.VISIBLE);
                        address1Edit.setEnabled(false);
                        address2Edit.setEnabled(false);
                        pincodeEdit.setEnabled(false);
                    } else {
                        // A nonzero error code passes the server's errormsg into the c_2 built
                        // here, then returns without touching the stored data or the edit state.
                        new c_2(context,
                                c_2.a.HORIZONTAL).f(R.color.colorPrimary).h(R.color.colorPrimary).c(R.drawable.common_google_signin_btn_icon_dark).e(AccountActivity.this.context.getResources().getString(R.string.app_name)).d(jobj_error.getString("errormsg")).k("Ok", view -> {
                        }).i(android.R.string.cancel, view -> {
                        }).g();
                        return;
                    }
                } catch (JSONException e) {
                    // The loader was already dismissed above, so a parse failure leaves the screen
                    // usable with no message shown.
                    Log.e(TAG, e.toString());
                }
            } else {
                Log.e(TAG, "Login Failed");
            }
        }
    }

    /**
     * Uploads the other-details section in the order user id, occupation, income, relationship,
     * education, family, religion. It reads the same three-object response as SavePersonalTask.
     */
    @SuppressLint("StaticFieldLeak")
    public class SaveOtherTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AccountActivity.this.progressDialog.show();
            Constants.loadOtherParams();
        }

        @Override
        public String doInBackground(String... params) {
            HttpHelper httpHelper = new HttpHelper();
            ArrayList<String> nameValuePairs = new ArrayList<>();
            // Each value goes through CommonUtils.addEditTextValue, so the list holds exactly
            // seven entries in this order.
            nameValuePairs.add(Constants.encode(Constants.database.getUserField("userid")));
            CommonUtils.addEditTextValue(occupationEdit, nameValuePairs);
            CommonUtils.addEditTextValue(incomeEdit, nameValuePairs);
            CommonUtils.addEditTextValue(relationEdit, nameValuePairs);
            CommonUtils.addEditTextValue(educationEdit, nameValuePairs);
            CommonUtils.addEditTextValue(familyEdit, nameValuePairs);
            CommonUtils.addEditTextValue(religionEdit, nameValuePairs);
            // Index 6 of Constants.urls selects the endpoint for this section.
            return CommonUtils.resolveListItem(Constants.urls, 6, httpHelper, "POST", nameValuePairs);
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response != null) {
                try {
                    JSONObject jsonObjectRes = new JSONObject(response);
                    JSONObject jobj_error = jsonObjectRes.getJSONArray("errorResult").getJSONObject(0);
                    if (jobj_error.getInt("errorcode") == 0) {
                        JSONArray jsonObjectArray = jsonObjectRes.getJSONArray("result");
                        JSONObject payObject = jsonObjectArray.getJSONObject(0);
                        Constants.database.updateBalance(payObject.getInt("finalbalance"));
                        JSONObject userObject = jsonObjectArray.getJSONObject(1);
                        Constants.database.replaceUserDetails(
                                userObject.getInt("id"), userObject.getString("pic"),
                                userObject.getString("dob"), userObject.getInt("gender"),
                                userObject.getString("address_1"), userObject.getString("address_2"),
                                userObject.getString("pincode"), userObject.getString("area")
                        );
                        JSONObject otherObject = jsonObjectArray.getJSONObject(2);
                        Constants.database.replaceOtherDetails(
                                otherObject.getInt("id"), otherObject.getString("occupation"), otherObject.getString("income"),
                                otherObject.getString("relation"), otherObject.getString("education"),
                                otherObject.getInt("family"), otherObject.getString("religion")
                        );
                        // Locks the six other-detail fields again. editMode is not touched,
                        // because it only governs the personal section.
                        otherSaveButton.setVisibility(View.GONE);
                        otherEditButton.setVisibility(View.VISIBLE);
                        occupationEdit.setEnabled(false);
                        incomeEdit.setEnabled(false);
                        relationEdit.setEnabled(false);
                        educationEdit.setEnabled(false);
                        familyEdit.setEnabled(false);
                        religionEdit.setEnabled(false);
                    } else {
                        // As in the personal task, a nonzero code passes errormsg into a c_2 and
                        // returns, leaving the fields editable.
                        new c_2(context,
                                c_2.a.HORIZONTAL).f(R.color.colorPrimary).h(R.color.colorPrimary).c(R.drawable.common_google_signin_btn_icon_dark).e(AccountActivity.this.context.getResources().getString(R.string.app_name)).d(jobj_error.getString("errormsg")).k("Ok", view -> {
                        }).i(android.R.string.cancel, view -> {
                        }).g();
                        return;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }
            } else {
                Log.e(TAG, "Login Failed");
            }
        }
    }

    /**
     * Starts the personal upload. With no new picture it starts at once; otherwise it first
     * decodes the chosen file through ImageLoader and starts the task from the load callback.
     */
    public void saveProfile() {
        SimpleImageLoadingListener imageListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri,
                                          View view, Bitmap loadedImage) {
                // Stores the decoded bitmap before the task starts, so doInBackground never
                // compresses a stale or null bitmap for this path.
                pendingBitmap=loadedImage;
                profileIcon.setImageBitmap(loadedImage);
                new SavePersonalTask().execute(new String[0]);
            }
        };

        // Only onLoadingComplete is overridden, so a failed or cancelled load starts no upload.
        if (profileImagePath.equalsIgnoreCase("")) {
            new SavePersonalTask().execute(new String[0]);
        } else {
            // Clears the icon while the file loads; the callback sets it back to the loaded
            // bitmap.
            profileIcon.setImageBitmap(null);
            ImageLoader.getInstance().loadImage("file://" + profileImagePath, imageListener);
        }
    }

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data != null) {
        // The result code is not checked for the gallery pick; any non-null intent with request
        // code 101 is processed.
        if (requestCode == 101) {
            Uri uri = data.getData();
            // "_data" is the MediaStore column that holds the file path. If the query returns no
            // cursor, no row or no such column, picturePath stays "", as if nothing was picked.
            String[] filePath = new String[]{"_data"};
            Cursor cursor = this.context.getContentResolver().query(uri, filePath, null, null, null);
            String picturePath = "";
            if (cursor != null) {
                int column = cursor.getColumnIndex("_data");
                if (column >= 0 && cursor.moveToFirst() && !cursor.isNull(column)) {
                    picturePath = cursor.getString(column);
                }
                cursor.close();
            }
            this.profileImagePath = picturePath;
            ImageHelper.getInstance(context).displayUrl("file://" + profileImagePath, profileIcon);
        } else if (requestCode == areaRequestCode && resultCode == AppCompatActivity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            assert bundle != null;
            String areaName = bundle.getString("area");
            selectedAreaId = data.getIntExtra("areaid", 0);
            areaText.setText(areaName);
        }
    }
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account);
    this.context = this;
    progressDialog = new LoaderDialog(this, "Loading Plz Wait");
    // ImageLoader must be initialised before saveProfile calls loadImage.
    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this.context));
    personalEditButton = findViewById(R.id.account_personal_edit_button);
    otherEditButton = findViewById(R.id.account_other_edit_button);
    backgroundView = findViewById(R.id.background);
    logoView = findViewById(R.id.account_logo);
    personalTab = findViewById(R.id.account_personal_text);
    otherTab = findViewById(R.id.account_other_text);
    usernameEdit = findViewById(R.id.edit_username);
    emailEdit = findViewById(R.id.edit_emailid);
    personalLayout = findViewById(R.id.personal_linear);
    otherLayout = findViewById(R.id.other_linear);
    areaText = findViewById(R.id.edit_area);
    dobText = findViewById(R.id.edit_dob);
    maleText = findViewById(R.id.text_male);
    femaleText = findViewById(R.id.text_female);
    maleButton = findViewById(R.id.gender_male_btn);
    femaleButton = findViewById(R.id.gender_female_btn);
    personalSaveButton = findViewById(R.id.account_personal_button);
    address1Edit = findViewById(R.id.edit_address_1);
    address2Edit = findViewById(R.id.edit_address_2);
    pincodeEdit = findViewById(R.id.edit_pincode);
    otherSaveButton = findViewById(R.id.account_other_button);
    occupationEdit = findViewById(R.id.edit_occupation);
    incomeEdit = findViewById(R.id.edit_income);
    relationEdit = findViewById(R.id.edit_relation);
    familyEdit = findViewById(R.id.edit_family);
    religionEdit = findViewById(R.id.edit_religion);
    educationEdit = findViewById(R.id.edit_education);
    profileIcon = findViewById(R.id.profile_icon);

    // The tab handlers redraw only when the tab actually changes.
    personalTab.setOnClickListener(view -> {
        if (selectedTab != 0 ) {
            selectedTab = 0;
            updateTabViews();
        }
    });

    otherTab.setOnClickListener(view -> {
        if ( selectedTab != 1 ) {
            selectedTab = 1;
            updateTabViews();
        }
    });

    // Gender can change in edit mode, or before any profile has been saved (stored dob is empty).
    // Clicking the gender that is already chosen does nothing.
    maleButton.setOnClickListener(view->{
        if ( (editMode && gender!=0) || (Constants.database.getUserDetail("dob").equalsIgnoreCase("") && gender!=0) ){
            gender = 0;
            updateGenderViews();
        }
    });

    // The area picker follows the same gate: edit mode, or no stored birth date yet.
    areaText.setOnClickListener(view -> {
        if ( editMode || Constants.database.getUserDetail("dob").equalsIgnoreCase("")) {
            openAreaPicker();
        }
    });

    femaleButton.setOnClickListener(view->{
        if ( (editMode && gender!=1) || (Constants.database.getUserDetail("dob").equalsIgnoreCase("") && gender!=1) ){
            gender = 1;
            updateGenderViews();
        }
    });

    // Both branches open the same dialog. The first covers edit mode and the second covers a
    // first-time profile with no stored date. Otherwise the click is ignored.
    dobText.setOnClickListener(view -> {
        if ( editMode ){
            // The dialog starts at today only the first time; afterwards it reopens at the last
            // picked date, not at the stored text.
            if (this.birthDay == 0) {
                Calendar calendar = Calendar.getInstance();
                this.birthDay = calendar.get(Calendar.DAY_OF_MONTH);
                this.birthMonth = calendar.get(Calendar.MONTH);
                this.birthYear = calendar.get(Calendar.YEAR);
            }
            // DatePickerDialog months are zero-based, so the text adds one. Picking 5 March 2000
            // gives day 5, month 2 and year 2000, and the field shows "5/3/2000".
            this.datePickerDialog = new DatePickerDialog(context, (datePicker, year, month, day) -> {
                birthDay=day;
                birthMonth=month;
                birthYear=year;
                //set the values into fields
                dobText.setText(birthDay + "/" + (birthMonth + 1) + "/" + birthYear);
            }, this.birthYear, this.birthMonth, this.birthDay);
            this.datePickerDialog.show();
        } else if ( Constants.database.getUserDetail("dob").equalsIgnoreCase("")) {
            if (this.birthDay == 0) {
                Calendar calendar = Calendar.getInstance();
                this.birthDay = calendar.get(Calendar.DAY_OF_MONTH);
                this.birthMonth = calendar.get(Calendar.MONTH);
                this.birthYear = calendar.get(Calendar.YEAR);
            }
            this.datePickerDialog = new DatePickerDialog(context, (datePicker, year, month, day) -> {
                birthDay=day;
                birthMonth=month;
                birthYear=year;
                //set the values into fields
                dobText.setText(birthDay + "/" + (birthMonth + 1) + "/" + birthYear);
            }, this.birthYear, this.birthMonth, this.birthDay);
            this.datePickerDialog.show();
        }
    });

    // In edit mode a new picture is optional. On a first-time save (not in edit mode) a picture
    // must have been picked. The birth date check uses raw length, while the text fields are
    // checked with isBlank.
    personalSaveButton.setOnClickListener(view -> {
        if (editMode) {
            if (dobText.getText().length() == 0) {
                Constants.showErrorToast(context, "Enter Date of Birth");
            } else if (isBlank(address1Edit) || isBlank(address2Edit)) {
                Constants.showErrorToast(context, "Enter Address");
            } else if (isBlank(pincodeEdit)) {
                Constants.showErrorToast(context, "Enter Pin Code");
            } else {
                saveProfile();
            }
        } else {
            // Checks run in order, and only the first failing field shows a toast.
            if (profileImagePath.equalsIgnoreCase("")) {
                Constants.showErrorToast(context, "Select a Profile Pic");
            } else if (dobText.getText().length() == 0) {
                Constants.showErrorToast(context, "Enter Date of Birth");
            } else if (isBlank(address1Edit) || isBlank(address2Edit)) {
                Constants.showErrorToast(context, "Enter Address");
            } else if (isBlank(pincodeEdit)) {
                Constants.showErrorToast(context, "Enter Pin Code");
            } else {
                saveProfile();
            }
        }
    });

    // All six fields must be non-blank after trimming; the first blank one stops the save with a
    // toast.
    otherSaveButton.setOnClickListener(view -> {
        if (isBlank(occupationEdit)) {
            Constants.showErrorToast(context, "Enter Occupation");
        } else if (isBlank(incomeEdit)) {
            Constants.showErrorToast(context, "Enter Income");
        } else if (isBlank(relationEdit)) {
            Constants.showErrorToast(context, "Enter Relationship Status");
        } else if (isBlank(educationEdit)) {
            Constants.showErrorToast(context, "Enter Education");
        } else if (isBlank(familyEdit)) {
            Constants.showErrorToast(context, "Enter Family Members");
        } else if (isBlank(religionEdit)) {
            Constants.showErrorToast(context, "Enter Religion");
        } else {
            new SaveOtherTask().execute(new String[0]);
        }
    });

    // Entering edit mode also unlocks the picture, gender, area and birth date handlers, which
    // test editMode.
    personalEditButton.setOnClickListener(view -> {
        editMode = true;
        personalEditButton.setVisibility(View.GONE);
        personalSaveButton.setVisibility(View.VISIBLE);
        address1Edit.requestFocus();
        address1Edit.setEnabled(true);
        address2Edit.setEnabled(true);
        pincodeEdit.setEnabled(true);
    });

    // Unlocks only the other-details fields. editMode stays as it was.
    otherEditButton.setOnClickListener(view -> {
        otherEditButton.setVisibility(View.GONE);
        otherSaveButton.setVisibility(View.VISIBLE);
        occupationEdit.requestFocus();
        occupationEdit.setEnabled(true);
        incomeEdit.setEnabled(true);
        relationEdit.setEnabled(true);
        familyEdit.setEnabled(true);
        religionEdit.setEnabled(true);
        educationEdit.setEnabled(true);
    });

    // The picture can be chosen in edit mode or before any profile has been saved.
    profileIcon.setOnClickListener(view -> {
        if ( editMode || Constants.database.getUserDetail("dob").equalsIgnoreCase("")) {
            pickProfileImage();
        }
    });

    ImageHelper.getInstance(context).displayResource(R.drawable.background, backgroundView);
    ImageHelper.getInstance(context).displayResource(R.drawable.ic_logo, logoView);

    // Username and email are always shown read-only.
    usernameEdit.setText(Constants.database.getUserField("username"));
    emailEdit.setText(Constants.database.getUserField("emailid"));
    usernameEdit.setEnabled(false);
    emailEdit.setEnabled(false);
    areaText.setText(Constants.database.getUserDetail("area"));

    // A non-empty stored birth date means the personal section was saved before, so it is filled
    // from the store and locked behind the edit button.
    if ( !Constants.database.getUserDetail("dob").equalsIgnoreCase("")) {
        personalSaveButton.setVisibility(View.GONE);
        personalEditButton.setVisibility(View.VISIBLE);
        ImageHelper.getInstance(context).displayUrl(Constants.database.getUserDetail("pic"),profileIcon);
        dobText.setText(Constants.database.getUserDetail("dob"));
        pincodeEdit.setText(Constants.database.getUserDetail("pincode"));
        address1Edit.setText(Constants.database.getUserDetail("address_1"));
        address2Edit.setText(Constants.database.getUserDetail("address_2"));
        address1Edit.setEnabled(false);
        address2Edit.setEnabled(false);
        pincodeEdit.setEnabled(false);
        // Read the stored gender, -1 when no user row exists
        AppDatabase appDatabase = Constants.database;
        appDatabase.openDatabase();
        Cursor cursor = null;
        int savedGender;
        try {
            cursor = appDatabase.db.rawQuery("select gender from user_details", null);
            // If the table has no row the result is -1, which updateGenderViews draws the same as
            // 1 because only 0 selects male.
            savedGender = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("gender")) : -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // When no birth date is stored, gender keeps its initial 0, so the male option shows as
        // selected.
        gender = savedGender;
        updateGenderViews();
    }

    // A non-empty stored occupation marks the other-details section as saved, so it is filled and
    // locked.
    if ( !Constants.database.getOtherDetail("occupation").equalsIgnoreCase("") ) {
        otherSaveButton.setVisibility(View.GONE);
        otherEditButton.setVisibility(View.VISIBLE);
        occupationEdit.setText(Constants.database.getOtherDetail("occupation"));
        incomeEdit.setText(Constants.database.getOtherDetail("income"));
        relationEdit.setText(Constants.database.getOtherDetail("relation"));
        familyEdit.setText(Constants.database.getOtherDetail("family"));
        religionEdit.setText(Constants.database.getOtherDetail("religion"));
        educationEdit.setText(Constants.database.getOtherDetail("education"));
        occupationEdit.setEnabled(false);
        incomeEdit.setEnabled(false);
        relationEdit.setEnabled(false);
        familyEdit.setEnabled(false);
        religionEdit.setEnabled(false);
        educationEdit.setEnabled(false);
    }

    // Draws the initial tab (personal, since selectedTab starts at 0) and the gender state,
    // whether or not data was loaded.
    updateTabViews();
    updateGenderViews();
}


    /**
     * Trims before measuring, so a field holding only spaces counts as blank.
     */
    public final boolean isBlank(EditText editText) {
        return editText.getText().toString().trim().length() == 0;
    }

    /**
     * Asks for an image from the gallery with LOCAL_ONLY set. The result comes back to
     * onActivityResult under request code 101.
     */
    public void pickProfileImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
        startActivityForResult(intent, 101);
    }

    /**
     * Exactly one button shows the selected drawable and one label the normal text colour. The
     * other label gets the hint colour.
     */
    public void updateGenderViews() {
        TextView faded;
        if ( gender == 0 ) {
            ImageHelper.getInstance(context).displayResource(R.drawable.gender_selected, maleButton);
            ImageHelper.getInstance(context).displayResource(R.drawable.gender_unselected, femaleButton);
            maleText.setTextColor(getResources().getColor(R.color.splash_text_color));
            faded = femaleText;
        } else {
            ImageHelper.getInstance(context).displayResource(R.drawable.gender_unselected, maleButton);
            ImageHelper.getInstance(context).displayResource(R.drawable.gender_selected, femaleButton);
            femaleText.setTextColor(getResources().getColor(R.color.splash_text_color));
            faded = maleText;
        }
        faded.setTextColor(getResources().getColor(R.color.login_hint_color));
    }

    /**
     * Swaps colours and visibility between the two tabs. Only the chosen layout is VISIBLE; the
     * other is GONE and takes no space.
     */
    public void updateTabViews() {
        LinearLayout visible, invisible;
        TextView select, deselect;
        if ( selectedTab == 0 ) {
            select = personalTab;
            deselect = otherTab;
            visible = personalLayout;
            invisible = otherLayout;
        } else {
            select = otherTab;
            deselect = personalTab;
            visible = otherLayout;
            invisible = personalLayout;
        }
        deselect.setTextColor(getResources().getColor(R.color.splash_text_color));
        // Fully transparent, so the unselected tab shows no highlight.
        deselect.setBackgroundColor(Color.parseColor("#00000000"));
        select.setTextColor(Color.parseColor("#FFFFFF"));
        select.setBackgroundResource(R.drawable.splash_button_background);
        visible.setVisibility(View.VISIBLE);
        invisible.setVisibility(View.GONE);
    }

    /**
     * The same value is sent as "dcode" and as the request code; onActivityResult matches the
     * reply with areaRequestCode.
     */
    public void openAreaPicker() {
        Intent in = new Intent(context, DataSelectActivity.class);
        in.putExtra("dcode",areaRequestCode);
        startActivityForResult(in, areaRequestCode);
    }
}
