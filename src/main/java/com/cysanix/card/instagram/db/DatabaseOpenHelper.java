package com.cysanix.card.instagram.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    public DatabaseOpenHelper(Context context) {
        super(context, "instagramdata.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Single column with no unique constraint, so the same tag can be stored more than once.
        String sql = "CREATE TABLE IF NOT EXISTS tag(tag_string TEXT)";

        db.execSQL(sql);

    }

    /**
     * Any version change drops the tag table and rebuilds it, discarding all saved tags.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tag");
        onCreate(db);

    }
}
