/*
 * Caches favorite records from FavoriteRepository in a static map keyed by MAC address. The single
 * instance loads them when it is created, refreshFavorites reloads them from the repository, and
 * getFavorite reads only the cache.
 */
package com.ralvatia.tz.wifitz;

import com.ralvatia.tz.wifitz.favorite.FavoriteRecord;
import com.ralvatia.tz.wifitz.database.FavoriteRepository;
import com.ralvatia.tz.wifitz.util.AppLogger;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class FavoriteUtil {
    private boolean logEnabled = true;
    private String tag = "FavoriteUtil";
    private static HashMap<String, FavoriteRecord> favoriteMap;

    FavoriteUtil() {
        favoriteMap = new HashMap<>();
        loadFavorites();
    }

    public static FavoriteUtil getInstance() {
        return FavoriteUtilHolder.instance;
    }

    /**
     * Clears the map first, so after a SQLException the cache is empty and null is returned; a MAC
     * listed twice keeps the later record.
     */
    public List<FavoriteRecord> loadFavorites() {
        List<FavoriteRecord> list = null;
        try {
            favoriteMap.clear();
            list = FavoriteRepository.getDao().queryForAll();
            if (favoriteMap != null) {
                for (FavoriteRecord favoriteRecord : list) {
                    favoriteMap.put(favoriteRecord.getMac(), favoriteRecord);
                    if (logEnabled) {
                        AppLogger.logInfo(tag, "收藏的MAC:" + favoriteRecord.getMac() + "-" + favoriteRecord.getNameRemark());
                    }
                }
            }


        } catch (SQLException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    public FavoriteRecord getFavorite(String mac) {
        FavoriteRecord record = null;

        if (favoriteMap != null && favoriteMap.size() != 0) {
            // Only 17-character MACs, such as "AA:BB:CC:DD:EE:FF", are looked up; other lengths
            // return null.
            if (mac.length() == 17) {
                record = favoriteMap.get(mac);
            }
        }
        return record;
    }

    /**
     * Reloads the whole table from the repository on every call.
     */
    public void refreshFavorites(String name) {
        if (favoriteMap == null || favoriteMap.size() == 0) {
            favoriteMap = new HashMap<>();
        }
        loadFavorites();
    }
}
