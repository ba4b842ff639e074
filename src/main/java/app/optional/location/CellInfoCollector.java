/*
 * Builds a CellScanResult describing nearby cells from TelephonyManager. collectCellInfo first
 * parses the network operator string into fallback MCC and MNC values. On API 17+ it fills one
 * CellData per CellInfo through fillFromCellInfo, and the first cell also becomes the primary
 * cellData; on older APIs it reads the single legacy CellLocation. The radio-specific branches
 * copy identity and signal fields, and they substitute the operator-derived MCC and MNC when a
 * cell reports Integer.MAX_VALUE or an empty or unparsable string. Permission checks and the raw
 * system calls go through LocationInfoCollector.
 */
package app.optional.location;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 蜂窝信息收集
 */
public class CellInfoCollector {
    /**
     * Null when the system has no telephony service; collectCellInfo then returns a result whose
     * cellData and cellDataList are both null.
     */
    private final TelephonyManager telephonyManager;

    public CellInfoCollector(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 收集蜂窝信息
     * @throws SecurityException
     */
    public CellScanResult collectCellInfo() throws SecurityException {
        // Returned even when telephony is missing, so callers must handle null cellData and
        // cellDataList.
        CellScanResult scanResult = new CellScanResult();
        if (telephonyManager != null) {
            // Integer.MAX_VALUE is the same "unknown" value that orDefault checks for, so if the
            // operator string is unusable, cells without their own MCC or MNC keep MAX_VALUE.
            int mcc = Integer.MAX_VALUE;
            int mnc = Integer.MAX_VALUE;
            // Any failure while reading the operator is swallowed, and the defaults above stay in
            // place.
            try {
                int[] mccMnc = parseOperator(telephonyManager.getNetworkOperator());
                if (mccMnc != null) {
                    mcc = mccMnc[0];
                    mnc = mccMnc[1];
                }
            } catch (Exception e) {
            }
            // Both containers are created before the version branch, so on pre-17 devices the list
            // stays empty and only cellData is filled.
            scanResult.cellData= new CellData();
            scanResult.cellDataList = new ArrayList<CellData>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Null without fine-location permission or after an error; cellData then keeps its
                // defaults and the list stays empty.
                List<CellInfo> cellList = LocationInfoCollector.getAllCellInfo(telephonyManager);
                if(cellList!=null && !cellList.isEmpty()){
                    // The first reported cell fills the primary cellData and, through the loop
                    // below, also appears as the first list entry as a separate CellData object.
                    fillFromCellInfo(scanResult.cellData, cellList.get(0),mcc, mnc);
                    for (CellInfo cell : cellList) {
                        CellData cellData = new CellData();
                        fillFromCellInfo(cellData, cell, mcc, mnc);
                        scanResult.cellDataList.add(cellData);
                    }
                }

            } else {
                CellLocation cellLocation = LocationInfoCollector.getCellLocation(telephonyManager);
                // A null location, or one that is neither GSM nor CDMA, leaves cellData untouched.
                fillFromCellLocation(scanResult, cellLocation);
            }

        }
        return scanResult;
    }

