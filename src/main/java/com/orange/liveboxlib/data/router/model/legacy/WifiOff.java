package com.orange.liveboxlib.data.router.model.legacy;

/**
 * A two-hour slot of a Wi-Fi schedule rule on the 2.1/2.2 routers: its day (1 Monday to 7 Sunday)
 * and the hour it starts at.
 */
public class WifiOff {

    private final int day;
    private final int hour;

    public WifiOff(int day, int hour) {
        this.day = day;
        this.hour = hour;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }
}
