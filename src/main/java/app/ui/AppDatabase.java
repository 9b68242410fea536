/*
 * Keeps the app's local SQLite copy of the user, task entries, withdrawal plans, withdrawals and
 * areas. Every public method first calls openDatabase, which lazily opens one writable handle and
 * caches it in db. The replace methods empty a table and insert one row, so user, user_details and
 * other_details each hold at most one row, which the getters read. Insert and clear methods let
 * callers rebuild the plan, withdrawal and area lists.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabase extends SQLiteOpenHelper{
    /**
     * Null until the first openDatabase call; every query and write goes through this one handle.
     */
    public SQLiteDatabase db;

    /**
     * Deleting first keeps user at a single row. String.valueOf turns a null argument into the
     * text "null", so a missing value is stored as that string, not as SQL NULL.
     */
    public void replaceUser(int userid, String username, String emailid, String mobile, String googleid, String imei, String refercode, String referral, int finalbalance) {
        openDatabase();
        db.execSQL("delete from user");
        db.execSQL("INSERT INTO user VALUES(?,?,?,?,?,?,?,?,?)", new Object[]{userid, String.valueOf(username), String.valueOf(emailid), String.valueOf(mobile),
                String.valueOf(googleid), String.valueOf(imei), String.valueOf(refercode), String.valueOf(referral), finalbalance});

    }

    /**
     * Same single-row rule as replaceUser, applied to user_details.
     */
    public void replaceUserDetails(int id, String pic, String dob, int gender, String address_1, String address_2, String pincode,String area) {
        openDatabase();
        db.execSQL("delete from user_details");
        db.execSQL("INSERT INTO user_details VALUES(?,?,?,?,?,?,?,?)", new Object[]{id, String.valueOf(pic), String.valueOf(dob), gender,
                String.valueOf(address_1), String.valueOf(address_2), String.valueOf(pincode), String.valueOf(area)});

    }

    public void replaceOtherDetails(int id, String occupation, String income, String relation, String education, int family, String religion) {
        openDatabase();
        db.execSQL("delete from other_details");
        db.execSQL("INSERT INTO other_details VALUES(?,?,?,?,?,?,?)", new Object[]{id, String.valueOf(occupation), String.valueOf(income), String.valueOf(relation),
                String.valueOf(education), family, String.valueOf(religion)});

    }

    /**
     * Deletes only rows with this task_no, so after the call that task has exactly one row and
     * other tasks keep theirs.
     */
    public void replaceUserTask(int task_no, String task_image, int file_type, String file_url, int coins, int status, String status_msg) {
        openDatabase();
        db.execSQL("delete from usertask where task_no="+task_no);
        db.execSQL("INSERT INTO usertask VALUES(?,?,?,?,?,?,?)", new Object[]{task_no, String.valueOf(task_image),
                file_type, String.valueOf(file_url), coins, status, String.valueOf(status_msg)});
    }

    /**
     * SQLiteOpenHelper compares version 2 with the stored version and runs onUpgrade on first open
     * when the stored one is lower.
     */
    public AppDatabase(Context context) {
        super(context, "whatearn", null, 2);
    }

    /**
     * Appends only; the same areaid inserted twice gives two rows, and clearAreas empties the
     * table.
     */
    public void insertArea(int areaid, String area) {
        openDatabase();
        db.execSQL("INSERT INTO areas VALUES(?,?)", new Object[]{areaid, String.valueOf(area)});
    }

    /**
     * The ints are joined into the SQL text, e.g. insertPlan(1,2,500,50) runs INSERT INTO
     * plantable VALUES(1,2,500,50).
     */
    public void insertPlan(int id, int type, int coin, int rupees) {
        openDatabase();
        db.execSQL("INSERT INTO plantable VALUES(" + id + "," + type + "," + coin + "," + rupees + ")");
    }

    public void insertWithdrawal(int id, String wdate, String message, int status, int planid, String sdate, String mnumber) {
        openDatabase();
        db.execSQL("INSERT INTO withtable VALUES(?,?,?,?,?,?,?)", new Object[]{id, String.valueOf(wdate), String.valueOf(message), status,
                planid, String.valueOf(sdate), String.valueOf(mnumber)});
    }

    /**
     * No WHERE clause, so every user row gets the new balance; replaceUser keeps that to one row.
     */
    public void updateBalance(int finalbalance) {
        openDatabase();
        db.execSQL("UPDATE user SET finalbalance="+finalbalance);
    }

    public void openDatabase() {
        if (db == null) {
            db = getWritableDatabase();
        }

    }

    public void clearAreas() {
        openDatabase();
        db.execSQL("delete from areas");
    }

    /**
     * Runs for a new file and again from onUpgrade; IF NOT EXISTS lets that second run pass over
     * tables that were not dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS user(userid INTEGER,username TEXT,emailid TEXT,mobile TEXT," +
                "googleid TEXT,imei TEXT,refercode TEXT,referral TEXT,finalbalance INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS user_details(id INTEGER,pic TEXT,dob TEXT,gender INTEGER," +
                "address_1 TEXT,address_2 TEXT,pincode TEXT,area TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS other_details(id INTEGER,occupation TEXT," +
                "income TEXT,relation TEXT,education TEXT,family INTEGER,religion TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS usertask(task_no INTEGER,task_image TEXT,file_type INTEGER,file_url TEXT," +
                "coins INTEGER,status INTEGER,status_msg TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS plantable(id INTEGER,type INTEGER,coin INTEGER,rupees INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS withtable(id INTEGER,wdate TEXT,message TEXT,status INTEGER," +
                "planid INTEGER,sdate TEXT,mnumber TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS images(image TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS areas(areaid INTEGER,area TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS notify(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,data TEXT,ntime long,status INTEGER)");
    }

    /**
     * Drops seven tables and recreates them empty; user_details and areas are not dropped, so they
     * keep their rows and columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS user");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS usertask");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS plantable");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS withtable");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS other_details");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS images");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS notify");
        onCreate(sQLiteDatabase);
    }

    public void clearPlans() {
        openDatabase();
        db.execSQL("delete from plantable");
    }

    public void clearUserTasks() {
        openDatabase();
        db.execSQL("delete from usertask");
    }

    public void clearWithdrawals() {
        openDatabase();
        db.execSQL("delete from withtable");
    }

    /**
     * Reads the named column from the first other_details row, returning an empty string when the
     * table is empty; finally closes the cursor even when the query throws.
     */
    public String getOtherDetail(String name) {
        String str="";
        openDatabase();
        Cursor cursor=null;
        try {
            cursor = db.rawQuery("select " + name + " from other_details", null);
            if (cursor.moveToFirst()) {
                str = cursor.getString(cursor.getColumnIndex(name));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return str;
    }

    /**
     * Same lookup as getOtherDetail, against user_details.
     */
    public String getUserDetail(String name) {
        String str="";
        openDatabase();
        Cursor cursor=null;
        try {
            cursor = db.rawQuery("select " + name + " from user_details", null);
            if (cursor.moveToFirst()) {
                str = cursor.getString(cursor.getColumnIndex(name));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return str;
    }

    /**
     * Same lookup against user; getString returns an integer column such as finalbalance as its
     * text, e.g. "250".
     */
    public String getUserField(String name) {
        String str="";
        openDatabase();
        Cursor cursor=null;
        try {
            cursor = db.rawQuery("select " + name + " from user", null);
            if (cursor.moveToFirst()) {
                str = cursor.getString(cursor.getColumnIndex(name));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return str;
    }
}
