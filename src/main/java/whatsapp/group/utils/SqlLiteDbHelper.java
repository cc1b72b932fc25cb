/*
 * Keeps locally added groups in an SQLite table that is created on first open. It offers insert,
 * count, delete-by-link and lookup-by-link calls, all of which run on the handle that open()
 * stores in mdb. Rows get an autoincrement id ahead of the name, link, language and category
 * columns.
 */
package whatsapp.group.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wraps the local "WhatsAppGroup" table of groups. open() must be called before insertData,
 * dataCount, deleteData or isGroupAdd, since they use mdb.
 */
public class SqlLiteDbHelper
{
    private static String DATABASE_NAME = "WhatsAppGroup.db";
    public static final String TABLE_NAME = "WhatsAppGroup";
    private static String GROUP_NAME="group_name";
    private static String GROUP_LINK="group_link";
    private static String LANGUAGE ="language";
    private static String CATEGORY ="category";
    public Context mCtx = null;
    private SQLiteDatabase mdb;

    /**
     * Columns in order are id, group_name, group_link, language and category. "if not exists"
     * makes running this again on an existing table harmless.
     */
    private static final String CREATE_TABLE =  "create table if not exists "+ TABLE_NAME +"(id INTEGER primary key autoincrement,"+
            GROUP_NAME+" text,"+
            GROUP_LINK +" text,"+
            LANGUAGE+" text,"+
            CATEGORY+" text" + ")";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;

    private static class DataBaseHelper extends SQLiteOpenHelper
    {
        public DataBaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            db.execSQL("DROP TABLE IF EXISTS");
            onCreate(db);
        }
    }

    private DataBaseHelper mDbHelper;

    public SqlLiteDbHelper(Context context) {

        mCtx = context;
        mDbHelper = new DataBaseHelper(mCtx);
    }

    /**
     * Builds a new helper that replaces the constructor's, and stores a writable handle in mdb.
     * Call close() when done.
     */
    public SqlLiteDbHelper open() throws SQLException {
        mDbHelper = new DataBaseHelper(mCtx);
        mdb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper's database. mdb must not be used again until open() runs.
     */
    public void close()
    {
        mDbHelper.close();
    }


    public void insertData(String group_name,String group_link,String language,String category)
    {
        ContentValues row = new ContentValues();
        row.put(GROUP_NAME,group_name);
        row.put(GROUP_LINK, group_link);
        row.put(LANGUAGE, language);
        row.put(CATEGORY, category);
        // group_link has no uniqueness rule, so inserting the same link twice stores two rows.
        // isGroupAdd can be checked first.
        mdb.insert(TABLE_NAME, null,row);
    }


    /**
     * Counts rows by loading every row into a cursor; an empty table gives 0.
     */
    public int dataCount()
    {
        int total_count = 0;
        String selectQuery = "select * from "+TABLE_NAME;
        Cursor cursor = mdb.rawQuery(selectQuery, null);
        total_count = cursor.getCount();
        cursor.close();
        return total_count;
    }


    public void deleteData(String group_link)
    {
        // Removes every row with exactly this link, so duplicate rows are removed together.
        mdb.delete(TABLE_NAME, GROUP_LINK + "=?", new String[]{group_link});
    }


    // Column 2 holds the group link
    public boolean isGroupAdd(String group_link)
    {
        boolean addOrNot = false;
        String selectQuery = "select * from "+TABLE_NAME;
        Cursor cursor = mdb.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        // Walks every row without stopping at a match. It returns true if any row's link equals
        // group_link exactly, and false on an empty table, where the loop never runs.
        for(int k = 0;k<cursor.getCount();k++)
        {
            if (cursor.getString(2).equals(group_link))
            {
                addOrNot = true;
            }
            cursor.moveToNext();
        }
        cursor.close();
        return addOrNot;
    }
}
