package com.cydaren.makerstar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The search history database. One table, history: each row is a search word and the module it was
 * typed in.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "search_history.db";
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS history"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, module VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 搜索记录可丢弃，升级时重建表
        db.execSQL("DROP TABLE IF EXISTS history");
        onCreate(db);
    }
}
