/*
 * Lists the redeemable plans from the plantable table, showing each plan's coin cost and rupee
 * amount with a button handled by WithdrawClickListener for that row. onCreateView reads every row
 * synchronously on the main thread. It stores each plan in plans and, in the same order, the
 * plan's coin value as text in coinLabels. It then sets a RecyclerView adapter that reads plans by
 * position. The cursor is closed on the normal path, and also in the catch before the error is
 * rethrown.
 */
package app.referral.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almedex.statusearn.R;
import com.almedex.statusearn.other.Constants;

import app.model.Triplet;
import app.ui.AppDatabase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WalletFragment extends Fragment {
    public WalletAdapter adapter;
    public Context context;
    public RecyclerView recyclerView;
    /**
     * Each plan's coin value as a string, in the same order as plans.
     */
    public List<String> coinLabels;
    /**
     * Plans in query order. Both the adapter position and WithdrawClickListener's stored position
     * index into this list.
     */
    public ArrayList<Triplet> plans = new ArrayList<>();

    public class WalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Enclosing fragment, read by WithdrawClickListener
        public final WalletFragment walletFragment = WalletFragment.this;

        public WalletAdapter() {
        }

        @Override
        public int getItemCount() {
            return WalletFragment.this.plans.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder creates only WalletViewHolder instances.
            WalletViewHolder walletViewHolder = (WalletViewHolder) holder;
            Triplet triplet = WalletFragment.this.plans.get(position);
            // coins is shown as the point cost. WithdrawClickListener compares the same value
            // against the balance.
            walletViewHolder.pointView.setText(triplet.coins + " ");
            // For example, coins 500 and rupees 10 show as "500 " and "10 / - ".
            walletViewHolder.amountView.setText(triplet.rupees + " / - ");
            // A new listener is set on every bind, so a recycled button carries the position it
            // now shows.
            walletViewHolder.getButton.setOnClickListener(new WithdrawClickListener(this, position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // viewType is ignored; every row uses the item_withdraw layout.
            return new WalletViewHolder(LayoutInflater.from(WalletFragment.this.context).inflate(R.layout.item_withdraw, viewGroup, false));
        }

        public class WalletViewHolder extends RecyclerView.ViewHolder {
            public TextView amountView;
            public Button getButton;
            public TextView pointView;

            public WalletViewHolder(View view) {
                super(view);
                this.pointView = (TextView) view.findViewById(R.id.txt_point);
                this.amountView = (TextView) view.findViewById(R.id.txt_amount);
                this.getButton = (Button) view.findViewById(R.id.btn_get);
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_wallet, viewGroup, false);
        this.context = getContext();
        this.coinLabels = new LinkedList();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this.context));
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.wallet_recycle);
        Cursor cursor = null;
        // Both lists are emptied before reading, so recreating the view does not duplicate rows.
        this.plans.clear();
        this.coinLabels.clear();
        try {
            AppDatabase database = Constants.database;
            database.openDatabase();
            cursor = database.db.rawQuery("select * from plantable", null);
            // An empty table leaves both lists empty, and the list then shows no rows.
            if (cursor.moveToFirst()) {
                do {
                    // The arguments are the row's id, type, coin and rupees, in that order.
                    Triplet triplet = new Triplet(cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("type")), cursor.getInt(cursor.getColumnIndex("coin")), cursor.getInt(cursor.getColumnIndex("rupees")));
                    this.plans.add(triplet);
                    this.coinLabels.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("coin"))));
                } while (cursor.moveToNext());
            }
            cursor.close();
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
            WalletAdapter walletAdapter = new WalletAdapter();
            this.adapter = walletAdapter;
            this.recyclerView.setAdapter(walletAdapter);
            return inflate;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }
}
