/*
 * Fills a LiveBoxFirm with rules for a five-part version, checked by isValidFirware22 alongside
 * the LiveBoxFirm2_2Builder rules; either set passing is enough. Segment 0 must be 0, segments 1
 * and 2 may each be 96 or 0, segment 3 must be 96, and segment 4 must be within 601–799. For
 * example "0.96.0.96.700" passes.
 */
package com.orange.liveboxlib.data.util.version;

import com.orange.liveboxlib.data.util.version.LiveBoxFirm.MaxMinVersion;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LiveBoxFirm2_2BugBuilder extends LiveBoxFirmBuilder {
    @Override
    public void buildLiveBoxFirm() {
        liveBoxFirm.setMapLiveBox(getMapConfig());
    }

    private Map<Integer, List<MaxMinVersion>> getMapConfig() {
        Map<Integer, List<MaxMinVersion>> mapLiveBoxConfig = new TreeMap<>();

        List<MaxMinVersion> zeroFirmMode = new LinkedList<>();
        zeroFirmMode.add(new MaxMinVersion(0, 0));
        mapLiveBoxConfig.put(Integer.valueOf(0), zeroFirmMode);

        List<MaxMinVersion> firstFirmMode = new LinkedList<>();
        firstFirmMode.add(new MaxMinVersion(96, 96));
        mapLiveBoxConfig.put(Integer.valueOf(1), firstFirmMode);

        // firstFirmMode is still the list stored at key 1, so this addition changes key 1 as well:
        // keys 1 and 2 share one list accepting 96 or 0.
        firstFirmMode.add(new MaxMinVersion(0, 0));
        mapLiveBoxConfig.put(Integer.valueOf(2), firstFirmMode);

        List<MaxMinVersion> secondFirmMode = new LinkedList<>();
        secondFirmMode.add(new MaxMinVersion(96, 96));
        mapLiveBoxConfig.put(Integer.valueOf(3), secondFirmMode);

        List<MaxMinVersion> thirdFirmMode = new LinkedList<>();
        // Only segment 4 carries a range wider than one value; "0.96.96.96.800" fails here.
        thirdFirmMode.add(new MaxMinVersion(601, 799));
        mapLiveBoxConfig.put(Integer.valueOf(4), thirdFirmMode);

        return mapLiveBoxConfig;
    }
}
