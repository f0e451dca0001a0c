package com.orange.liveboxlib.data.util.version;

import com.orange.liveboxlib.data.util.version.LiveBoxFirm.MaxMinVersion;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LiveBoxFirm2_1Builder extends LiveBoxFirmBuilder {
    @Override
    public void buildLiveBoxFirm() {
        liveBoxFirm.setMapLiveBox(getMapConfig());
    }

    /**
     * Keys must run 0, 1, 2 without gaps, because isValidFirmware reads segments by index from 0
     * to size-1.
     */
    private Map<Integer, List<MaxMinVersion>> getMapConfig() {
        Map<Integer, List<MaxMinVersion>> mapLiveBoxConfig = new TreeMap<>();

        List<MaxMinVersion> zeroFirmMode = new LinkedList<>();
        zeroFirmMode.add(new MaxMinVersion(0, 0));
        mapLiveBoxConfig.put(Integer.valueOf(0), zeroFirmMode);

        List<MaxMinVersion> firstFirmMode = new LinkedList<>();
        firstFirmMode.add(new MaxMinVersion(96, 96));
        mapLiveBoxConfig.put(Integer.valueOf(1), firstFirmMode);

        List<MaxMinVersion> secondFirmMode = new LinkedList<>();
        // Two ranges at one position act as alternatives, which leaves 600–799 rejected.
        secondFirmMode.add(new MaxMinVersion(114, 599));
        secondFirmMode.add(new MaxMinVersion(800, 999));
        mapLiveBoxConfig.put(Integer.valueOf(2), secondFirmMode);

        return mapLiveBoxConfig;
    }
}
