package com.orange.liveboxlib.data.router.model.legacy;

import com.google.gson.annotations.SerializedName;

/**
 * The public IP service's answer: {"ip":"..."}.
 */
public class Ip {

    @SerializedName("ip")
    private String ip = "";

    public String getIp() {
        return ip;
    }
}
