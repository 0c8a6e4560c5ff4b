/*
 * Maps one row of tab_favorite through ORMLite: mac is required and unique, and id is generated on
 * insert. Both filling constructors stamp the save time with the current clock.
 */
package com.ralvatia.tz.wifitz.favorite;

import com.ralvatia.tz.wifitz.entry.DeviceInfo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tab_favorite")
public class FavoriteRecord implements Serializable {

    /**
     * 设备MAC地址
     */
    @DatabaseField(canBeNull = false, columnName = "mac", unique = true)
    private String mac;

    /**
     * 设备名称
     */
    @DatabaseField(columnName = "macName")
    private String macName;

    /**
     * 备注
     */
    @DatabaseField(columnName = "name_remark")
    private String nameRemark;

    /**
     * 收藏时间
     */
    @DatabaseField(columnName = "timeSave")
    private long macSaveTime;

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * ORMLite needs this no-argument constructor to build records read from the table.
     */
    public FavoriteRecord() {
    }

    public FavoriteRecord(DeviceInfo favorite) {
        mac = favorite.getMac();
        macName = favorite.getShortName();
        nameRemark = favorite.getRemarkName();
        macSaveTime = System.currentTimeMillis();
        // A negative favId leaves id at its default of 0. Otherwise the record carries the
        // existing row id, which FavoriteRepository.updateFavorite relies on to match the row.
        if (favorite.getFavId() >= 0) {
            this.id = favorite.getFavId();
        }
    }

    public FavoriteRecord(String mac, String macName, String nameRemark) {
        this.mac = mac;
        this.macName = macName;
        this.nameRemark = nameRemark;
        macSaveTime = System.currentTimeMillis();
    }

    public int getId() {return id;}

    public String getMac() {return mac;}

    public String getNameRemark() {return nameRemark;}
}
