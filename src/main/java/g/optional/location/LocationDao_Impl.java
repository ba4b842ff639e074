/*
 * Room DAO implementation; it only holds its database, since LocationDao declares no queries.
 */
package g.optional.location;

import android.arch.persistence.room.RoomDatabase;

public class LocationDao_Impl implements LocationDao {
    private final RoomDatabase __db;

    public LocationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }
}
