/*
 * Defines a Room database of three tables at schema version 3 and hands out one shared instance
 * per process. getInstance builds it lazily with double-checked locking on the class. It registers
 * both migrations, so an existing version-1 or version-2 file is upgraded step by step instead of
 * being rejected. Callers reach the tables only through the abstract DAO getters.
 */
package com.bytedance.bdlocation.store.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import g.optional.location.GnssSettingDao;
import g.optional.location.GnssSettingEntity;
import g.optional.location.LocationDao;
import g.optional.location.LocationEntity;
import g.optional.location.WifiDao;
import g.optional.location.WifiEntity;

@Database(entities = {WifiEntity.class, LocationEntity.class, GnssSettingEntity.class}, version = 3,
        exportSchema = false)
public abstract class LocationDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "location.db";
    // Volatile so that a thread skipping the lock in getInstance sees a fully built instance.
    private static volatile LocationDatabase instance;

    // Going from 1 to 2 only adds location_data, so wifi_data must already exist in a version-1
    // file for the later schema check to pass.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `location_data` (`unique_id` TEXT NOT NULL, "
                    + "`location_info` TEXT, `collect_time` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))");

        }
    };
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `gnss_setting_data` (`unique_id` TEXT NOT NULL, "
                    + "`setting` TEXT, `update_time` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))");
        }
    };

    public abstract WifiDao getWifiDao();

    public abstract LocationDao getLocationDao();

    public abstract GnssSettingDao getGnssSettingDao();

    public static LocationDatabase getInstance(Context context){
        if (instance == null){
            synchronized (LocationDatabase.class){
                if (instance == null){
                    // The application context keeps the singleton from holding an Activity; since
                    // the instance is cached, later calls with another context still get this
                    // first database.
                    instance = Room.databaseBuilder(context.getApplicationContext(),LocationDatabase.class,DATABASE_NAME).addMigrations(MIGRATION_1_2,MIGRATION_2_3).build();
                }
            }
        }
        return instance;
    }
}
