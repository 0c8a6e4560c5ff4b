/*
 * Static create, update and delete helpers for favorite records over one cached ORMLite DAO taken
 * from the shared AttendanceDbHelper. Errors are printed and turned into negative return codes
 * instead of being thrown.
 */
package com.ralvatia.tz.wifitz.database;

import com.ralvatia.tz.wifitz.MyApplication;
import com.ralvatia.tz.wifitz.entry.DeviceInfo;
import com.ralvatia.tz.wifitz.favorite.FavoriteRecord;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * 收藏夹仓库
 *
 */
public class FavoriteRepository {

    private static Dao<FavoriteRecord, Integer> dao;

    public static Dao<FavoriteRecord, Integer> getDao() {
        // The DAO is fetched again when it is missing or when the helper is closed, and
        // getInstance reopens the helper. If the fetch fails, the previous value is returned,
        // which is null on first use.
        if (dao == null || !AttendanceDbHelper.getInstance(MyApplication.getInstance()).isOpen()) {
            try {
                dao = AttendanceDbHelper.getInstance(MyApplication.getInstance()).getDao(FavoriteRecord.class);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {e.printStackTrace();}
        }
        return dao;
    }


    public static int insertFavorite(String mac, String macName, String nameRemark) {
        try {
            FavoriteRecord record = new FavoriteRecord(mac, macName, nameRemark);
            // Returns the number of rows created. A duplicate mac violates the unique column and
            // gives -2.
            return getDao().create(record);
        } catch (SQLException e) {
            e.printStackTrace();
            return -2;
        }
    }

    /**
     * 更新已收藏设备
     */
    public static int updateFavorite(DeviceInfo deviceInfo) {
        FavoriteRecord favorite = new FavoriteRecord(deviceInfo);
        int result = -1;
        try {
            // Updates the row whose id matches the record's id, taken from favId. Returns the
            // number of rows changed, or -1 on error.
            result = getDao().update(favorite);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int deleteFavorite(String mac, int favId) {
        int result;
        try {
            // Only favId picks the row; mac is not read.
            result = getDao().deleteById(favId);
        } catch (SQLException e) {
            e.printStackTrace();
            result = -2;
        }
        return result;
    }
}
