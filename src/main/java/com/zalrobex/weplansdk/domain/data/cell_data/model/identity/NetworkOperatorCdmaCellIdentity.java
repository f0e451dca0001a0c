/*
 * Builds a CDMA cell identity from a NetworkOperator alone, for when no radio-level cell details
 * exist. Every cell-specific getter returns the Integer.MAX_VALUE sentinel, and only the carrier
 * and country identifiers are taken from the operator.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity;

import com.zalrobex.user.domain.network_operator.NetworkOperator;

public class NetworkOperatorCdmaCellIdentity implements CdmaCellIdentity {

    private final NetworkOperator operator;

    public NetworkOperatorCdmaCellIdentity(NetworkOperator operator) {
        this.operator = operator;
    }

    @Override
    public int getBasestationId() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getLatitude() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getLongitude() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getNetworkId() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getSystemId() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getCellId() {
        return Integer.MAX_VALUE;
    }

    /**
     * The operator's MNC serves as the carrier identifier, and below its MCC as the country
     * identifier.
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
