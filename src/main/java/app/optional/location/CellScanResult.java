package app.optional.location;

import java.util.List;

/**
 * One cell scan: the serving cell and every cell that the telephony service reported.
 */
public class CellScanResult {
    /**
     * The serving cell. cellDataList holds the full report alongside it.
     */
    public CellData cellData;
    public List<CellData> cellDataList;
}
