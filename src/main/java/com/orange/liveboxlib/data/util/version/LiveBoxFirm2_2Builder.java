/*
 * Fills a LiveBoxFirm with rules for a three-part version: segment 0 must be 0, segment 1 exactly
 * 96, and segment 2 within 601–799. isValidFirware22 accepts a firmware if either these rules or
 * the LiveBoxFirm2_2BugBuilder rules pass.
 */
package com.orange.liveboxlib.data.util.version;

import com.orange.liveboxlib.data.util.version.LiveBoxFirm.MaxMinVersion;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LiveBoxFirm2_2Builder extends LiveBoxFirmBuilder {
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

        List<MaxMinVersion> secondFirmMode = new LinkedList<>();
        // This is the range the 2.1 rules leave out, so "0.96.700" passes here while "0.96.800"
        // fails here but passes 2.1.
        secondFirmMode.add(new MaxMinVersion(601, 799));
        mapLiveBoxConfig.put(Integer.valueOf(2), secondFirmMode);

        return mapLiveBoxConfig;
    }
}
