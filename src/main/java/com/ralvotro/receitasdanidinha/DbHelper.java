/*
 * Local SQLite store for recipes: one table, receitas, with an integer _id and columns for title,
 * ingredients, preparation, info and category. The helper creates the table the first time the
 * database is opened, and on upgrade it drops and recreates the table, losing every row. Callers
 * must call openDB before getAllRecords, because the query runs on the MyDB handle that openDB
 * sets; closeDB closes that same handle.
 */
package com.ralvotro.receitasdanidinha;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ReceitasNidinha.db";
    /**
     * Null until openDB runs, so getAllRecords and any direct use of this field depend on openDB
     * being called first.
     */
    public SQLiteDatabase MyDB;


    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Table and column names plus the DDL strings; _ID comes from BaseColumns, which gives the _id
     * column that cursor adapters expect.
     */
    public static class FeedEntry implements BaseColumns {
        public static final String TABLE_NAME = "receitas";
        public static final String COLUMN_NAME_TITULO = "titulo";
        public static final String COLUMN_NAME_INGREDIENTES = "ingredientes";
        public static final String COLUMN_NAME_PREPARO = "preparo";
        public static final String COLUMN_NAME_INFO = "info";
        public static final String COLUMN_NAME_CATEGORIA = "categoria";

        public static final String TEXT_TYPE = " TEXT";
        public static final String COMMA_SEP = ",";

        public static final String SQL_CREATE_ENTRIES =
                "CREATE TABLE " + FeedEntry.TABLE_NAME + " (" +
                        FeedEntry._ID + " INTEGER PRIMARY KEY," +
                        COLUMN_NAME_TITULO + TEXT_TYPE + COMMA_SEP +
                        COLUMN_NAME_INGREDIENTES + TEXT_TYPE + COMMA_SEP +
                        COLUMN_NAME_PREPARO + TEXT_TYPE + COMMA_SEP +
                        COLUMN_NAME_INFO + TEXT_TYPE + COMMA_SEP +
                        COLUMN_NAME_CATEGORIA + " )";

        /**
         * IF EXISTS lets this run even when the table has not been created yet.
         */
        public static final String SQL_DELETE_ENTRIES =
                "DROP TABLE IF EXISTS "+ FeedEntry.TABLE_NAME;


    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(FeedEntry.SQL_CREATE_ENTRIES);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This database is only a cache for online data, so its upgrade policy is
        // to simply to discard the data and start over
        db.execSQL(FeedEntry.SQL_DELETE_ENTRIES);
        onCreate(db);
    }
    public void openDB() {
        MyDB =  getWritableDatabase();
    }

    public void closeDB() {
        if (MyDB != null) { MyDB.close(); }
    }

    /**
     * Returns every row in no set order; the caller owns the Cursor and must close it.
     */
    public Cursor getAllRecords() {
        String mySQL = "SELECT * FROM " + FeedEntry.TABLE_NAME;
        return MyDB.rawQuery(mySQL, null);
    }

}
