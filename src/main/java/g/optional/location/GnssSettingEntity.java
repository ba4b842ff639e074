/*
 * Room row of gnss_setting_data: a setting string keyed by unique_id, with an update time.
 */
package g.optional.location;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "gnss_setting_data")
public class GnssSettingEntity {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "unique_id")
    public String uniqueId = "";

    @ColumnInfo(name = "setting")
    public String setting;

    @ColumnInfo(name = "update_time")
    public long updateTime;
}
