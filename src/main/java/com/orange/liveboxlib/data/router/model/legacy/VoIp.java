package com.orange.liveboxlib.data.router.model.legacy;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.CapabilityInfoRouter;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.ICapInfoRouter;
import com.orange.liveboxlib.data.router.model.legacy.interfaces.ExtraCarrier;
import com.orange.liveboxlib.data.router.model.legacy.interfaces.Saveable;
import com.orange.liveboxlib.data.util.network.GsonSingleton;
import com.orange.liveboxlib.domain.router.model.Line;
import com.orange.liveboxlib.domain.router.model.LineStatus;
import com.orange.liveboxlib.domain.router.model.PhoneStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * {
 *    "SIP": {
 *      "ProxyServer": "sip.example",
 *      "ProxyServerPort": "5060",
 *      "RegistrarServer": "sip.example",
 *      "RegistrarServerPort": "5060",
 *      "UserAgentDomain": "userdomain.example",
 *      "UserAgentPort": "5060",
 *      "OutboundProxyServer": "192.168.1.1",
 *      "OutboundProxyServerPort": "5060",
 *      "Status": "Up",
 *      "Lines": [
 *        {
 *          "Idx": 1,
 *          "LineId": "Line1",
 *          "VoipLineID": "Line1",
 *          "Status": "Up",
 *          "DirectoryNumber": "0100000001",
 *          "AuthUserName": "userdomain.example",
 *          "AuthPassword": "secret",
 *          "CallWaitingEnable": "true",
 *          "RTPOptions": [
 *          {
 *            "DSCPMark": 46,
 *            "VLANIDMark": 64,
 *            "EthernetPriorityMark": 46
 *          }
 *        ],
 *          "NbOfCallLog": "5",
 *          "CallLog": [
 *          {
 *            "Idx": 1,
 *            "LineID": "lig0",
 *            "Callerldentity": "0100000001",
 *            "RemoteParty": "0100000002",
 *            "Type": "Incoming",
 *            "Date": "dd/mm/yy",
 *            "Duration": "hh/min/s"
 *          }
 *        ]
 *      },
 *        {
 *          "Idx": 2,
 *          "LineId": "Line2",
 *          "VoipLineID": "Line1",
 *          "Status": "Up",
 *          "DirectoryNumber": "0100000001",
 *          "AuthUserName": "userdomain.example",
 *          "AuthPassword": "secret",
 *          "CallWaitingEnable": "true",
 *          "RTPOptions": [
 *          {
 *            "DSCPMark": 46,
 *            "VLANIDMark": 64,
 *            "EthernetPriorityMark": 46
 *          }
 *          ],
 *          "NbOfCallLog": "5",
 *          "CallLog": [
 *          {
 *            "Idx": 1,
 *            "LineID": "lig0",
 *            "Callerldentity": "0100000001",
 *            "RemoteParty": "0100000002",
 *            "Type": "Incoming",
 *            "Date": "dd/mm/yy",
 *            "Duration": "hh/min/s"
 *          }
 *      ]},
 *        {
 *          "Idx": 3,
 *          "LineId": "Line3",
 *          "VoipLineID": "Line3",
 *          "Status": "Up",
 *          "DirectoryNumber": "0100000001",
 *          "AuthUserName": "userdomain.example",
 *          "AuthPassword": "secret",
 *          "CallWaitingEnable": "true",
 *          "RTPOptions": [
 *          {
 *            "DSCPMark": 46,
 *            "VLANIDMark": 64,
 *            "EthernetPriorityMark": 46
 *          }
 *        ],
 *          "NbOfCallLog": "5",
 *          "CallLog": [
 *          {
 *            "Idx": 1,
 *            "LineID": "lig0",
 *            "Callerldentity": "0100000001",
 *            "RemoteParty": "0100000002",
 *            "Type": "Incoming",
 *            "Date": "dd/mm/yy",
 *            "Duration": "hh/min/s"
 *          }
 *        ]
 *      }
 *    ]
 *  }
 * }
 */

public class VoIp implements ICapInfoRouter, ExtraCarrier, Saveable {

    public String proxyServer;
    public int proxyServerPort;
    public String registrarServer;
    public int registrarServerPort;
    public String userAgentDomain;
    public int userAgentPort;
    public String outboundProxyServer;
    public int outboundProxyServerPort;

    /**
     * Read from the JSON "Status" key.
     */
    @SerializedName("Status")
    public PhoneStatus status;

    /**
     * Starts as an empty list, so it is non-null when "Lines" is absent. An explicit JSON null or
     * setVoIpLines(null) stores null.
     */
    @SerializedName("Lines")
    public List<Line> voIpLines = new ArrayList<>();


    /**
     * transient, so Gson skips it in serialize(). Extras exist only in memory.
     */
    private transient StringExtraInfo extras = new StringExtraInfo();

    /**
     * Read-only capability named by the SIP key and routed to Resource.VOIP, which is
     * "/API/VoIP/SIP".
     */
    @Override
    public CapabilityInfoRouter toCapabilityInfo() {
        return new CapabilityInfoRouter(FiberResource.SIP.getKey(), OperationType.R_MODE, Resource.VOIP);
    }

    /**
     * This always returns null, so callers must handle a null body.
     */
    @Override
    public String getJsonValue(Context context) {
        return null;
    }

    /**
     * Chat counterpart of toCapabilityInfo(). It has the same key and mode but targets
     * ChatCommand.VOIP.
     */
    @Override
    public CapabilityInfoRouter toCapabilityChat() {
        return new CapabilityInfoRouter(FiberResource.SIP.getKey(), OperationType.R_MODE, ChatCommand.VOIP);
    }

    /**
     * Uses the shared Gson instance. Output covers the non-transient fields, including status and
     * voIpLines, and excludes extras.
     */
    @Override
    public String serialize() {
        return GsonSingleton.getInstance().toJson(this);
    }

    /**
     * Returns the same instance on every call, so changes made through it persist on this object.
     */
    @Override
    public ExtraInfo getExtras() {
        return extras;
    }

    public PhoneStatus getStatus() {
        return status;
    }

    public void setStatus(PhoneStatus status) {
        this.status = status;
    }

    public List<Line> getVoIpLines() {
        return voIpLines;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up here.
     */
    public void setVoIpLines(List<Line> voIpLines) {
        this.voIpLines = voIpLines;
    }

    /**
     * The lines that are up on the fiber's VoIP service, in their order.
     */
    public List<Line> getFiberLines() {
        List<Line> lines = new ArrayList<>();
        for (Line line : voIpLines) {
            if (line.getStatus() == LineStatus.UP) {
                lines.add(line);
            }
        }
        return lines;
    }
}
