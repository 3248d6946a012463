/*
 * Converts the platform's cell list into the SDK's own cell objects. GSM, CDMA and LTE entries are
 * mapped field by field, and any other radio type is skipped. Each kept cell is stamped with its
 * registered flag and both clocks. If getting the list fails, the error is logged under "cellcl"
 * and the result is an empty list.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's cells from the TelephonyManager of the SDK context.
 */
public class CellInfoSource {
    public static CellInfoSource INSTANCE = new CellInfoSource();

    /** The GSM, CDMA and LTE cells the platform reports; empty without context or permission. */
    public List getCellInfoList() {
        List result = new ArrayList();
        List<android.telephony.CellInfo> cells = null;
        // A null context or a refused permission throws here as a RuntimeException
        // (NullPointerException or SecurityException), so the caller gets an empty list instead of
        // a crash.
        try {
            TelephonyManager tm = (TelephonyManager) AppContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE);
            cells = tm.getAllCellInfo();
        } catch (RuntimeException e) {
            Logger.error("cellcl", e);
        }
        // The platform can also return null instead of a list, which likewise gives an empty
        // result.
        if (cells == null) {
            return result;
        }
        for (android.telephony.CellInfo platform : cells) {
            CellInfo cell;
            if (platform instanceof CellInfoGsm) {
                CellIdentityGsm id = ((CellInfoGsm) platform).getCellIdentity();
                GsmCellInfo gsm = new GsmCellInfo();
                gsm.fromNewApi = true;
                gsm.lac = id.getLac();
                gsm.cid = id.getCid();
                // Integer.MAX_VALUE is the platform's value for an unavailable field; such a cell
                // is kept but marked invalid.
                gsm.invalid = gsm.lac == Integer.MAX_VALUE || gsm.cid == Integer.MAX_VALUE;
                cell = gsm;
            } else if (platform instanceof CellInfoCdma) {
                CellIdentityCdma id = ((CellInfoCdma) platform).getCellIdentity();
                CdmaCellInfo cdma = new CdmaCellInfo();
                cdma.fromNewApi = true;
                cdma.baseStationId = id.getBasestationId();
                cdma.networkId = id.getNetworkId();
                cdma.systemId = id.getSystemId();
                // For CDMA, only the base station id decides validity; the network and system ids
                // are copied as reported.
                cdma.invalid = cdma.baseStationId == Integer.MAX_VALUE;
                cell = cdma;
            } else if (platform instanceof CellInfoLte) {
                CellIdentityLte id = ((CellInfoLte) platform).getCellIdentity();
                LteCellInfo lte = new LteCellInfo();
                lte.tac = id.getTac();
                lte.ci = id.getCi();
                lte.pci = id.getPci();
                // For LTE, only ci decides validity; tac and pci are copied even when unavailable.
                lte.invalid = lte.ci == Integer.MAX_VALUE;
                cell = lte;
            } else {
                continue;
            }
            cell.registered = platform.isRegistered();
            // Both clocks are read per cell, right after mapping, so cells in one list get nearly
            // the same times.
            cell.updateTime = System.currentTimeMillis();
            cell.elapsedTime = SystemClock.elapsedRealtime();
            result.add(cell);
        }
        return result;
    }
}
