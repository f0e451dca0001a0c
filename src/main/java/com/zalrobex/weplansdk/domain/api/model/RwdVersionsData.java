/*
 * Sendable payload that pairs an integer identity id with a versions snapshot built from an
 * IdentityData builder. Gson serializes them under the two keys shown. Its SendableRepository
 * answers always report data ready, date it at the current time and use a fixed send policy.
 */
package com.zalrobex.weplansdk.domain.api.model;

import com.zalrobex.user.domain.api.model.IdentityData;
import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.utils.date.WeplanDateUtils;
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.SendPolicy;
import com.zalrobex.weplansdk.domain.send_data.repository.FixSendPolicy;
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public class RwdVersionsData implements SendableRepository {

    @SerializedName("idRelationWeplanDeviceIdentity")
    @Expose
    private int idRelationWeplanDeviceIdentity;

    @SerializedName("versions")
    @Expose
    private IdentityData.VersionsData versions;

    public RwdVersionsData(int idRwd, IdentityData.Builder versionsDataBuilder) {
        this.idRelationWeplanDeviceIdentity = idRwd;
        this.versions = new IdentityData.VersionsData(versionsDataBuilder);
    }

    @Override
    public boolean isDataAvailableToSend() {
        // Always true, so this object never reports an empty state.
        return true;
    }

    @NotNull
    @Override
    public WeplanDate getFirstDate() {
        // Returns a new "now" on each call, so the reported first date moves with each call
        // instead of staying fixed at construction.
        return WeplanDateUtils.Companion.now();
    }

    @NotNull
    @Override
    public SendPolicy getSendPolicy() {
        // A new FixSendPolicy instance is created on every call.
        return new FixSendPolicy();
    }
}
