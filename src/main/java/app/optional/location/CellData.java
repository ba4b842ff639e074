package app.optional.location;

/**
 * One cell as CellInfoCollector maps it; which fields are set depends on the type ("gsm", "cdma",
 * "lte", "wcdma", "nr").
 */
public class CellData {
    /**
     * Fields that this cell's type doesn't set keep Java's defaults: 0 for numbers, null for type.
     */
    public String type;
    public int mcc;
    public int mnc;
    public int dbm;

    public int lac;
    public int cid;
    public int psc;

    public int baseStationId;
    public int latitude;
    public int longitude;
    public int networkId;
    public int systemId;

    public int bandwidth;
    public int ci;
    public int earfcn;
    public int pci;
    public int tac;

    public long nci;
    public int cpid;
}
