/*
 * Shows a list of rows read from the "areas" table and returns the tapped row to the calling
 * activity. onCreate reads the "dcode" extra to pick the title, loads every row into the areas
 * list, then attaches the inner adapter, which reads that list and the activity's context
 * directly. Because of this, the list must be filled before the adapter is set. Tapping a row
 * finishes with RESULT_OK and the row's "area" name and "areaid". The back icon finishes with
 * RESULT_CANCELED.
 */
package com.almedex.statusearn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Item;
import app.ui.AppDatabase;
import app.ui.ImageHelper;

import com.almedex.statusearn.R;
import com.almedex.statusearn.other.Constants;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class DataSelectActivity extends AppCompatActivity {
    public Context context;
    /**
     * Set from the "dcode" extra. The values 1, 2 and 3 give the country, state and city titles,
     * and any other value gives "Select Area"; the database query is the same whatever the value.
     */
    public int dataCode=0;
    /**
     * Rows in cursor order; adapter positions index straight into this list.
     */
    public ArrayList<Item> areas=new ArrayList<>();
    public ImageView backgrndimage,backicon;
    public TextView title;
    public RecyclerView recyclerview;
    public AreaAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_select);
        context=DataSelectActivity.this;
        // Sets up the shared ImageLoader singleton with its default configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        Bundle bundle=getIntent().getExtras();
        dataCode=bundle.getInt("dcode");
        areas.clear();
        AppDatabase helper= Constants.database;
        helper.openDatabase();
        // Column 0 is read as the int id and column 1 as the name, so the table's column order
        // matters.
        Cursor cursor=helper.db.rawQuery("select * from areas", null);
        try {
            // On a fresh cursor this moves to the first row; on an empty table it returns false,
            // leaving the list and the screen empty.
            if(cursor.moveToNext()) {
                do {
                    areas.add(new Item(cursor.getInt(0), cursor.getString(1)));
                } while (cursor.moveToNext());
            }
        }
        finally {
            // The finally block closes the cursor even if reading a row throws.
            if (cursor != null)
                cursor.close();
        }
        backgrndimage=(ImageView)findViewById(R.id.background);
        recyclerview=(RecyclerView)findViewById(R.id.data_recycle);
        backicon=(ImageView)findViewById(R.id.data_back_icon);
        title=(TextView)findViewById(R.id.data_title);
        // An empty intent with RESULT_CANCELED tells the caller nothing was chosen.
        backicon.setOnClickListener(v-> {
            setResult(Activity.RESULT_CANCELED, new Intent());
            DataSelectActivity.this.finish();
        });
        ImageHelper.getInstance(context).displayResource(R.drawable.background,backgrndimage);
        // "dcode" tells which level of location is being picked
        if(dataCode==1){
            title.setText("Select Country");
        }
        else if(dataCode==2){
            title.setText("Select State");
        }
        else if(dataCode==3){
            title.setText("Select City");
        }
        else{
            title.setText("Select Area");
        }
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        adapter=new AreaAdapter();
        recyclerview.setAdapter(adapter);
    }

    public class AreaAdapter extends RecyclerView.Adapter{



        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(context).inflate(R.layout.item_data,parent,false);
            return new AreaViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            AreaViewHolder viewholder=(AreaViewHolder)holder;
            viewholder.areatext.setText(areas.get(position).name);
            // The listener uses the position from bind time, so tapping row 2 returns
            // areas.get(2)'s name and id.
            viewholder.itemView.setOnClickListener(v-> {
                Intent data=new Intent();
                data.putExtra("area",areas.get(position).name);
                data.putExtra("areaid",areas.get(position).id);
                setResult(Activity.RESULT_OK,data);
                DataSelectActivity.this.finish();
            });
        }

        @Override
        public int getItemCount() {
            // Nothing here changes the list after onCreate, so no change notifications are sent.
            return areas.size();
        }

        public class AreaViewHolder extends RecyclerView.ViewHolder{
            public TextView areatext;
            public AreaViewHolder(@NonNull View itemView) {
                super(itemView);
                areatext=(TextView)itemView.findViewById(R.id.text_item);
            }
        }
    }
}
