/*
 * Holds one blocking window as text fields (start hour and minute, end hour and minute, and a
 * day), with no checks on their format. The three-argument constructor sets only the hours and the
 * day, so both minutes keep their "00" default. The no-argument constructor leaves hours and day
 * empty.
 */
package com.orange.liveboxlib.data.router.model.legacy;

/* Represents the blocking Rules for a client. */

public class Rule {
    private String hour_start = "";
    /**
     * Starts as "00" so that a rule built from whole hours still has a complete minute part.
     */
    private String minute_start = "00";
    private String hour_end = "";
    private String minute_end = "00";
    private String day = "";

    public Rule() {
    }

    public Rule(String hour_start, String hour_end, String day) {
        this.hour_start = hour_start;
        this.hour_end = hour_end;
        this.day = day;
    }

    public String getHourStart() {
        return hour_start;
    }

    public void setHourStart(String hour_start) {
        this.hour_start = hour_start;
    }

    public String getMinuteStart() {
        return minute_start;
    }

    public void setMinuteStart(String minute_start) {
        this.minute_start = minute_start;
    }

    public String getHourEnd() {
        return hour_end;
    }

    public void setHourEnd(String hour_end) {
        this.hour_end = hour_end;
    }

    public String getMinuteEnd() {
        return minute_end;
    }

    public void setMinuteEnd(String minute_end) {
        this.minute_end = minute_end;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
