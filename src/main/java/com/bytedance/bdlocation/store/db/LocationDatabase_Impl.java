/*
 * Supplies the concrete database behind LocationDatabase: table creation, schema checks, change
 * tracking, bulk clearing and lazily made DAOs. Room calls createOpenHelper, whose RoomOpenHelper
 * delegate either creates all tables on a new file or runs the registered migrations and then
 * validateMigration on an upgrade. After that, onOpen stores the database handle and starts the
 * invalidation tracker. Each DAO getter builds its implementation once against this database and
 * caches it.
 */
package com.bytedance.bdlocation.store.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import g.optional.location.GnssSettingDao;
import g.optional.location.GnssSettingDao_Impl;
import g.optional.location.LocationDao;
import g.optional.location.LocationDao_Impl;
import g.optional.location.WifiDao;
import g.optional.location.WifiDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class LocationDatabase_Impl extends LocationDatabase {
    /**
     * Each DAO field is volatile and written once under this object's lock, matching the
     * double-checked reads in the getters.
     */
    private volatile WifiDao _wifiDao;

    private volatile LocationDao _locationDao;

    private volatile GnssSettingDao _gnssSettingDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate version 3 must match the @Database version. The first string after the
        // delegate is the same value inserted into room_master_table below, so changing one
        // without the other makes an existing file look like a different schema.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `wifi_data` (`unique_id` TEXT NOT NULL, `wifi_list` TEXT, `collect_time` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `location_data` (`unique_id` TEXT NOT NULL, `location_info` TEXT, `collect_time` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `gnss_setting_data` (`unique_id` TEXT NOT NULL, `setting` TEXT, `update_time` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))");
                // room_master_table keeps a single row with id 42, and INSERT OR REPLACE keeps it
                // at one row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7ebc222c2487bd9f938a9dda325dab9c\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the three entity tables are dropped; room_master_table stays, and
                // createAllTables overwrites its row.
                _db.execSQL("DROP TABLE IF EXISTS `wifi_data`");
                _db.execSQL("DROP TABLE IF EXISTS `location_data`");
                _db.execSQL("DROP TABLE IF EXISTS `gnss_setting_data`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Callbacks registered on the builder, if any, run after the tables are created.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the tracker are set before any user callback runs, so a callback
                // that queries or observes tables finds both ready.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each expected column is given as name, SQL type, NOT NULL flag and primary-key
                // position, where unique_id is key column 1 and the others are 0. TableInfo.read
                // loads the real layout and equals compares the two. For example, if MIGRATION_2_3
                // had made setting NOT NULL, the read column would have notNull true against the
                // expected false, and the check below would throw.
                final HashMap<String, TableInfo.Column> _columnsWifiData = new HashMap<String, TableInfo.Column>(3);
                _columnsWifiData.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 1));
                _columnsWifiData.put("wifi_list", new TableInfo.Column("wifi_list", "TEXT", false, 0));
                _columnsWifiData.put("collect_time", new TableInfo.Column("collect_time", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWifiData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWifiData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoWifiData = new TableInfo("wifi_data", _columnsWifiData, _foreignKeysWifiData, _indicesWifiData);
                final TableInfo _existingWifiData = TableInfo.read(_db, "wifi_data");
                // A mismatch throws IllegalStateException with both layouts in the message, so
                // opening fails instead of DAOs running against the wrong columns.
                if (! _infoWifiData.equals(_existingWifiData)) {
                    throw new IllegalStateException("Migration didn't properly handle wifi_data(com.bytedance.bdlocation.store.db.entity.WifiEntity).\n"
                            + " Expected:\n" + _infoWifiData + "\n"
                            + " Found:\n" + _existingWifiData);
                }
                final HashMap<String, TableInfo.Column> _columnsLocationData = new HashMap<String, TableInfo.Column>(3);
                _columnsLocationData.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 1));
                _columnsLocationData.put("location_info", new TableInfo.Column("location_info", "TEXT", false, 0));
                _columnsLocationData.put("collect_time", new TableInfo.Column("collect_time", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLocationData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLocationData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLocationData = new TableInfo("location_data", _columnsLocationData, _foreignKeysLocationData, _indicesLocationData);
                final TableInfo _existingLocationData = TableInfo.read(_db, "location_data");
                if (! _infoLocationData.equals(_existingLocationData)) {
                    throw new IllegalStateException("Migration didn't properly handle location_data(com.bytedance.bdlocation.store.db.entity.LocationEntity).\n"
                            + " Expected:\n" + _infoLocationData + "\n"
                            + " Found:\n" + _existingLocationData);
                }
                final HashMap<String, TableInfo.Column> _columnsGnssSettingData = new HashMap<String, TableInfo.Column>(3);
                _columnsGnssSettingData.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 1));
                _columnsGnssSettingData.put("setting", new TableInfo.Column("setting", "TEXT", false, 0));
                _columnsGnssSettingData.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGnssSettingData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGnssSettingData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGnssSettingData = new TableInfo("gnss_setting_data", _columnsGnssSettingData, _foreignKeysGnssSettingData, _indicesGnssSettingData);
                final TableInfo _existingGnssSettingData = TableInfo.read(_db, "gnss_setting_data");
                if (! _infoGnssSettingData.equals(_existingGnssSettingData)) {
                    throw new IllegalStateException("Migration didn't properly handle gnss_setting_data(com.bytedance.bdlocation.store.db.entity.GnssSettingEntity).\n"
                            + " Expected:\n" + _infoGnssSettingData + "\n"
                            + " Found:\n" + _existingGnssSettingData);
                }
            }
        }, "7ebc222c2487bd9f938a9dda325dab9c", "09728e8160c88d1c4aa63815f4390913");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory from Room's configuration decides which SQLite implementation backs the
        // helper.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Writes to these tables notify observers of queries over them; a table missing from this
        // list would never trigger updates.
        return new InvalidationTracker(this, "wifi_data", "location_data", "gnss_setting_data");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries, since the
        // deletes and VACUUM below can take long.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes share one transaction, so either all tables are emptied or none
            // are.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `wifi_data`");
            _db.execSQL("DELETE FROM `location_data`");
            _db.execSQL("DELETE FROM `gnss_setting_data`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs in finally, even when a delete failed. A FULL checkpoint moves WAL content
            // into the main file first. VACUUM is skipped while an outer transaction is still
            // open, because SQLite rejects VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public WifiDao getWifiDao() {
        // Unlocked fast path. The second null check under the lock stops two racing threads from
        // each creating a WifiDao_Impl.
        if (_wifiDao != null) {
            return _wifiDao;
        } else {
            synchronized(this) {
                if(_wifiDao == null) {
                    _wifiDao = new WifiDao_Impl(this);
                }
                return _wifiDao;
            }
        }
    }

    @Override
    public LocationDao getLocationDao() {
        // Same double-checked caching as getWifiDao, for one LocationDao_Impl.
        if (_locationDao != null) {
            return _locationDao;
        } else {
            synchronized(this) {
                if(_locationDao == null) {
                    _locationDao = new LocationDao_Impl(this);
                }
                return _locationDao;
            }
        }
    }

    @Override
    public GnssSettingDao getGnssSettingDao() {
        // Same double-checked caching as getWifiDao, for one GnssSettingDao_Impl.
        if (_gnssSettingDao != null) {
            return _gnssSettingDao;
        } else {
            synchronized(this) {
                if(_gnssSettingDao == null) {
                    _gnssSettingDao = new GnssSettingDao_Impl(this);
                }
                return _gnssSettingDao;
            }
        }
    }
}
