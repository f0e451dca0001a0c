/*
 * Builds a WCDMA cell identity from a NetworkOperator alone, for when no radio-level cell data is
 * available. MCC, MNC and the carrier and country identifiers come from the operator. The cid,
 * lac, psc, uarfcn and generic cell id return the Integer.MAX_VALUE sentinel.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity;

import com.zalrobex.user.domain.network_operator.NetworkOperator;

public class NetworkOperatorWcdmaCellIdentity implements WcdmaCellIdentity {

    private final NetworkOperator operator;

    public NetworkOperatorWcdmaCellIdentity(NetworkOperator operator) {
        this.operator = operator;
    }

    @Override
    public int getCid() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getLac() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getMcc() {
        return operator.getMcc();
    }

    @Override
    public int getMnc() {
        return operator.getMnc();
    }

    @Override
    public int getPsc() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getUarfcn() {
        return Integer.MAX_VALUE;
    }

    /**
     * This matches getCid, so both cell-id getters report the same sentinel.
     */
    @Override
    public int getCellId() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getNetworkCarrierIdentifier() {
        return operator.getMnc();
    }

    @Override
    public int getCountryIdentifier() {
        return operator.getMcc();
    }
}
