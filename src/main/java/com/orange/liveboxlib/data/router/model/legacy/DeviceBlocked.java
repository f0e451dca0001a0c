package com.orange.liveboxlib.data.router.model.legacy;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A device of the router API's parental control, with its blocking schedules.
 */
public class DeviceBlocked {

    @SerializedName("MAC")
    private String mac = "";

    @SerializedName("Status")
    private Toogle status;

    @SerializedName("Schedule")
    private List<Schedule> schedules = new ArrayList<>();

    public String getMac() {
        return mac;
    }

    public List<Schedule> getSchedules() {
        return schedules;
    }

    /**
     * True when the device's rules are enabled and it has at least one schedule.
     */
    public boolean hasBlockingRules() {
        return status == Toogle.ENABLED && schedules != null && !schedules.isEmpty();
    }
}
