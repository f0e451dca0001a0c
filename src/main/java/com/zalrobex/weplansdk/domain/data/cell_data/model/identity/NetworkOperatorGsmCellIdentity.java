/*
 * Builds a GSM cell identity from a NetworkOperator alone, for cases with no radio-level cell
 * data. MCC, MNC and the carrier and country identifiers come from the operator. The cid, lac,
 * arfcn, bsic and generic cell id all return the Integer.MAX_VALUE sentinel.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity;

import com.zalrobex.user.domain.network_operator.NetworkOperator;

public class NetworkOperatorGsmCellIdentity implements GsmCellIdentity {

    private final NetworkOperator operator;

    public NetworkOperatorGsmCellIdentity(NetworkOperator operator) {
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
    public int getArfcn() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getBsic() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getCellId() {
        return Integer.MAX_VALUE;
    }

    /**
     * This is the same MNC as getMnc, fetched from the operator on each call.
     */
    @Override
    public int getNetworkCarrierIdentifier() {
        return operator.getMnc();
    }

    @Override
    public int getCountryIdentifier() {
        return operator.getMcc();
    }
}
