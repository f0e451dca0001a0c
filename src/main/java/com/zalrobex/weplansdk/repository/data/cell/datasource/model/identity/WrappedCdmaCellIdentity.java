/*
 * Adapts Android's CellIdentityCdma, available from API 17, to the CdmaCellIdentity interface by
 * delegating each getter to the platform object. The generic cell id is the base station id, the
 * carrier identifier is the system id, and the country identifier is a constant.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity;

import android.support.annotation.RequiresApi;
import android.telephony.CellIdentityCdma;

import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CdmaCellIdentity;

@RequiresApi(api = 17)
public class WrappedCdmaCellIdentity implements CdmaCellIdentity {

    private CellIdentityCdma cellIdentity;

    public WrappedCdmaCellIdentity(CellIdentityCdma cellIdentity) {
        this.cellIdentity = cellIdentity;
    }

    @Override
    public int getBasestationId() {
        return cellIdentity.getBasestationId();
    }

    @Override
    public int getLatitude() {
        return cellIdentity.getLatitude();
    }

    @Override
    public int getLongitude() {
        return cellIdentity.getLongitude();
    }

    @Override
    public int getNetworkId() {
        return cellIdentity.getNetworkId();
    }

    @Override
    public int getSystemId() {
        return cellIdentity.getSystemId();
    }

    @Override
    public int getCellId() {
        return cellIdentity.getBasestationId();
    }

    @Override
    public int getNetworkCarrierIdentifier() {
        return getSystemId();
    }

    @Override
    public int getCountryIdentifier() {
        // Returns the constant -1, which differs from the Integer.MAX_VALUE sentinel the other
        // identities use for absent values.
        return -1;
    }
}
