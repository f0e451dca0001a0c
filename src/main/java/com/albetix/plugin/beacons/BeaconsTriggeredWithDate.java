/*
 * Holds a growable list of BeaconTriggeredWithDate entries; getBeacons returns the internal list
 * itself, and addBeacon recreates it when setBeacons left it null.
 */
package com.albetix.plugin.beacons;

import java.util.ArrayList;

class BeaconsTriggeredWithDate {

    private ArrayList<BeaconTriggeredWithDate> beacons;

    BeaconsTriggeredWithDate() {
        this.beacons = new ArrayList<>();
    }

    public ArrayList<BeaconTriggeredWithDate> getBeacons() {
        return this.beacons;
    }

    public void setBeacons(ArrayList<BeaconTriggeredWithDate> beacons) {
        this.beacons = beacons;
    }

    void addBeacon(BeaconTriggeredWithDate beacon) {
        if (this.beacons == null) {
            this.beacons = new ArrayList<>();
        }

        this.beacons.add(beacon);
    }
}
