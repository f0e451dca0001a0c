/*
 * Gson-mapped entry of a WiFi schedule list, each field bound to the JSON key in its
 * SerializedName, as in the sample above. isAlwaysBlockedRule recognises the enabled, all-day,
 * every-day entry by exact text. isNowBlockedRule compares the device's local day and time with
 * the entry's day list and time range, using WifiScheduleMapper to turn day names into numbers.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import com.google.gson.annotations.SerializedName;
import com.orange.liveboxlib.data.router.model.mapper.WifiScheduleMapper;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * "Schedule":[
 *        {
 *             "Id": 1,
 *             "Day": "All",
 *             "Start": "20:00",
 *             "End": "24:00",
 *             "Status": "Enabled"
 *        },
 *        {
 *             "Id": 2,
 *             "Day": "Sun",
 *             "Start": "00:00",
 *             "End": "20:00",
 *             "Status": "Disabled"
 *         }
 *  ]
 */
public class Schedule {

    @SerializedName("Id")
    private int id;

    @SerializedName("Day")
    private String day;

    @SerializedName("Start")
    private String start;

    @SerializedName("End")
    private String end;

    @SerializedName("Status")
    private Toogle status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public Toogle getStatus() {
        return status;
    }

    public void setStatus(Toogle status) {
        this.status = status;
    }

    /**
     * Matches exact strings only: "All", "00:00" and "24:00", so a "0:00" start or "all" does not
     * count. Status is compared first, so a non-enabled entry returns false before day, start or
     * end are read. An enabled entry with a null day throws.
     */
    public boolean isAlwaysBlockedRule() {
        return status == Toogle.ENABLED
                && day.equals("All")
                && start.equals("00:00")
                && end.equals("24:00");
    }

    /**
     * A null status is not treated as DISABLED. Hours and minutes are compared and the end time
     * is exclusive, so "00:00"-"20:00" stops blocking at 20:00. toDayInt must return Calendar's
     * DAY_OF_WEEK numbering to match. Any parse failure returns false.
     */
    public boolean isNowBlockedRule() {
        if (status == Toogle.DISABLED) return false;
        else {
            Calendar now = Calendar.getInstance(TimeZone.getDefault());
            // Minutes since local midnight, e.g. 20:30 gives 20*60+30 = 1230.
            int currentMinute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            int currentDay= Calendar.getInstance(TimeZone.getDefault()).get(Calendar.DAY_OF_WEEK);
            try {
                // Day may list several names separated by commas, e.g. "Sat,Sun"; a match on any
                // one of them is enough.
                String[] dayArray = day.split(",");
                // Each "HH:MM" becomes minutes: "20:00" gives 1200 and "24:00" gives 1440. An end
                // of 24:00 therefore covers up to 23:59 (1439) under the exclusive end check.
                int minuteStart = Integer.parseInt(start.split(":")[0]) * 60 + Integer.parseInt(start.split(":")[1]);
                int minuteEnd = Integer.parseInt(end.split(":")[0]) * 60 + Integer.parseInt(end.split(":")[1]);
                for (String day : dayArray) {
                    if (WifiScheduleMapper.INSTANCE.toDayInt(day) == currentDay) {
                        if (currentMinute >= minuteStart && currentMinute < minuteEnd) {
                            return true;
                        }
                    }
                }
                return false;

            } catch (Exception e) {
                return false;
            }
        }
    }
}
