/*
 * Process-wide store of router state held in public static fields, so all code reads and replaces
 * the same Wi-Fi, status, general-info, rule, USB and device data. Object and list fields start as
 * empty instances rather than null, and the primitives start at 0 or false.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Repo {

    public static int numRules;
    public static boolean rulesActivation;
    public static boolean planningAct;

    public static WifiInfo wifi = new WifiInfo();
    public static WifiGuest wifiGuest = new WifiGuest();
    public static Status status = new Status();
    /**
     * Starts with GeneralInfoEntity defaults, so getApiVersionAsLong gives 224 until this instance
     * is replaced or updated.
     */
    public static GeneralInfoEntity generalInfo = new GeneralInfoEntity();


    // +++++++++++++++++++++++++++++++++++++++++++
    // RULES
    public static List<Rule> rules = new ArrayList<Rule>();
    // +++++++++++++++++++++++++++++++++++++++++++


    // +++++++++++++++++++++++++++++++++++++++++++
    // USB DEVICES
    public static ArrayList<Usb> usbDevices = new ArrayList<Usb>();
    // +++++++++++++++++++++++++++++++++++++++++++


    // +++++++++++++++++++++++++++++++++++++++++++
    // PC DEVICES ITEM SELECTION
    public static ArrayList<DeviceEntity> pcList = new ArrayList<DeviceEntity>();
    public static boolean sortPcList = false;
    public static EmailSettings email = new EmailSettings();
    // +++++++++++++++++++++++++++++++++++++++++++


    // +++++++++++++++++++++++++++++++++++++++++++
    // RULES (PARENTAL CONTROL & DEVICE DAY SCHEDULE)
    public static ArrayList<RuleParent> rulesParental = new ArrayList<RuleParent>();
    public static List<WifiOff> wifiOff = new ArrayList<WifiOff>();
    public static ArrayList<WifiRuleGuiEntity> wifiRulesAlt = new ArrayList<WifiRuleGuiEntity>();
    // +++++++++++++++++++++++++++++++++++++++++++

    // Copy of the router version
    public static String routerVersion = "";

    // Whether the login has succeeded
    public static boolean loginSuccess = false;

    public static boolean pingResult = false;

    /**
     * Keyed by FiberResource constants; it starts empty, so get returns null for every resource
     * until entries are put.
     */
    public static HashMap<FiberResource, String> fiberCapabilitiesMap = new HashMap<>();
}
