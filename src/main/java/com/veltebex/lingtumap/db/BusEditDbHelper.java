/*
 * Creates the schema for one table of non-null text rows keyed by an auto-increment id.
 * SearchActivity reads these rows as its search suggestion history and rewrites them.
 */
package com.veltebex.lingtumap.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BusEditDbHelper extends SQLiteOpenHelper {
    final String tableName = "busedit";
    final String idColumn = "_id";
    final String pointColumn = "bus_point";
    public BusEditDbHelper(final Context context, final String name) {
        // The version passed here is 1, so onUpgrade is only invoked if a later build passes a
        // higher number.
        super(context, name, null, 1);
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        // Because bus_point is NOT NULL, an insert whose value is null is rejected by SQLite.
        final String sql = "CREATE TABLE " + tableName + " ("
            + idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + pointColumn + " TEXT NOT NULL);";
        db.execSQL(sql);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }
}
