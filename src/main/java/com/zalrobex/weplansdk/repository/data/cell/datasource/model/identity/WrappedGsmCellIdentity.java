/*
 * Adapts Android's CellIdentityGsm, available from API 17, to GsmCellIdentity by delegating to the
 * platform object. The generic cell id is the cid, and the carrier and country identifiers are the
 * MNC and MCC. arfcn and bsic are read only when OSVersionUtils.isGreaterOrEqualThanNougat()
 * holds.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity;

import android.support.annotation.RequiresApi;
import android.telephony.CellIdentityGsm;

import com.zalrobex.user.utils.OSVersionUtils;
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.GsmCellIdentity;

@RequiresApi(api = 17)
public class WrappedGsmCellIdentity implements GsmCellIdentity {

    private CellIdentityGsm cellIdentity;

    public WrappedGsmCellIdentity(CellIdentityGsm cellIdentity) {
        this.cellIdentity = cellIdentity;
    }

    @Override
    public int getCid() {
        return cellIdentity.getCid();
    }

    @Override
    public int getLac() {
        return cellIdentity.getLac();
    }

    @Override
    public int getMcc() {
        return cellIdentity.getMcc();
    }

    @Override
    public int getMnc() {
        return cellIdentity.getMnc();
    }

    @Override
    @RequiresApi(api = 24)
    public int getArfcn() {
        // The platform getArfcn exists only from API 24, and RequiresApi is a lint hint that is
        // not enforced at runtime. The runtime check therefore returns Integer.MAX_VALUE instead
        // of calling a method the older system lacks.
        return OSVersionUtils.isGreaterOrEqualThanNougat() ?
                cellIdentity.getArfcn() : Integer.MAX_VALUE;
    }

    @Override
    @RequiresApi(api = 24)
    public int getBsic() {
        // This uses the same runtime guard as getArfcn, since getBsic also first appears in API
        // 24.
        return OSVersionUtils.isGreaterOrEqualThanNougat() ?
                cellIdentity.getBsic() : Integer.MAX_VALUE;
    }

    @Override
    public int getCellId() {
        return cellIdentity.getCid();
    }

    @Override
    public int getNetworkCarrierIdentifier() {
        return getMnc();
    }

    @Override
    public int getCountryIdentifier() {
        return getMcc();
    }
}
