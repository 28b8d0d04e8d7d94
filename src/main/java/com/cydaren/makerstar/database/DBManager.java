/*
 * Stores and reads search-history rows in a SQLite table named history through one writable handle
 * opened in the constructor. add inserts a name and module inside a transaction. query turns the
 * rows from queryTheCursor into HistoryEntity objects. deleteOne removes rows by name and delete
 * removes them by module. Every method shares the db field, so after closeDB this instance can't
 * read or write until the handle is opened again.
 */
package com.cydaren.makerstar.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录数据库方法管理
 */
public class DBManager {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager(Context context) {
        helper = new DBHelper(context);
       db  = helper.getWritableDatabase();
    }

    /**
     * add a history record
     */

    public void add(HistoryEntity historyEntity) {
        // If the handle is closed, the insert is skipped without any error.
        if(db.isOpen()){
            db.beginTransaction(); // 开始事务
            db.execSQL("INSERT INTO history(name, module) VALUES(?, ?)",
                    new Object[]{historyEntity.getName(), historyEntity.getModule()});
            db.setTransactionSuccessful(); // 设置事务成功完成
            db.endTransaction();
        }

    }

    public void closeDB() {
        // 释放数据库资源
        db.close();
    }

    public  List<HistoryEntity> query(String id) {
        ArrayList<HistoryEntity> list = new ArrayList<HistoryEntity>();
        Cursor c = queryTheCursor(id);
        // queryTheCursor returns null when the handle is closed, so query then returns null rather
        // than an empty list, and callers must check for it.
        if (c == null) {
            list = null;
        } else {
            while (c.moveToNext()) {
                HistoryEntity person = new HistoryEntity();
                // Only _id and name are copied into each entity; the module column is not read
                // back.
                person.set_id(c.getInt(c.getColumnIndex("_id")));
                person.setName(c.getString(c.getColumnIndex("name")));
                list.add(person);
            }
            c.close();
        }
        return list;
    }

    public Cursor queryTheCursor(String id) {
        Cursor c =null;
        if(db.isOpen()){
             // Returns at most the seven newest rows for the given module, with the highest _id
             // first.
             c = db.rawQuery("SELECT * FROM history where module=? order by _id desc LIMIT 7 ", new String[]{id});

        }
        return c;
    }

    public void deleteOne(String content) {
        // Removes every row whose name equals content, in any module, and doesn't check whether
        // the handle is open.
        db.delete("history", "name = ?", new String[] { String.valueOf(content) });
    }

    public void delete (String id){
        String sqlStr = "delete from history where module=?";
        db.execSQL(sqlStr,new String[] {id});
        // This closes the shared handle and then opens it again, so add and query keep working on
        // this instance.
        closeDB();
        db = helper.getWritableDatabase();
    }

}
