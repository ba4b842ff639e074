package g.optional.location;

import android.arch.persistence.room.Dao;

/**
 * Access to the location_data table.
 */
@Dao
public interface LocationDao {
}
