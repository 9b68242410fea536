/*
 * Shows the user's withdrawal history from the withtable table as a list, with a text shown in its
 * place when there are no rows. onCreateView reads every row on the main thread into withdrawals
 * and then sets the adapter. Each bind runs a second query on plantable to look up the rupee
 * amount for that withdrawal's plan, so the amount is read fresh whenever a row is shown. Status
 * codes are turned into labels at bind time.
 */
package app.referral.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almedex.statusearn.R;
import com.almedex.statusearn.other.Constants;

import app.model.Summary;
import app.ui.AppDatabase;

import java.util.ArrayList;

public class WithdrawHistoryFragment extends Fragment {
    public WithdrawHistoryAdapter adapter;
    public Context context;
    public TextView emptyView;
    public RecyclerView recyclerView;
    /**
     * Rows of withtable in query order; the adapter indexes this list by position.
     */
    public ArrayList<Summary> withdrawals = new ArrayList<>();

    public class WithdrawHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return WithdrawHistoryFragment.this.withdrawals.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only WithdrawHistoryViewHolder
            // instances.
            WithdrawHistoryViewHolder withdrawHistoryViewHolder = (WithdrawHistoryViewHolder) holder;
            Summary summary = WithdrawHistoryFragment.this.withdrawals.get(position);
            withdrawHistoryViewHolder.phoneView.setText(summary.number);
            withdrawHistoryViewHolder.dateView.setText(summary.date);
            TextView textView = withdrawHistoryViewHolder.amountView;
            StringBuilder sb = new StringBuilder();
            AppDatabase database = Constants.database;
            // summary.planId is the plantable id whose rupees are shown.
            int planId = summary.planId;
            // Opened before the lookup, like every other query on the shared Constants.database in
            // these screens.
            database.openDatabase();
            Cursor cursor = null;
            // Stays 0 when no plantable row has this id, so the row then shows 0.
            int rupee = 0;
            try {
                // One query runs per bind, so scrolling repeats the lookup for any row shown
                // again.
                cursor = database.db.rawQuery("select rupees from plantable where id=" + planId, null);
                if (cursor.moveToFirst()) {
                    rupee = cursor.getInt(cursor.getColumnIndex("rupees"));
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
            // Closed here on the normal path; the catch above closes the cursor only when the
            // query or the read throws.
            cursor.close();
            // For example, rupees 25 shows as "25"; the empty append adds nothing.
            textView.setText(sb.append(rupee).append("").toString());
            // 0 shows pending, 1 shows approved, and any other value shows rejected.
            int status = summary.status;
            if (status == 0) {
                withdrawHistoryViewHolder.statusView.setText("pending");
            } else {
                withdrawHistoryViewHolder.statusView.setText(status == 1 ? "approved" : "rejected");
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // viewType is ignored; every row uses the item_pay layout.
            return new WithdrawHistoryViewHolder(LayoutInflater.from(WithdrawHistoryFragment.this.context).inflate(R.layout.item_pay, viewGroup, false));
        }

        public class WithdrawHistoryViewHolder extends RecyclerView.ViewHolder {
            public TextView amountView;
            public TextView dateView;
            public TextView messageView;
            public TextView phoneView;
            public TextView statusView;

            public WithdrawHistoryViewHolder(View view) {
                super(view);
                this.dateView = (TextView) view.findViewById(R.id.date);
                this.amountView = (TextView) view.findViewById(R.id.amount);
                this.phoneView = (TextView) view.findViewById(R.id.phone);
                this.statusView = (TextView) view.findViewById(R.id.status);
                this.messageView = (TextView) view.findViewById(R.id.message);
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_whistory, viewGroup, false);
        this.context = getContext();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this.context));
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.with_recycle);
        this.emptyView = (TextView) inflate.findViewById(R.id.no_history);
        // Cleared first so recreating the view does not duplicate rows.
        this.withdrawals.clear();
        Cursor cursor = null;
        try {
            AppDatabase database = Constants.database;
            database.openDatabase();
            cursor = database.db.rawQuery("select * from withtable", null);
            if (cursor.moveToFirst()) {
                do {
                    // The arguments come from id, status, planid, wdate, message, wdate and
                    // mnumber, in that order, so wdate fills two of them.
                    Summary summary = new Summary(cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("status")),
                            cursor.getInt(cursor.getColumnIndex("planid")), cursor.getString(cursor.getColumnIndex("wdate")),
                            cursor.getString(cursor.getColumnIndex("message")), cursor.getString(cursor.getColumnIndex("wdate")),
                            cursor.getString(cursor.getColumnIndex("mnumber")));
                    this.withdrawals.add(summary);
                } while (cursor.moveToNext());

            }
            cursor.close();
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
            WithdrawHistoryAdapter withdrawHistoryAdapter = new WithdrawHistoryAdapter();
            this.adapter = withdrawHistoryAdapter;
            this.recyclerView.setAdapter(withdrawHistoryAdapter);
            // The empty text shows only when no rows were read.
            this.emptyView.setVisibility(this.withdrawals.size() > 0 ? View.GONE : View.VISIBLE);
        } catch (Throwable th) {
            // On any error the cursor, if it was opened, is closed and the error is rethrown, so
            // no view is returned.
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return inflate;
    }
}
