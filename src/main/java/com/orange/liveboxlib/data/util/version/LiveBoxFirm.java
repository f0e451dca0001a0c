/*
 * Data holder for firmware acceptance rules, mapping each dot-separated version segment position
 * to the ranges allowed there; VersionRouterUtil.isValidFirmware checks a parsed version against
 * it.
 */
package com.orange.liveboxlib.data.util.version;

import java.util.List;
import java.util.Map;

public class LiveBoxFirm {

    private Map<Integer, List<MaxMinVersion>> mapLiveBox;


    public Map<Integer, List<MaxMinVersion>> getMapLiveBox() {
        return mapLiveBox;
    }

    public void setMapLiveBox(Map<Integer, List<MaxMinVersion>> mapLiveBox) {
        this.mapLiveBox = mapLiveBox;
    }

    /**
     * Both bounds are inclusive, and a null max leaves the range open upward; a segment value
     * passes if it fits any range in its list.
     */
    public static class MaxMinVersion {
        public Integer minOrEqualVersion;
        public Integer maxOrEqualVersion;

        public MaxMinVersion(Integer min, Integer max) {
            this.minOrEqualVersion = min;
            this.maxOrEqualVersion = max;
        }
    }
}
