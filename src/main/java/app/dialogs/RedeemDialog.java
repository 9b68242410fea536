/*
 * Non-cancellable dialog that asks for a ten-character number and sends a withdrawal request for
 * one coin/rupee plan. onCreate builds the view and wires the buttons, and a valid number starts
 * WithdrawTask. The task shows the loader and posts the user id, plan id and number off the UI
 * thread. On the UI thread it then rewrites the stored withdrawals and balance from the reply and
 * opens a result dialog. That dialog's listeners reach back here through the task's redeemDialog
 * field, either to dismiss this dialog or to start a new task.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.almedex.statusearn.R;
import com.almedex.statusearn.activity.MainActivity;
import com.almedex.statusearn.other.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.AppDatabase;
import app.ui.HttpHelper;
import app.util.CommonUtils;
import d.h.a.c_2;

public class RedeemDialog extends Dialog {
    public Context context;
    /**
     * coins and rupees only feed the title text; planId is the value sent in the request.
     */
    public int coins,rupees,planId;
    public AppDatabase database;
    public TextView titleView;
    public Button okButton, cancelButton;
    public EditText paytmNumber;
    public LoaderDialog loadingDialog;
    public static final String TAG = RedeemDialog.class.getName();

    public RedeemDialog(Context context, int themeId,int coins,
                        int rupees, int planId) {
        super(context, themeId);
        this.coins = coins;
        this.rupees = rupees;
        this.context = context;
        this.planId = planId;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key does not close this dialog, so it closes through dismiss calls such as the
        // cancel button's or a result listener's.
        setCancelable(false);

        setContentView(R.layout.dialog_redeem);
        database = new AppDatabase(context);
        // Created here, so it exists only after onCreate; WithdrawTask shows it in onPreExecute.
        loadingDialog = new LoaderDialog(context,"Loading Plz Wait");
        paytmNumber = findViewById(R.id.number);
        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);
        titleView = findViewById(R.id.redem_title);
        // With coins 500 and rupees 10 this reads "The Withdrawl of 500 Coins for 10 Rupees."
        String title = CommonUtils.newStringBuilder("The Withdrawl of ").append(coins).append(" Coins for ").append(rupees).append(" Rupees.").toString();
        titleView.setText(title);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, so any ten characters pass. Anything shorter or
                // longer puts an error on the field and sends nothing.
                if (paytmNumber.getText().toString().length()!=10){
                    paytmNumber.setError("Plz Enter Correct Paytm Number");
                }else{
                    // A fresh task is made for each valid tap, since an AsyncTask instance can be
                    // executed only once.
                    new WithdrawTask().execute();
                }
            }
        });



    }
    /**
     * One withdrawal request: the loader goes on, the network call runs in the background, then
     * the reply is parsed and the outcome shown. As an inner class it reads the dialog's fields
     * directly.
     */
    public class WithdrawTask extends AsyncTask<String,Object,Object>{

        // Owning dialog, reached by the result click listeners
        public final RedeemDialog redeemDialog = RedeemDialog.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so whatever it sets up is done before
            // the request is built.
            Constants.loadWithdrawParams();
            loadingDialog.show();
        }
        @Override
        public Object doInBackground(String... strings) {
            HttpHelper helper = new HttpHelper();
            // Parameters are added in the order user id, plan id, then the entered number.
            ArrayList params = new ArrayList<>();
            params.add(Constants.encode(database.getUserField("userid")));
            params.add(Constants.encode(""+planId));
            CommonUtils.addEditTextValue(paytmNumber, params);
            // Whatever this returns arrives as resp in onPostExecute, where null counts as a
            // failed request.
            return CommonUtils.resolveListItem(Constants.urls, 3, helper, "POST", params);
        }

        @Override
        public void onPostExecute(Object resp) {
            super.onPostExecute(resp);
            // The loader is hidden before any branch, so it is gone whether the reply succeeded,
            // failed or was null.
            if (loadingDialog!=null){
                if (loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
            if (resp!=null) {
                try {
                    JSONObject response = new JSONObject((String)resp);
                    // Only the first errorResult entry is read. errorcode 0 takes the success
                    // branch; any other value takes the retry branch.
                    JSONObject error = response.getJSONArray("errorResult").getJSONObject(0);

                    if (error.getInt("errorcode")==0){
                        JSONObject plan = response.getJSONArray("task").getJSONObject(0);
                        // Old rows are cleared before the loop, so the reply's withdraws replace
                        // what was stored instead of adding to it.
                        database.clearWithdrawals();
                        JSONArray plans = response.getJSONArray("withdraws");
                        for (int i=0;i<plans.length();i++){
                            JSONObject withdraw = plans.getJSONObject(i);
                            Log.e("tag",withdraw.toString());
                            Constants.database.insertWithdrawal(withdraw.getInt("id"),
                                    withdraw.getString("wdate"),
                                    withdraw.getString("message"),
                                    withdraw.getInt("status"),
                                    withdraw.getInt("planid"),
                                    withdraw.getString("sdate"),
                                    withdraw.getString("mnumber"));
                        }
                        // The new balance is finalbalance from the first task entry. The coin text
                        // is refreshed right after, and the cast requires the dialog's context to
                        // be a MainActivity, otherwise it throws ClassCastException.
                        Constants.database.updateBalance(plan.getInt("finalbalance"));
                        ((MainActivity) context).updateCoinsText();
                        c_2 dialog = new c_2(context, c_2.a.HORIZONTAL);
                        dialog.f(R.color.colorPrimary);
                        dialog.h(R.color.colorPrimary);
                        dialog.c(R.drawable.common_google_signin_btn_icon_dark);
                        dialog.e(context.getResources().getString(R.string.app_name));
                        dialog.d(error.getString("errormsg"));
                        // Both result buttons get this task and reach the owning dialog through
                        // redeemDialog. The withdrawal went through, so both say so.
                        dialog.k("Ok", new WithdrawSuccessClickListener(this));
                        dialog.i(android.R.string.cancel, new WithdrawSuccessClickListener(this));
                        dialog.g();
                    }else{
                        c_2 dialog = new c_2(context, c_2.a.HORIZONTAL);
                        dialog.f(R.color.colorPrimary);
                        dialog.h(R.color.colorPrimary);
                        dialog.c(R.drawable.common_google_signin_btn_icon_dark);
                        dialog.e(context.getResources().getString(R.string.app_name));
                        dialog.d(error.getString("errormsg"));
                        // On failure the server's errormsg is shown. Retry starts a new
                        // WithdrawTask on this dialog. Cancel's listener does nothing, so the
                        // redeem dialog stays open for another try.
                        dialog.k("Retry", new WithdrawRetryClickListener(this));
                        dialog.i(android.R.string.cancel, new WithdrawNoopClickListener(this));
                        dialog.g();
                    }


                } catch (JSONException je) {
                   // A reply that is not valid JSON or lacks an expected key ends here with just a
                   // log line; no result dialog appears.
                   Log.e(TAG, je.toString());
                }
            } else {
               // A null result is only logged, and the redeem dialog stays open.
               Log.e(TAG, "request Failed");
            }
        }


    }
}
