/*
 * Shows the user's saved tasks as swipeable image pages and saves the current page's image to
 * device storage. onCreateView wires up the views and starts LoadTasksTask. That task fills the
 * shared tasks list off the main thread and only then installs DashboardPagerAdapter, so the pager
 * never counts rows before they are read. A tap on the download button runs DownloadImageTask,
 * which fetches the image of the page the pager is on and writes it to the path from
 * getImageFilePath. On success it hands that file to the media scanner, with SaveImageNotifier as
 * the callback. downloadPath is the state shared between the background write and the result
 * handling.
 */
package app.referral.ui;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.almedex.statusearn.R;
import com.almedex.statusearn.other.Constants;

import app.dialogs.LoaderDialog;
import app.model.Pair;
import app.ui.AppDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DashboardFragment extends Fragment {
    /**
     * Log tag for download errors: the class's fully qualified name.
     */
    public static final String TAG = DashboardFragment.class.getName();
    public Context context;
    public DashboardPagerAdapter pagerAdapter;
    public RelativeLayout pictureLayout;

    public LoaderDialog loadingDialog;
    public TextView downloadButton;
    /**
     * Rows of usertask in query order. A position in this list is also the pager page index, used
     * both by the adapter and to choose which image to download.
     */
    public ArrayList<Pair> tasks = new ArrayList<>();
    public ViewPager viewPager;

    /**
     * Set on the background thread just before the file is opened, then read in
     * DownloadImageTask.onPostExecute to scan the saved file.
     */
    public String downloadPath = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        this.context = getContext();
        this.loadingDialog = new LoaderDialog(this.context, "Loading Plz Wait");
        // Initializes the shared Universal Image Loader instance with the default configuration
        // for this context, which that library needs before it can be used.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this.context));
        this.pictureLayout = root.findViewById(R.id.picture_relative);
        this.viewPager = root.findViewById(R.id.viewpager);
        this.downloadButton = root.findViewById(R.id.dashboard_download_button);
        this.downloadButton.setOnClickListener(new DownloadClickListener(this));
        // Started last so the pager it updates in onPostExecute has already been found. The empty
        // array fills the varargs, and doInBackground reads no parameters.
        new LoadTasksTask().execute(new String[0]);
        return root;
    }

    public class LoadTasksTask extends AsyncTask<String, Void, String> {
        /**
         * Kept as a field so onPostExecute, on the main thread, can close it after the rows are
         * copied.
         */
        public Cursor cursor;

        public LoadTasksTask() {
            // Clears the list on the creating thread before the background read starts, so a
            // reload does not append duplicates.
            DashboardFragment.this.tasks.clear();
        }

        @Override
        public String doInBackground(String... params) {
            // Constants.database is a shared instance that is opened here before each query.
            AppDatabase database = Constants.database;
            database.openDatabase();
            this.cursor = database.db.rawQuery("select * from usertask", null);
            // moveToFirst is false for an empty table, leaving tasks empty and the pager with zero
            // pages.
            if (this.cursor.moveToFirst()) {
                do {
                    Pair pair = new Pair(this.cursor.getInt(this.cursor.getColumnIndex("task_no")),
                            this.cursor.getInt(this.cursor.getColumnIndex("file_type")),
                            this.cursor.getInt(this.cursor.getColumnIndex("coins")),
                            this.cursor.getInt(this.cursor.getColumnIndex("status")),
                            this.cursor.getString(this.cursor.getColumnIndex("task_image")),
                            this.cursor.getString(this.cursor.getColumnIndex("file_url")),
                            this.cursor.getString(this.cursor.getColumnIndex("status_msg")));
                    DashboardFragment.this.tasks.add(pair);
                } while (this.cursor.moveToNext());
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            this.cursor.close();
            // A fresh adapter is installed only after all rows are in tasks, because getCount
            // reads the list size.
            DashboardFragment.this.pagerAdapter = new DashboardPagerAdapter();
            DashboardFragment.this.viewPager.setAdapter(DashboardFragment.this.pagerAdapter);
        }
    }

    /**
     * Downloads the current page's image. The result string is "1" on success, "-1" on an
     * exception, or the server's status text on a non-200 reply.
     */
    public class DownloadImageTask extends AsyncTask<String, Integer, String> {
        public DownloadImageTask() {
        }

        @Override
        public String doInBackground(String... params) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // The task is chosen by the pager's current item at the moment the background work
                // runs, not at the moment of the tap.
                connection = (HttpURLConnection) new URL(DashboardFragment.this.tasks.get(DashboardFragment.this.viewPager.getCurrentItem()).taskImage).openConnection();
                // Requesting identity encoding keeps the body uncompressed, so the content length
                // matches the bytes counted for the progress math.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }
                int fileLength = connection.getContentLength();
                // Each download gets a new timestamped path, so earlier saves are not overwritten.
                DashboardFragment.this.downloadPath = DashboardFragment.this.getImageFilePath();
                input = connection.getInputStream();
                output = new FileOutputStream(DashboardFragment.this.downloadPath);
                byte buffer[] = new byte[4096];
                long downloadSize = 0;
                int readBytes;
                while ((readBytes = input.read(buffer)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        // a cancelled download yields no result
                        return null;
                    }
                    downloadSize += readBytes;
                    // The long arithmetic keeps the multiply from overflowing an int. For example,
                    // 2048 of 8192 bytes read publishes 25.
                    publishProgress((int) (downloadSize * 100 / fileLength));
                    output.write(buffer, 0, readBytes);
                }
                // This is the success marker that onPostExecute checks for.
                return String.valueOf(1);
            } catch (Exception e) {
                Log.e(DashboardFragment.TAG, e.toString());
                return "-1";
            } finally {
                // Output is closed first so the written bytes reach the file. Close errors are
                // ignored, and the connection is disconnected on every path.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String result) {
            // Dismisses the dialog that DownloadClickListener showed before starting the task.
            LoaderDialog loaderDialog = DashboardFragment.this.loadingDialog;
            if (loaderDialog != null && loaderDialog.isShowing()) {
                DashboardFragment.this.loadingDialog.dismiss();
            }
            // Anything but "1", a non-200 status text included, means no file was saved.
            if (!result.equalsIgnoreCase("1")) {
                d.d.b.b.g.a.w.A(DashboardFragment.this.context, "Download Failed", Toast.LENGTH_LONG, 3);
            } else {
                Context context = DashboardFragment.this.context;
                String fname = DashboardFragment.this.downloadPath;
                try {

                    // Registers the new file with the media store, and SaveImageNotifier posts the
                    // notification once the scan finishes. A failure here is only printed, and the
                    // success toast still follows.
                    MediaScannerConnection.scanFile(context, new String[]{fname}, new String[]{"image/*"}, new SaveImageNotifier(DashboardFragment.this, context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                d.d.b.b.g.a.w.A(DashboardFragment.this.context, "Download Success", Toast.LENGTH_LONG, 1);
            }

        }


    }

    /**
     * Pages are built from tasks; each page loads that task's image.
     */
    public class DashboardPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        /**
         * Taken from the fragment's context when the adapter is built, which happens after
         * onCreateView has set that context.
         */
        public LayoutInflater inflater = ((LayoutInflater) DashboardFragment.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        public DashboardPagerAdapter() {
        }

        // Show image in screen
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets its own spinner drawable, which Glide shows as the placeholder until
            // the task image loads.
            View itemView = inflater.inflate(R.layout.item_dashboard, container, false);
            androidx.swiperefreshlayout.widget.CircularProgressDrawable spinner = new androidx.swiperefreshlayout.widget.CircularProgressDrawable(DashboardFragment.this.context);
            spinner.setStrokeWidth(5f);
            spinner.setCenterRadius(30f);
            spinner.start();
            final ImageView imageView = (ImageView) itemView.findViewById(R.id.dashboard_picture);
            com.bumptech.glide.Glide.with(DashboardFragment.this.context)
                    .load(DashboardFragment.this.tasks.get(position).taskImage).placeholder(spinner).into(imageView);
            container.addView(itemView);
            // The page view is its own key, which is why isViewFromObject compares identity and
            // destroyItem casts the key back to View.
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Read live from tasks. The adapter is only created after loading, so the count
            // matches the loaded rows.
            return DashboardFragment.this.tasks.size();
        }
    }

    /**
     * Builds a new file path for a downloaded image, creating the folder when it is missing.
     */
    public String getImageFilePath() {
        File mediaStorageDir;
        String str = Environment.getExternalStorageDirectory() + "/Whatsearn/";
        File file = new File(str);
        // Switches to an app-specific folder only when the primary folder does not exist and
        // cannot be created.
        if (!file.exists() && !file.mkdirs()) {
            str = Environment.getExternalStorageDirectory() + "/Android/Data/" + this.context.getPackageName() + "/files/Videos/";
            mediaStorageDir = new File(str);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }
        // The file name is the current time in milliseconds plus .png. For example, a millisecond
        // value of 1234 gives 1234.png inside the chosen folder.
        return str + System.currentTimeMillis() + ".png";
    }
}
