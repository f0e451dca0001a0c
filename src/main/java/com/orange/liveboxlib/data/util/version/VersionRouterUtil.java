package com.orange.liveboxlib.data.util.version;

import com.orange.liveboxlib.data.util.version.LiveBoxFirm.MaxMinVersion;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class VersionRouterUtil {

    public static String FIBER_CREDENTIALS_ERROR = "ARLTLBGENERIC";
    public static String UNAUTHORIZED_ERROR = "401 Unauthorized";
    private static String NOT_FOUND_ERROR = "404 Not Found";
    private static String INTERNAL_SERVER_ERROR = "500 Internal Server Error";
    private static String NOT_IMPLEMENTED_ERROR = "501 Not Implemented";
    private static String INSUFFICIENT_STORAGE_ERROR = "507 Insufficient Storage";

    private Map<Integer, Integer> mapCurrentVersion;

    /**
     * The version string is reduced to digits and dots, then split into numbered components.
     */
    private VersionRouterUtil(String currentVersion) {
        mapCurrentVersion = currentVersion != null ? parseVersion(filterVersion(currentVersion)) : null;
    }

    public static VersionRouterUtil getInstance(String currentVersion) {
        return new VersionRouterUtil(currentVersion);
    }

    public static boolean isLiveboxPlus(String hw_version) {
        return (hw_version.startsWith("ARLTLBPLU"));
    }

    public static boolean isLiveboxSagecom(String hw_version) {
        return (hw_version.startsWith("SMBSLBF"));
    }

    public static boolean isSagecomBug_02_07_33_009(String sip_version) {
        return (sip_version.equalsIgnoreCase("SG_LBFIBRA_sip-sp-02.07.33.009"));
    }

    /**
     * Matches the status text anywhere in the error, not only at the start.
     */
    public static Boolean isApiCredentialsError(String error) {
        return error.contains(UNAUTHORIZED_ERROR);
    }

    public static Boolean isNotFoundError(String error) {
        return error.contains(NOT_FOUND_ERROR);
    }

    public static Boolean isInternalServerError(String error) {
        return error.contains(INTERNAL_SERVER_ERROR);
    }

    public static Boolean isNotImplementedError(String error) {
        return error.contains(NOT_IMPLEMENTED_ERROR);
    }

    public static Boolean isInsufficientStorage(String error) {
        return error.contains(INSUFFICIENT_STORAGE_ERROR);
    }

    private String filterVersion(String version) {
        // Other characters are dropped rather than treated as separators, so "v1.2a.3" becomes
        // "1.2.3".
        return version.replaceAll("[^\\d.]", "");
    }

    /**
     * Keys are component positions 0, 1, 2 and so on. StringTokenizer skips empty tokens, so
     * "1..2" gives two entries. An empty string gives an empty map. A component too large for int
     * throws NumberFormatException.
     */
    private Map<Integer, Integer> parseVersion(String versionStr) {
        Map<Integer, Integer> map = new TreeMap<>();
        StringTokenizer st = new StringTokenizer(versionStr, ".");
        int mode = 0;
        while (st.hasMoreTokens()) {
            map.put(mode, Integer.parseInt(st.nextToken()));
            mode = mode + 1;
        }
        return map;
    }

    /**
     * A version passes only if it has exactly as many components as the table has modes, and each
     * component lies in at least one range of its mode. Two empty maps give false, because the
     * loop never runs.
     */
    public boolean isValidFirmware(Map<Integer, List<MaxMinVersion>> mapMinVersion) {
        boolean result = false;

        // To Verify is mapMinVersion is fill and mapCurrentVersion is parsed ok
        if ((mapMinVersion == null)
                || (mapCurrentVersion == null)
                || (mapMinVersion.size() != mapCurrentVersion.size())) {

            return result;
        }

        // Start check from the lowest available firm mode
        for (int i = 0; i < mapMinVersion.size(); i++) {
            // Reset for each mode so that a match in an earlier mode cannot carry over.
            result = false;
            // Loop the list of modes allowed
            for (int j = 0; j < mapMinVersion.get(i).size(); j++) {
                if (mapCurrentVersion.get(i) >= mapMinVersion.get(i).get(j).minOrEqualVersion) {
                    if (mapMinVersion.get(i).get(j).maxOrEqualVersion != null) {
                        if (mapCurrentVersion.get(i) <= mapMinVersion.get(i).get(j).maxOrEqualVersion)
                            result = true;
                    } else {
                        // No upper bound: any version from the minimum on is accepted
                        result = true;
                    }
                }
            }
            // Stop at the first mode with no matching range, leaving the result false.
            if (!result) break;
        }
        return result;
    }

    public boolean isLiveboxNotLogged(String currentVersion) {
        return (currentVersion.startsWith(FIBER_CREDENTIALS_ERROR));
    }

    /**
     * To know whether the current firm of the LiveBox meets the 2.1 requirements
     *
     * @return true if the current LiveBox firm is up to the 2.1 requirements
     */
    public boolean isValidFirware21() {
        // A fresh table is built on every call.
        return isValidFirmware(getVersionFirm(new LiveBoxFirm2_1Builder()).getMapLiveBox());
    }

    /**
     * To know which is the current firm of the LiveBox 2.2
     * Note for the bug for 2.2 we need to two Lists of Min/Max version
     *
     * @return true if the current LiveBox firm is up to the requirements for bug, 'or'
     * others latest version available
     */
    public boolean isValidFirware22() {
        // The bug table expects five components and the other table three, so at most one of them
        // can match a given version.
        return isValidFirmware(getVersionFirm(new LiveBoxFirm2_2BugBuilder()).getMapLiveBox())
                || isValidFirmware(getVersionFirm(new LiveBoxFirm2_2Builder()).getMapLiveBox());
    }

    public boolean isValidFirmware20(String currentVersion) {
        return (currentVersion.startsWith("FAST3yyy"));
    }

    /**
     * To know if the current firm is registered in Livebox fiber
     *
     * @return true if it is a valid firmware
     */
    public boolean isValidLiveboxFiberFirmware(String currentVersion) {
        return (currentVersion.startsWith("ARLTLBF")
                || currentVersion.startsWith("SMBSLBF")
                || currentVersion.startsWith("ARLTLBPLU")
                || currentVersion.startsWith(FIBER_CREDENTIALS_ERROR));
    }

    private LiveBoxFirm getVersionFirm(LiveBoxFirmBuilder liveBoxFirmBuilder) {
        VersionFirm vf = new VersionFirm();
        vf.setLiveBoxFirmBuilder(liveBoxFirmBuilder);
        vf.createLiveBoxFirm();
        return vf.getLiveBoxFirmBuilder();
    }
}
