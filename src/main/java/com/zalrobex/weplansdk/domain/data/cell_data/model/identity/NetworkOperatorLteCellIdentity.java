/*
 * Builds an LTE cell identity from a NetworkOperator alone, for use where no radio-level cell data
 * exists. MCC, MNC and the carrier and country identifiers are delegated to the operator. The ci,
 * pci, tac, earfcn and generic cell id return the Integer.MAX_VALUE sentinel.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity;

import com.zalrobex.user.domain.network_operator.NetworkOperator;

public class NetworkOperatorLteCellIdentity implements LteCellIdentity {

    private final NetworkOperator operator;

    public NetworkOperatorLteCellIdentity(NetworkOperator operator) {
        this.operator = operator;
    }

    @Override
    public int getCi() {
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
    public int getPci() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getTac() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getEarfcn() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getCellId() {
        return Integer.MAX_VALUE;
    }

    /**
     * It delegates rather than caching, so it always returns the same value as getMnc.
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
