package g.optional.location;

import android.arch.persistence.room.Dao;

/**
 * Access to the wifi_data table.
 */
@Dao
public interface WifiDao {
}
