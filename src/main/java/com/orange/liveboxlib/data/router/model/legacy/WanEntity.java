/*
 * Gson-mapped WAN connection details, each field bound to the JSON key in its SerializedName and
 * written back to JSON by serialize through GsonSingleton. Both capability methods describe the
 * same read-mode entry keyed by the runtime class's simple name; one points at Resource.WAN and
 * the other at ChatCommand.WAN. The nested enums turn integer profile codes into profile names.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.CapabilityInfoRouter;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.ICapInfoRouter;
import com.orange.liveboxlib.data.router.model.legacy.interfaces.ExtraFiller;
import com.orange.liveboxlib.data.router.model.legacy.interfaces.Saveable;
import com.orange.liveboxlib.data.util.network.GsonSingleton;

public class WanEntity implements ICapInfoRouter, ExtraFiller<String, String>, Saveable {

    @SerializedName("Technology")
    public String technology;
    @SerializedName("TechnologyConf")
    public String technologyConf;
    @SerializedName("LinkState")
    public String linkState;
    @SerializedName("Protocol")
    public String protocol;
    @SerializedName("ProtocolConf")
    public String protocolConf;
    @SerializedName("IPAddress")
    public String ipAddress;
    @SerializedName("MACAddress")
    public String macAddress;
    @SerializedName("DnsPrimary")
    public String dnsPrimary;
    @SerializedName("DnsSecondary")
    public String dnsSecondary;
    @SerializedName("ConnectionState")
    public ConnectionState connectionState;
    @SerializedName("RemoteGateway")
    public String remoteGateway;

    @Override
    public CapabilityInfoRouter toCapabilityInfo() {
        // getSimpleName gives "WanEntity" here, or a subclass's own name if a subclass is used.
        return new CapabilityInfoRouter(getClass().getSimpleName(), OperationType.R_MODE, Resource.WAN);
    }

    @Override
    public String getJsonValue(Context context) {
        return null;
    }

    @Override
    public CapabilityInfoRouter toCapabilityChat() {
        return new CapabilityInfoRouter(getClass().getSimpleName(), OperationType.R_MODE, ChatCommand.WAN);
    }

    @Override
    public void fillFrom(ExtraInfo<String, String> extra) {
    }

    @Override
    public String serialize() {
        return GsonSingleton.getInstance().toJson(this);
    }

    public enum Domains {
        ORANGE_ADSL, ORANGE, WANADOO_ADSL, ADSL, ERESMAS_ADSL, FORMULA, GRUPOUNI2, YACOM_ADSL
    }

    public enum AdslProfiles {
        AUTO, DHCP_8_32, PPPoE_8_32, PPPoA_8_35;

        /**
         * Returns the constant name, not a display value: 0 gives "AUTO", 1 "DHCP_8_32", 2
         * "PPPoE_8_32" and 3 "PPPoA_8_35". Any other code, negatives included, gives "".
         */
        public static String obtain(int profile) {
            String allow = "";
            switch (profile) {
                case 0:
                    allow = AUTO.toString();
                    break;
                case 1:
                    allow = DHCP_8_32.toString();
                    break;
                case 2:
                    allow = PPPoE_8_32.toString();
                    break;
                case 3:
                    allow = PPPoA_8_35.toString();
                    break;
            }
            return allow;
        }
    }

    public enum FtthProfile {
        /**
         * DHCP and DHCP_NEBA share the value "Dhcp", so getValue cannot tell them apart; only the
         * constant names differ.
         */
        AUTO("Auto"), DHCP("Dhcp"), DHCP_NEBA("Dhcp");

        private String value;

        FtthProfile(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Uses toString, so it yields constant names such as "DHCP" rather than getValue's "Dhcp".
         * 0 gives "DHCP", 2 "AUTO" and 3 "DHCP_NEBA"; 1 or any other code gives "".
         */
        public static String obtain(int profile) {
            String allow = "";
            switch (profile) {
                case 0:
                    allow = DHCP.toString();
                    break;
                case 2:
                    allow = AUTO.toString();
                    break;
                case 3:
                    allow = DHCP_NEBA.toString();
                    break;
            }
            return allow;
        }

    }

}
