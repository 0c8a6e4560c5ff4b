/*
 * Provides one shared OrmLite SQLite helper for attendance.db, which holds the favorite table.
 * getInstance creates the helper lazily and opens a writable database. Opening lets the platform
 * call onCreate on a fresh file, or onUpgrade when the stored version differs from
 * DATABASE_VERSION. An upgrade drops and recreates the favorite table, so its rows are lost, and
 * overridable hooks run before and after.
 */
package com.ralvatia.tz.wifitz.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralvatia.tz.wifitz.MyApplication;
import com.ralvatia.tz.wifitz.favorite.FavoriteRecord;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public abstract class AttendanceDbHelper extends OrmLiteSqliteOpenHelper {
    private static volatile AttendanceDbHelper instance;
    // 数据库版本号
    private static final int DATABASE_VERSION = 22;
    private static final String DATABASE_NAME = "attendance.db";
    private static Map<String, Dao> daoCache = new HashMap<>();

    @Override public void close() {super.close();}

    public AttendanceDbHelper(Context context) {
        // 传入常量
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static AttendanceDbHelper getInstance(Context context) {
        // A passed context is only used when the instance is first built; a null one falls back to
        // the application context.
        if (context == null) {
            // 如果为空，使用MyApplication的Context，单例模式确保整个应用只有一个数据库帮助类实例
            context = MyApplication.getInstance().getApplicationContext();
        }
        // The unlocked check lets calls skip the lock once an open instance exists. Inside the
        // lock both conditions are checked again, because another thread may have acted in
        // between.
        if (instance == null || !instance.isOpen()) {
            /**
             * synchronized
             * 关键字确保线程安全，同一时刻只有一个线程可以进入synchronized块中。
             * 目的是创建一个新的AttendanceDbHelper实例
             */
            synchronized (AttendanceDbHelper.class) {
                if (instance == null) {
                    // The class is abstract, so an empty anonymous subclass is instantiated.
                    instance = new AttendanceDbHelper(context) {};
                }
                if (!instance.isOpen()) {
                    // Opening the writable database here is what triggers onCreate or onUpgrade
                    // when they are needed.
                    instance.getWritableDatabase();
                }
            }

        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, FavoriteRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            onBeforeUpgrade();
            // ignoreErrors set to true keeps a missing table from throwing. Any SQLException in
            // this block is printed and the upgrade stops where it was.
            TableUtils.dropTable(connectionSource, FavoriteRecord.class, true);
            onCreate(sqLiteDatabase, connectionSource);
            onAfterUpgrade();
        } catch (SQLException e) {e.printStackTrace();}
    }

    protected void onBeforeUpgrade() {}

    protected void onAfterUpgrade() {}

    /**
     * Synchronized so concurrent callers do not fetch DAOs at the same time.
     */
    @Override public synchronized Dao getDao(Class clazz) throws SQLException {
        return super.getDao(clazz);
    }
}
