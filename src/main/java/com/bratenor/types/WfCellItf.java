package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TCellTech;

/**
 * The serving cell: GSM cells are named by PLMN, LAC and CID, CDMA cells by SID, NID and BSID.
 */
public interface WfCellItf extends WfUnknownItf {
    TCellTech GetTech();

    int GetGsmPlmn();

    /** The PLMN of the SIM in the given slot (0 or 1). */
    int GetGsmPlmn(int simSlot);

    int GetGsmLac();

    int GetGsmCid();

    int GetCdmaSid();

    int GetCdmaNid();

    int GetCdmaBsid();
}
