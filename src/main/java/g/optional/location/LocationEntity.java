/*
 * Room row of location_data: location info stored as a string, keyed by unique_id, with its
 * collect time.
 */
package g.optional.location;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "location_data")
public class LocationEntity {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "unique_id")
    public String uniqueId = "";

    @ColumnInfo(name = "location_info")
    public String locationInfo;

    @ColumnInfo(name = "collect_time")
    public long collectTime;
}
