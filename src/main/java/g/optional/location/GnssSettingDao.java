package g.optional.location;

import android.arch.persistence.room.Dao;

/**
 * Access to the gnss_setting_data table.
 */
@Dao
public interface GnssSettingDao {
}
