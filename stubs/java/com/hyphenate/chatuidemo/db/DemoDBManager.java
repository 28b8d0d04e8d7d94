/*
 * Replacement of the Hyphenate demo's DemoDBManager doing the real work: the local store of chat
 * users (and of invitation messages, for InviteMessgeDao), an SQLite database in the app's data
 * directory. Values always go in as parameters.
 */
package com.hyphenate.chatuidemo.db;

import android.app.ActivityThread;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DemoDBManager {
    private static final String DB_NAME = "chatuidemo.db";
    private static final int DB_VERSION = 1;
    static final String USER_TABLE = "users";
    static final String INVITE_TABLE = "invite_messages";

    private static DemoDBManager instance;

    private final SQLiteOpenHelper helper;

    /** The store of this app (opened with the running application's context). */
    public static DemoDBManager getInstance() {
        return getInstance(ActivityThread.currentApplication());
    }

    static synchronized DemoDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DemoDBManager(context.getApplicationContext());
        }
        return instance;
    }

    private DemoDBManager(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + USER_TABLE + " (username TEXT PRIMARY KEY, password TEXT,"
                        + " nick TEXT, avatar TEXT, memberid TEXT)");
                db.execSQL("CREATE TABLE " + INVITE_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " username TEXT, reason TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Stores the user under its chat user name, replacing what was stored for that name. */
    public synchronized void createOrUpdate(UserApiModel user) {
        ContentValues values = new ContentValues();
        values.put("username", user.easeMobUserName);
        values.put("password", user.easeMobPassword);
        values.put("nick", user.nick);
        values.put("avatar", user.avatar);
        values.put("memberid", user.memberid);
        helper.getWritableDatabase().insertWithOnConflict(USER_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The user stored under this chat user name, or null. */
    public synchronized UserApiModel getByChatUserName(String userName) {
        Cursor cursor = helper.getReadableDatabase().query(USER_TABLE,
                new String[]{"username", "password", "nick", "avatar", "memberid"},
                "username = ?", new String[]{userName == null ? "" : userName}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            UserApiModel user = new UserApiModel();
            user.easeMobUserName = cursor.getString(0);
            user.easeMobPassword = cursor.getString(1);
            user.nick = cursor.getString(2);
            user.avatar = cursor.getString(3);
            user.memberid = cursor.getString(4);
            return user;
        } finally {
            cursor.close();
        }
    }

    /** Deletes the invitation messages from this user. */
    synchronized void deleteInviteMessages(String userName) {
        helper.getWritableDatabase().delete(INVITE_TABLE, "username = ?", new String[]{userName == null ? "" : userName});
    }
}
