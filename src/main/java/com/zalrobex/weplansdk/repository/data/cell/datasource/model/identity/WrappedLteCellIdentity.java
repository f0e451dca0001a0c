/*
 * Adapts Android's CellIdentityLte, available from API 17, to LteCellIdentity by delegating to the
 * platform object. The generic cell id is the ci, and the carrier and country identifiers are the
 * MNC and MCC. earfcn is read only when OSVersionUtils.isGreaterOrEqualThanNougat() holds.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity;

import android.support.annotation.RequiresApi;
import android.telephony.CellIdentityLte;

import com.zalrobex.user.utils.OSVersionUtils;
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.LteCellIdentity;

@RequiresApi(api = 17)
public class WrappedLteCellIdentity implements LteCellIdentity {

    private CellIdentityLte cellIdentity;

    public WrappedLteCellIdentity(CellIdentityLte cellIdentity) {
        this.cellIdentity = cellIdentity;
    }

    @Override
    public int getCi() {
        return cellIdentity.getCi();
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
    public int getPci() {
        return cellIdentity.getPci();
    }

    @Override
    public int getTac() {
        return cellIdentity.getTac();
    }

    @Override
    @RequiresApi(api = 24)
    public int getEarfcn() {
        // CellIdentityLte.getEarfcn was added in API 24. When the runtime check fails, this
        // returns Integer.MAX_VALUE so that the method is never invoked on a system that lacks it.
        return OSVersionUtils.isGreaterOrEqualThanNougat() ?
                cellIdentity.getEarfcn() : Integer.MAX_VALUE;
    }

    @Override
    public int getCellId() {
        return cellIdentity.getCi();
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
