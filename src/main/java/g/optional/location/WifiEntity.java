/*
 * Maps one row of the wifi_data table: a non-null text primary key, the Wi-Fi list stored as text,
 * and its collection time as a long.
 */
package g.optional.location;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "wifi_data")
public class WifiEntity {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "unique_id")
    public String uniqueId = "";

    @ColumnInfo(name = "wifi_list")
    public String wifiList;

    @ColumnInfo(name = "collect_time")
    public long collectTime;
}
