/*
 * Robolectric tests for LocationDatabase's versions. A new file opens at version 3 with three
 * tables, which clearAllTables empties. A file left at version 1 or 2 is brought to version 3 and
 * keeps its rows. setUp clears the static instance, so getInstance opens the file anew in each
 * test. assertMigrates builds the old file by running the first n CREATE statements and stamping
 * version n before LocationDatabase opens it.
 */
package com.bytedance.bdlocation.store.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationDatabaseTest {
    /**
     * CREATE[i] builds TABLES.get(i); the third table has no CREATE entry because no old file is
     * built with it.
     */
    private static final List<String> TABLES = Arrays.asList("wifi_data", "location_data", "gnss_setting_data");
    private static final String[] CREATE = {
            "CREATE TABLE `wifi_data` (`unique_id` TEXT NOT NULL, `wifi_list` TEXT, `collect_time` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))",
            "CREATE TABLE `location_data` (`unique_id` TEXT NOT NULL, `location_info` TEXT, `collect_time` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))"};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test is a new process start for the database: no instance is open yet.
        ReflectionHelpers.setStaticField(LocationDatabase.class, "instance", null);
    }

    @Test
    public void newFileOpensAtVersion3AndClears() throws Exception {
        LocationDatabase database = LocationDatabase.getInstance(app);
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        assertEquals(3, db.getVersion());
        for (String table : TABLES) {
            // Each table takes three values in order: a text key, a text and a time.
            db.execSQL("INSERT INTO `" + table + "` VALUES (?, ?, ?)", new Object[]{"id", "{}", 1});
            assertEquals(1, count(db, table));
        }
        // Room refuses clearAllTables on the main thread, so it runs on a worker that is joined
        // before counting.
        Thread worker = new Thread(database::clearAllTables);
        worker.start();
        worker.join();
        for (String table : TABLES) {
            assertEquals(0, count(db, table));
        }
    }

    @Test
    public void version1FileMigrates() {
        assertMigrates(1);
    }

    @Test
    public void version2FileMigrates() {
        assertMigrates(2);
    }

    private void assertMigrates(int version) {
        File file = app.getDatabasePath("location.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // For version 2 both CREATE statements run, and each of the two tables gets one "kept"
        // row.
        for (int i = 0; i < version; i++) {
            old.execSQL(CREATE[i]);
            old.execSQL("INSERT INTO `" + TABLES.get(i) + "` VALUES (?, ?, ?)", new Object[]{"kept", "[]", 7});
        }
        old.setVersion(version);
        old.close();

        SupportSQLiteDatabase db = LocationDatabase.getInstance(app).getOpenHelper().getWritableDatabase();
        assertEquals(3, db.getVersion());
        for (int i = 0; i < TABLES.size(); i++) {
            // Tables the old file had keep their row, and tables added on opening are empty. For
            // version 1 the counts are 1, 0, 0.
            assertEquals(i < version ? 1 : 0, count(db, TABLES.get(i)));
        }
    }

    /**
     * Reads the single row of the COUNT(*) query; try-with-resources closes the cursor.
     */
    private static int count(SupportSQLiteDatabase db, String table) {
        try (Cursor cursor = db.query("SELECT COUNT(*) FROM `" + table + "`")) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
