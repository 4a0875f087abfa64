package com.calvelix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's local SQLite database file, which holds the operator lists that login stores.
 */
public class TestAdapter {

    static final String DB_NAME = "calvelix.db";

    private final Context mContext;
    private SQLiteDatabase mDb;

    public TestAdapter(Context context) {
        this.mContext = context;
    }

    /** Makes the database file if it is not there yet. */
    public TestAdapter createDatabase() {
        mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null).close();
        return this;
    }

    public TestAdapter open() {
        mDb = mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        return this;
    }

    public void close() {
        mDb.close();
    }

    public void executeQuery(String query) {
        mDb.execSQL(query);
    }

    /** Answers null when the query fails, for example on a table that login has not made yet. */
    public Cursor selectQuery(String query) {
        try {
            return mDb.rawQuery(query, null);
        } catch (android.database.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
