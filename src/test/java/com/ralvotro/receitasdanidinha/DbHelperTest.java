/*
 * Checks DbHelper against Robolectric's SQLite. Rows inserted straight through its MyDB field all
 * come back from getAllRecords, onUpgrade from version 1 to 2 leaves the table empty, and closeDB
 * leaves MyDB closed.
 */
package com.ralvotro.receitasdanidinha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {
    /**
     * Closes each cursor once it is counted, so no query's cursor stays open while the next one
     * runs.
     */
    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void getAllRecordsReturnsEveryRowAndOnUpgradeRemakesTheTableEmpty() {
        DbHelper dbHelper = new DbHelper(RuntimeEnvironment.getApplication());
        // Closes and then reopens the database, so the inserts below go through the handle that
        // openDB leaves in MyDB.
        dbHelper.closeDB();
        dbHelper.openDB();
        for (String titulo : new String[]{"Bife", "Pato"}) {
            ContentValues row = new ContentValues();
            row.put(DbHelper.FeedEntry.COLUMN_NAME_TITULO, titulo);
            dbHelper.MyDB.insert(DbHelper.FeedEntry.TABLE_NAME, null, row);
        }
        assertEquals(2, count(dbHelper.getAllRecords()));

        dbHelper.onUpgrade(dbHelper.MyDB, 1, 2);
        assertEquals(0, count(dbHelper.getAllRecords()));
        dbHelper.closeDB();
        assertFalse(dbHelper.MyDB.isOpen());
    }
}
