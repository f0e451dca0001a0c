package com.albetix.plugin.beacons;

import org.altbeacon.beacon.Beacon;

import java.util.Date;

/**
 * A beacon whose action has been triggered, and when. Two entries are equal when their three
 * identifiers are, whatever their dates.
 */
class BeaconTriggeredWithDate {

    private String id1;
    private String id2;
    private String id3;
    private Date date;

    BeaconTriggeredWithDate(Beacon beacon) {
        this(beacon, null);
    }

    BeaconTriggeredWithDate(Beacon beacon, Date date) {
        this.id1 = String.valueOf(beacon.getId1());
        this.id2 = String.valueOf(beacon.getId2());
        this.id3 = String.valueOf(beacon.getId3());
        this.date = date;
    }

    public Date getDate() {
        return this.date;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BeaconTriggeredWithDate)) {
            return false;
        }
        BeaconTriggeredWithDate other = (BeaconTriggeredWithDate) o;
        return id1.equals(other.id1) && id2.equals(other.id2) && id3.equals(other.id3);
    }

    @Override
    public int hashCode() {
        return (id1 + id2 + id3).hashCode();
    }
}
