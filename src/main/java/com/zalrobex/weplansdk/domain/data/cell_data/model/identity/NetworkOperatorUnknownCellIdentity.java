/*
 * Gives a cell identity with no specific radio technology, built from a NetworkOperator. MCC, MNC
 * and the carrier and country identifiers are delegated to the operator, and the cell id is the
 * Integer.MAX_VALUE sentinel. Because it is a NetworkOperatorCellIdentity, it can pass through
 * that interface's Gson serializer.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity;

import com.zalrobex.user.domain.network_operator.NetworkOperator;

public class NetworkOperatorUnknownCellIdentity implements NetworkOperatorCellIdentity {

    private final NetworkOperator operator;

    public NetworkOperatorUnknownCellIdentity(NetworkOperator operator) {
        this.operator = operator;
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
