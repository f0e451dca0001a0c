/*
 * Adapts Android's CellIdentityWcdma, which needs API 18, to WcdmaCellIdentity by delegating to
 * the platform object. The generic cell id is the cid, and the carrier and country identifiers are
 * the MNC and MCC. uarfcn is read only when OSVersionUtils.isGreaterOrEqualThanNougat() holds.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity;

import android.support.annotation.RequiresApi;
import android.telephony.CellIdentityWcdma;

import com.zalrobex.user.utils.OSVersionUtils;
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.WcdmaCellIdentity;

@RequiresApi(api = 18)
public class WrappedWcdmaCellIdentity implements WcdmaCellIdentity {

    private CellIdentityWcdma cellIdentity;

    public WrappedWcdmaCellIdentity(CellIdentityWcdma cellIdentity) {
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
    public int getPsc() {
        return cellIdentity.getPsc();
    }

    @Override
    @RequiresApi(api = 24)
    public int getUarfcn() {
        // getUarfcn was added in API 24, so on a failed check this returns Integer.MAX_VALUE
        // without invoking it. The RequiresApi annotation only guides lint and does not enforce
        // this at runtime.
        return OSVersionUtils.isGreaterOrEqualThanNougat() ?
                cellIdentity.getUarfcn() : Integer.MAX_VALUE;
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
