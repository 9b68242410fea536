/*
 * Shows one ViewPager page per row of the local usertask table and lets the user attach a
 * screenshot or a short video to the visible task and send it to the server. tasks and uploads are
 * parallel lists indexed by page position: LoadTasksTask fills them, onActivityResult writes a
 * picked path into uploads, and the adapter draws each page from both. An upload runs startUpload,
 * then DecodeImageTask for images, then SubmitTask, which posts the file and writes the server's
 * task rows back into tasks and the database. Each upload step looks up its page afresh through
 * viewPager.getCurrentItem().
 */
package app.referral.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.dialogs.LoaderDialog;
import app.model.Pair;
import app.model.TaskItem;
import app.ui.AppDatabase;
import app.ui.HttpHelper;
import app.util.CommonUtils;

import com.almedex.statusearn.R;
import com.almedex.statusearn.activity.MainActivity;
import com.almedex.statusearn.other.Constants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskFragment extends Fragment
{
    /**
     * Shared with ShowErrorRunnable, which logs upload failures under this tag.
     */
    public static final String LOG_TAG = TaskFragment.class.getName();
    public interface ListenerHost {} // the host type NoopClickListener takes (and does not keep)
    /**
     * Request codes that pickImage and pickVideo pass to startActivityForResult and that
     * onActivityResult matches again; the two must stay different.
     */
    public int REQUEST_PICK_IMAGE = 1;
    public int REQUEST_PICK_VIDEO = 2;
    public TextView historyButton;
    public TextView uploadTypeText;
    public TextView uploadButton;
    public TextView uploadText;
    /**
     * Set from getContext in onCreateView; the adapter, dialogs, picker checks and SubmitTask all
     * use it, and SubmitTask casts it to MainActivity.
     */
    public Context context;
    public ImageView changeButton;
    // Uri of the last picked image or video
    public Uri selectedUri;
    /**
     * Decoded by DecodeImageTask and read by SubmitTask's image branch, which compresses it to
     * PNG; it must be set before an image SubmitTask runs.
     */
    public Bitmap selectedBitmap;
    public ViewPager viewPager;
    public TaskPagerAdapter pagerAdapter;
    /**
     * Loader shown by startUpload and SubmitTask.onPreExecute, dismissed when SubmitTask finishes
     * or DecodeImageTask gets no Bitmap.
     */
    public LoaderDialog submit;

    /**
     * Entry i of tasks is the stored task for page i and entry i of uploads is the file picked for
     * it: type 0 for a screenshot, 1 for a video, empty path when nothing is picked. Both lists
     * must keep the same length, since getCount uses tasks while most lookups index uploads by the
     * current page.
     */
    public ArrayList<Pair> tasks = new ArrayList<>();
    public ArrayList<TaskItem> uploads = new ArrayList<>();

    /**
     * Stores a picked file in the current page's uploads slot. Images are taken as picked and the
     * pager redraws its pages; a video is kept only when its whole-second length lies between 4
     * and 59.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //Nothing to do when the picker returned no data
        if (data != null)
        {
            // Only the last picked item, accepted or not. SubmitTask sends the page's own
            // path from uploads instead.
            selectedUri = data.getData();

            if (requestCode == REQUEST_PICK_IMAGE) {
                uploads.set(viewPager.getCurrentItem(), new TaskItem(0, getPathFromUri(selectedUri)));
                pagerAdapter.notifyDataSetChanged();
            }
            else if(requestCode == REQUEST_PICK_VIDEO)
            {
                MediaPlayer mp = MediaPlayer.create(context, selectedUri);
                // create gives null for a file the player cannot open.
                if(mp == null)
                {
                    Constants.showErrorToast(context, "Plz Select a Playable Video");
                    return;
                }
                int duration = mp.getDuration();
                // toSeconds truncates: 3999 ms gives 3 and is refused, 4000 ms gives 4 and 59999
                // ms gives 59 and are kept, 60000 ms gives 60 and is refused.
                int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(duration);
                mp.release();

                if(seconds > 3) {
                    if (seconds < 60) {
                        // A kept video becomes type 1 with its resolved path; an empty path here
                        // means the MediaStore lookup found none.
                        uploads.set(viewPager.getCurrentItem(), new TaskItem(1, getPathFromUri(selectedUri)));
                    }
                    else
                    {
                        Constants.showErrorToast(context, "Plz Select Video Length below 60 Seconds");
                    }
                }
                else
                {
                    Constants.showErrorToast(context, "Plz Select Video Length above 3 Seconds");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Inflate Root and Assign
        View root = inflater.inflate(R.layout.fragment_upload, container, false);
        // Taken first so the loader, the image loader and later the adapter have a context.
        context = getContext();
        // Sets up the Universal Image Loader singleton with default settings each time the view is
        // created.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));

        //Init Dialog
        submit = new LoaderDialog(context, "Loading Plz Wait");

        //Init Ui Components
        uploadText = root.findViewById(R.id.upload_text);
        changeButton = root.findViewById(R.id.change_button);
        uploadTypeText = root.findViewById(R.id.upload_type_text);
        uploadButton = root.findViewById(R.id.upload_button);
        viewPager = root.findViewById(R.id.my_viewpager);
        historyButton = root.findViewById(R.id.history_button);

        //Register Events
        historyButton.setOnClickListener(new OpenHistoryListener(this));
        viewPager.setOnPageChangeListener(new TaskPageChangeListener(this));
        changeButton.setOnClickListener(new ToggleTypeListener(this));
        uploadText.setOnClickListener(new SubmitTaskListener(this));
        uploadButton.setOnClickListener(new UploadTaskListener(this));

        //Init Task Data
        new LoadTasksTask().execute();

        //Return View
        return root;
    }

    /**
     * Reloads tasks from the usertask table: the background query builds one Pair per row plus an
     * empty type-0 upload, then the main thread attaches a new adapter and refreshes the labels.
     * The table needs at least one row, since updateUploadLabels reads the current page's upload.
     */
    public class LoadTasksTask extends AsyncTask
    {
        /**
         * Kept as a field so onPostExecute can close it after the rows are read.
         */
        public Cursor cursor;

        public LoadTasksTask()
        {
            // This runs on the creating thread before doInBackground, so both lists start empty on
            // each load.
            tasks.clear();
            uploads.clear();
        }

        @Override
        public Object doInBackground(Object[] strings)
        {
            AppDatabase db = Constants.database;
            db.openDatabase();
            cursor = db.db.rawQuery("select * from usertask", null);

            if(cursor.moveToFirst())
            {
                do
                {
                    // Column positions are looked up by name on each row, so the query does not
                    // depend on the table's column order.
                    int taskno = cursor.getInt(cursor.getColumnIndex("task_no"));
                    int filetype = cursor.getInt(cursor.getColumnIndex("file_type"));
                    int coins = cursor.getInt(cursor.getColumnIndex("coins"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    String task_image = cursor.getString(cursor.getColumnIndex("task_image"));
                    String file_url = cursor.getString(cursor.getColumnIndex("file_url"));
                    String status_msg = cursor.getString(cursor.getColumnIndex("status_msg"));

                    Pair pair = new Pair
                    (
                        taskno,
                        filetype,
                        coins,
                        status,
                        task_image,
                        file_url,
                        status_msg
                    );

                    tasks.add(pair);
                    // Every row starts with nothing picked and the screenshot type, so a reload
                    // discards earlier picks.
                    uploads.add(new TaskItem(0, ""));
                }
                while(cursor.moveToNext());
            }

            return null;
        }

        @Override
        public void onPostExecute(Object s)
        {
            super.onPostExecute(s);
            cursor.close();

            // Attached only after the rows exist, so getCount sees the full list.
            pagerAdapter = new TaskPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            updateUploadLabels();
        }
    }

    /**
     * Builds one page view per task, showing the picked file or else the task's uploaded file, and
     * lets a tap on the page image start the picker that matches the current page's type.
     */
    public class TaskPagerAdapter extends PagerAdapter {

        public LayoutInflater inflater;

        public TaskPagerAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own root view, which instantiateItem returns.
            return view == object;
        }

        //Init Our Data
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            //Init All Required Objects
            View itemView = inflater.inflate(R.layout.item_upload, container, false);
            ImageView uploadPicture = itemView.findViewById(R.id.upload_picture);
            ImageView uploadImage = itemView.findViewById(R.id.upload_image);

            // A locally picked file takes precedence over the task's uploaded file. If both are
            // empty, the layout's default picture stays.
            if(!uploads.get(position).path.equalsIgnoreCase(""))
            {
                com.bumptech.glide.Glide.with(context).load(uploads.get(position).path).into(uploadPicture);
            }
            else
            if(!tasks.get(position).fileUrl.equalsIgnoreCase(""))
            {
                com.bumptech.glide.Glide.with(context).load(tasks.get(position).fileUrl).into(uploadPicture);
            }

            //Register
            uploadImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // A task with an uploaded file asks for confirmation before picking again.
                    if(tasks.get(viewPager.getCurrentItem()).fileUrl.equalsIgnoreCase(""))
                    {
                        // Type 0 opens the image picker and any other type the video picker; the
                        // click reads the current page rather than this page's position, since the
                        // tapped page is the one shown.
                        if(uploads.get(viewPager.getCurrentItem()).type == 0)
                        {
                            pickImage();
                        }
                        else
                        {
                            pickVideo();
                        }
                    }
                    else
                    {
                        d.h.a.c_2 dialog = new d.h.a.c_2(context, d.h.a.c_2.a.HORIZONTAL);
                        dialog.f(R.color.colorPrimary);
                        dialog.h(R.color.colorPrimary);
                        dialog.c(R.drawable.ic_logo);
                        dialog.e(context.getResources().getString(R.string.app_name));
                        dialog.f.setVisibility(View.VISIBLE);
                        dialog.f.setText("Are you Sure to submit task again ?");
                        // The "Yes" listener repeats the same type-based pick; the "No" listener
                        // does nothing, so the existing upload stays.
                        dialog.k("Yes", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(uploads.get(viewPager.getCurrentItem()).type == 0)
                                {
                                    pickImage();
                                }
                                else
                                {
                                    pickVideo();
                                }
                            }
                        });
                        dialog.j("No", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        dialog.g();
                    }
                }
            });

            // PagerAdapter expects the page to be added to the container before it is returned.
            container.addView(itemView);

            return itemView;
        }

        // Pages are always rebuilt when the data set changes
        @Override
        public int getItemPosition(Object object)
        {
            // This lets the notifyDataSetChanged call in onActivityResult redraw the current page
            // with the newly picked path.
            return POSITION_NONE;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Shows the loader and sends the current page's upload: a type-0 screenshot is first decoded
     * by DecodeImageTask, which then starts SubmitTask, while a video goes to SubmitTask directly
     * as a file.
     */
    public void startUpload()
    {
        submit.show();

        //Check For Task
        if(uploads.get(viewPager.getCurrentItem()).type == 0)
        {
            new DecodeImageTask().execute();
        }
        else {
            new SubmitTask().execute();
        }
    }

    /**
     * Decodes the current page's image path off the main thread; a null Bitmap, as for an empty or
     * unreadable path, dismisses the loader and stops the upload instead of starting SubmitTask.
     */
    public class DecodeImageTask extends AsyncTask
    {
        @Override
        public Object doInBackground(Object[] strings)
        {
            File imgFile = new File(uploads.get(viewPager.getCurrentItem()).path);
            // Default options decode the whole image with no downsampling, so a large picture
            // yields a large Bitmap.
            BitmapFactory.Options options = new BitmapFactory.Options();
            return BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
        }

        @Override
        public void onPostExecute(Object o)
        {
            Bitmap bitmapPreview = (Bitmap) o;
            super.onPostExecute(bitmapPreview);

            if(bitmapPreview != null)
            {
                // Stored before SubmitTask starts, because its image branch reads selectedBitmap
                // rather than taking it as an argument.
                selectedBitmap = bitmapPreview;
                new SubmitTask().execute();
            }
            else
            {
                submit.dismiss();
                d.d.b.b.g.a.w.A(context, "Error in Upload", Toast.LENGTH_LONG, 3);
            }
        }
    }

    /**
     * Sends the current page's upload and handles the reply. doInBackground posts an image as
     * Base64 text or a video as a multipart file; onPostExecute dismisses the loader, parses the
     * JSON reply, updates the matching task and the database on success, and shows a dialog for
     * each parsed outcome and for a null result.
     */
    public class SubmitTask extends AsyncTask
    {
        /**
         * ShowErrorRunnable uses this to reach the fragment's context from the task.
         */
        public TaskFragment getFragment()
        {
            return TaskFragment.this;
        }

        @Override
        public Object doInBackground(Object[] strings)
        {
            // Stays "" if the video upload throws; onPostExecute then fails to parse it as JSON
            // and only logs that.
            String result = "";

            if(uploads.get(viewPager.getCurrentItem()).type == 0)
            {
                HttpHelper httpHelper = new HttpHelper();
                // Positional parameters: encoded user id, encoded type, the Base64 PNG (not passed
                // through Constants.encode) and the encoded task number, which is the page index
                // plus one, so page 0 is task 1.
                ArrayList<String> params = new ArrayList<>();
                params.add(Constants.encode(Constants.database.getUserField("userid")));
                params.add(Constants.encode(""+uploads.get(viewPager.getCurrentItem()).type));
                Bitmap currentImage = selectedBitmap;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value has no effect and the full bitmap is sent.
                currentImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] imageBytes = baos.toByteArray();
                // DEFAULT inserts line breaks into the Base64 text.
                String encodedImage = android.util.Base64.encodeToString(imageBytes, android.util.Base64.DEFAULT);
                params.add(encodedImage);
                params.add(Constants.encode(String.valueOf(viewPager.getCurrentItem() + 1)));
                // Entry 2 of Constants.urls is also the target of the video upload below.
                result = CommonUtils.resolveListItem(Constants.urls, 2, httpHelper, "POST", params);
            }
            else
            {
                try
                {
                    // Keys are entries 0, 1 and 3 of Constants.params, read after onPreExecute has
                    // called Constants.loadTaskParams.
                    Map<String, String> params = new HashMap<String, String>(2);
                    params.put(Constants.params.get(0).toString(), Constants.encode(Constants.database.getUserField("userid")));
                    params.put(Constants.params.get(1).toString(),  Constants.encode(""+uploads.get(viewPager.getCurrentItem()).type));
                    params.put(Constants.params.get(3).toString(),  Constants.encode(String.valueOf(viewPager.getCurrentItem() + 1)));

                    result = uploadFile(Constants.urls.get(2).toString(), params, uploads.get(viewPager.getCurrentItem()).path, "video", "video/*");
                }
                catch (Exception e)
                {
                    // Requires the host activity to be MainActivity; the error is shown through it
                    // on the UI thread because this code runs in the background.
                    MainActivity activity = (MainActivity) context;
                    activity.runOnUiThread(new ShowErrorRunnable(this, e));
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(Object s)
        {
            String result = (String) s;
            super.onPostExecute(result);
            if (submit != null && submit.isShowing()) {
                submit.dismiss();
            }

            Log.e("result", "" + result);

            // null comes only from the image branch's resolveListItem call, because the video
            // branch starts from "" and readStream never returns null.
            if(result != null)
            {
                try
                {
                    // Expected reply: an errorResult array whose first object holds errorcode and
                    // errormsg, plus a task array on success. Any missing key throws
                    // JSONException, which is only logged, so no dialog appears, though the loader
                    // is already dismissed.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray errorArray = jsonObject.getJSONArray("errorResult");
                    JSONObject errorObject = errorArray.getJSONObject(0);
                    if(errorObject.getInt("errorcode") == 0)
                    {
                        JSONArray taskArray = jsonObject.getJSONArray("task");

                        for(int i = 0; i < taskArray.length(); i++)
                        {
                            JSONObject taskObject = taskArray.getJSONObject(i);
                            // Task numbers are page index plus one, so only the current page's
                            // entry clears its pick and refreshes tasks.
                            if(taskObject.getInt("taskno") == viewPager.getCurrentItem() + 1) {
                                // The pick resets to an empty type-0 entry, so after a video
                                // succeeds the labels switch back to Screenshot.
                                uploads.set(viewPager.getCurrentItem(), new TaskItem(0, ""));

                                int taskno = taskObject.getInt("taskno");
                                int filetype = taskObject.getInt("file_type");
                                int coins = taskObject.getInt("coins");
                                int status = taskObject.getInt("status");
                                String task_image = taskObject.getString("task_image");
                                String file_url = taskObject.getString("file_url");
                                String status_msg = taskObject.getString("status_msg");

                                Pair pair = new Pair
                                (
                                    taskno,
                                    filetype,
                                    coins,
                                    status,
                                    task_image,
                                    file_url,
                                    status_msg
                                );

                                // The new Pair goes to index i of tasks, so the reply's task array
                                // is expected in page order, where i equals the current page.
                                tasks.set(i, pair);
                                updateUploadLabels();
                            }

                            // Every returned task, matched or not, is written to the database, so
                            // the next LoadTasksTask starts from the server's state.
                            Constants.database.replaceUserTask(
                                    taskObject.getInt("taskno"),
                                    taskObject.getString("task_image"),
                                    taskObject.getInt("file_type"),
                                    taskObject.getString("file_url"),
                                    taskObject.getInt("coins"),
                                    taskObject.getInt("status"),
                                    taskObject.getString("status_msg"));
                        }

                        // Both the success and the error-code dialogs pass the reply's errormsg as
                        // their text.
                        d.h.a.c_2 dialog = new d.h.a.c_2(context, d.h.a.c_2.a.HORIZONTAL);
                        dialog.f(R.color.colorPrimary);
                        dialog.h(R.color.colorPrimary);
                        dialog.c(R.drawable.common_google_signin_btn_icon_dark);
                        dialog.e(context.getResources().getString(R.string.app_name));
                        dialog.d(errorObject.getString("errormsg"));
                        dialog.k("Ok", new DialogOkListener(this));
                        dialog.g();
                    }
                    else
                    {
                        d.h.a.c_2 dialog = new d.h.a.c_2(context, d.h.a.c_2.a.HORIZONTAL);
                        dialog.f(R.color.colorPrimary);
                        dialog.h(R.color.colorPrimary);
                        dialog.c(R.drawable.common_google_signin_btn_icon_dark);
                        dialog.e(context.getResources().getString(R.string.app_name));
                        dialog.d(errorObject.getString("errormsg"));
                        dialog.k("Ok", new ErrorDialogOkListener(this));
                        dialog.i(android.R.string.cancel, new ErrorDialogCancelListener(this));
                        dialog.g();
                    }
                }
                catch (JSONException e)
                {
                    Log.e(LOG_TAG, e.toString());
                }
            }
            else
            {
                // Reached only for a null result, with fixed text instead of a server message.
                d.h.a.c_2 dialog = new d.h.a.c_2(context, d.h.a.c_2.a.HORIZONTAL);
                dialog.f(R.color.colorPrimary);
                dialog.h(R.color.colorPrimary);
                dialog.c(R.drawable.common_google_signin_btn_icon_dark);
                dialog.e(context.getResources().getString(R.string.app_name));
                dialog.f.setVisibility(View.VISIBLE);
                dialog.f.setText("something goes wrong");
                dialog.k("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.i(android.R.string.cancel, new DialogCancelListener(this));
                dialog.g();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so Constants.loadTaskParams has run
            // before the video branch reads Constants.params; the loader may already be showing
            // from startUpload.
            Constants.loadTaskParams();
            submit.show();
        }
    }

    /**
     * Sets both labels from the current page's upload type: 0 means screenshot, anything else
     * video. It needs uploads to hold an entry for the current page.
     */
    public void updateUploadLabels()
    {
        if(uploads.get(viewPager.getCurrentItem()).type == 0)
        {
            uploadTypeText.setText("Screenshot");
            uploadText.setText("Upload a Screenshot of Your Status");
        }
        else
        {
            uploadTypeText.setText("Video");
            uploadText.setText("Upload a Video of Your Status");
        }
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column, which video Uris
     * share. Returns "" (nothing picked) when the resolver gives no cursor, row or path.
     */
    public String getPathFromUri(Uri uri)
    {

        // Only the DATA column is requested; if it is absent getColumnIndex gives -1, which the
        // check below treats as no path.
        String []projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if(cursor != null)
        {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String imgDecodableString = "";
            if(column_index >= 0 && cursor.moveToFirst() && !cursor.isNull(column_index))
            {
                imgDecodableString = cursor.getString(column_index);
            }
            cursor.close();
            return imgDecodableString;
        }
        else
        {
            return "";
        }
    }

    /**
     * Sends one file and some text fields as a multipart/form-data POST and returns the reply
     * body. The file part comes first, then one text/plain part per map entry, then the closing
     * boundary. A status other than 200, or any other failure, is logged and rethrown wrapped in a
     * new Exception, so SubmitTask's toast reads like "java.lang.Exception: java.lang.Exception:
     * Failed to upload code:500 Internal Server Error".
     */
    public String uploadFile(String url, Map<String, String> parameters, String filePath, String fileTag, String fileType) throws Exception
    {
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        // Differs per call because it embeds the current time in milliseconds.
        String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";

        // The part's file name is the last path segment: "/storage/emulated/0/DCIM/clip.mp4" gives
        // "clip.mp4", and a path with no slash is used whole.
        String[] blocks = filePath.split("/");
        int index = blocks.length - 1;

        try
        {
            File file = new File(filePath);

            FileInputStream fStream = new FileInputStream(file);
            URL connectURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) connectURL.openConnection();

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + fileTag + "\"; filename=\"" + blocks[index] + "\"" + lineEnd);
            outputStream.writeBytes("Content-Type: " + fileType + lineEnd);
            outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);

            outputStream.writeBytes(lineEnd);

            // For a local file available() gives the bytes left, so chunks are at most 1 MiB: a
            // 2.5 MiB file goes as 1, 1 and 0.5 MiB. The buffer is sized once from the first
            // chunk, which no later chunk exceeds.
            int bytesAvailable = fStream.available();
            int maxBufferSize = 1024 * 1024;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];

            int bytesRead = fStream.read(buffer, 0, bufferSize);

            // Once no bytes are left, bufferSize is 0 and a read of length 0 returns 0, which ends
            // the loop; -1 at end of stream ends it too.
            while(bytesRead > 0)
            {
                outputStream.write(buffer, 0, bufferSize);
                bytesAvailable = fStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fStream.read(buffer, 0, bufferSize);
            }

            outputStream.writeBytes(lineEnd);

            // write Params in Body
            for (String key : parameters.keySet())
            {
                String s = parameters.get(key);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                // writeBytes keeps only the low eight bits of each char, so characters beyond that
                // range lose their high bits.
                outputStream.writeBytes(s);
                outputStream.writeBytes(lineEnd);
            }

            // The closing boundary carries trailing hyphens to end the body.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // getResponseCode sends the written body and waits for the reply status.
            if (200 != conn.getResponseCode())
            {
                throw new Exception("Failed to upload code:" + conn.getResponseCode() + " " + conn.getResponseMessage());
            }

            InputStream inputStream = conn.getInputStream();
            String result = readStream(inputStream);
            fStream.close();
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            return result;
        }
        catch (Exception e)
        {
            Log.e("error", e.toString());
            throw new Exception(e);
        }
    }

    /**
     * Reads the whole stream as text in the platform's default charset and joins lines without
     * line breaks. An IOException while reading is printed and the text read so far is returned;
     * the stream is closed in every case.
     */
    public final String readStream(InputStream is)
    {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuilder sb = new StringBuilder();
        try
        {
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Asks a picker for one local image; the answer arrives in onActivityResult under
     * REQUEST_PICK_IMAGE.
     */
    public void pickImage()
    {
        Intent getIntent = new Intent(Intent.ACTION_PICK);
        getIntent.setType("image/*");
        getIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        startActivityForResult(getIntent, REQUEST_PICK_IMAGE);
    }

    /**
     * Asks a picker for one local video; the answer arrives in onActivityResult under
     * REQUEST_PICK_VIDEO, where its length is checked.
     */
    public void pickVideo()
    {
        Intent getIntent = new Intent(Intent.ACTION_PICK);
        getIntent.setType("video/*");
        getIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        startActivityForResult(getIntent, REQUEST_PICK_VIDEO);
    }
}