    /**
     * Legacy path: only GSM and CDMA locations are recognized, and the CDMA base-station
     * coordinates are copied as returned.
     */
    private void fillFromCellLocation(CellScanResult scanResult, CellLocation cellLocation) {
        if (cellLocation instanceof GsmCellLocation) {
            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
            scanResult.cellData.type = "gsm";
            scanResult.cellData.cid = gsmCellLocation.getCid();
            scanResult.cellData.lac = gsmCellLocation.getLac();
            scanResult.cellData.psc = gsmCellLocation.getPsc();
        } else if (cellLocation instanceof CdmaCellLocation) {
            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
            scanResult.cellData.type = "cdma";
            scanResult.cellData.baseStationId = cdmaCellLocation.getBaseStationId();
            scanResult.cellData.latitude = cdmaCellLocation.getBaseStationLatitude();
            scanResult.cellData.longitude = cdmaCellLocation.getBaseStationLongitude();
            scanResult.cellData.networkId = cdmaCellLocation.getNetworkId();
            scanResult.cellData.systemId = cdmaCellLocation.getSystemId();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void fillFromCellInfo(CellData cellData, CellInfo cellInfo, int mcc, int mnc) {
        if (cellInfo instanceof CellInfoGsm) {
            CellInfoGsm item = (CellInfoGsm) cellInfo;
            CellIdentityGsm identity = item.getCellIdentity();
            CellSignalStrengthGsm signal = item.getCellSignalStrength();

            cellData.type = "gsm";
            cellData.lac = identity.getLac();
            cellData.cid = identity.getCid();
            cellData.psc = identity.getPsc();
            cellData.dbm = signal.getDbm();

            // Example: a GSM identity that reports MCC as Integer.MAX_VALUE, with operator
            // "46001", gets mcc 460 and mnc 1.
            cellData.mcc = orDefault(identity.getMcc(), mcc);
            cellData.mnc = orDefault(identity.getMnc(), mnc);
        } else if (cellInfo instanceof CellInfoCdma) {
            CellInfoCdma item = (CellInfoCdma) cellInfo;
            CellIdentityCdma identity = item.getCellIdentity();
            CellSignalStrengthCdma signal = item.getCellSignalStrength();

            cellData.type = "cdma";
            cellData.baseStationId = identity.getBasestationId();
            cellData.latitude = identity.getLatitude();
            cellData.longitude = identity.getLongitude();
            cellData.networkId = identity.getNetworkId();
            cellData.systemId = identity.getSystemId();
            cellData.dbm = signal.getDbm();

            // The CDMA identity used here has no MCC or MNC getter, so the operator-derived values
            // are stored directly.
            cellData.mcc = mcc;
            cellData.mnc = mnc;
        } else if (cellInfo instanceof CellInfoLte) {
            CellInfoLte item = (CellInfoLte) cellInfo;
            CellIdentityLte identity = item.getCellIdentity();
            CellSignalStrengthLte signal = item.getCellSignalStrength();

            // Bandwidth and EARFCN are read only on API levels where those getters exist;
            // otherwise the fields keep their previous values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                cellData.bandwidth = identity.getBandwidth();
            }

            cellData.ci = identity.getCi();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cellData.earfcn = identity.getEarfcn();
            }

            cellData.type = "lte";
            cellData.pci = identity.getPci();
            cellData.tac = identity.getTac();
            cellData.dbm = signal.getDbm();

            cellData.mcc = orDefault(identity.getMcc(), mcc);
            cellData.mnc = orDefault(identity.getMnc(), mnc);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && cellInfo instanceof CellInfoWcdma) {
            CellInfoWcdma item = (CellInfoWcdma) cellInfo;
            CellIdentityWcdma identity = item.getCellIdentity();
            CellSignalStrengthWcdma signal = item.getCellSignalStrength();

            cellData.type = "wcdma";
            cellData.cid = identity.getCid();
            cellData.lac = identity.getLac();
            cellData.psc = identity.getPsc();
            cellData.dbm = signal.getDbm();

            cellData.mcc = orDefault(identity.getMcc(), mcc);
            cellData.mnc = orDefault(identity.getMnc(), mnc);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if(cellInfo instanceof CellInfoNr){
                CellInfoNr item = (CellInfoNr) cellInfo;
                // The cast is needed because CellInfoNr returns its identity typed as the general
                // CellIdentity.
                CellIdentityNr identity = (CellIdentityNr) item.getCellIdentity();
                cellData.type = "nr";
                cellData.tac = identity.getTac();
                cellData.pci = identity.getPci();
                cellData.nci = identity.getNci();
                // NR and TD-SCDMA expose MCC and MNC as strings, so an empty or non-numeric value
                // falls back to the operator-derived number.
                cellData.mcc = parseIntOrDefault(identity.getMccString(), mcc);
                cellData.mnc = parseIntOrDefault(identity.getMncString(), mnc);
            }else if(cellInfo instanceof CellInfoTdscdma) {
                CellInfoTdscdma item = (CellInfoTdscdma) cellInfo;
                CellIdentityTdscdma identity = item.getCellIdentity();
                // TD-SCDMA cells are given the same type string as WCDMA.
                cellData.type = "wcdma";
                cellData.lac = identity.getLac();
                cellData.cid = identity.getCid();
                cellData.cpid = identity.getCpid();
                cellData.mcc = parseIntOrDefault(identity.getMccString(), mcc);
                cellData.mnc = parseIntOrDefault(identity.getMncString(), mnc);
            }
        }
    }


    /**
     * Splits an operator string into MCC (first three characters) and MNC (the rest). Example:
     * "310260" gives {310, 260}. "460" or anything shorter returns null because there is no MNC
     * part, and non-digits also give null.
     */
    public static int[] parseOperator(String networkOperator) {
        if (TextUtils.isEmpty(networkOperator) || networkOperator.length() <= 3) {
            return null;
        }
        try {
            int mcc = Integer.parseInt(networkOperator.substring(0, 3));
            int mnc = Integer.parseInt(networkOperator.substring(3));
            return new int[]{mcc, mnc};
        } catch (NumberFormatException e) {
            return null;
        }

    }

    /**
     * CellIdentity getters report an unavailable value as Integer.MAX_VALUE, and that value is
     * replaced by the fallback here.
     */
    private static int orDefault(int value, int defaultValue) {
        if (value == Integer.MAX_VALUE) {
            return defaultValue;
        }
        return value;
    }
    /**
     * Example: "" or "abc" gives defaultValue, and "07" gives 7, so leading zeros in an MNC are
     * not kept.
     */
    private static int parseIntOrDefault(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
