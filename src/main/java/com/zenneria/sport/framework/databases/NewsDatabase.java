package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database, opened by Framework.onCreate and closed by its onDestroy.
 */
public class NewsDatabase extends SQLiteOpenHelper {

    public NewsDatabase(Context context) {
        super(context, "news.db", null, 1);
    }

    public void open() {
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
