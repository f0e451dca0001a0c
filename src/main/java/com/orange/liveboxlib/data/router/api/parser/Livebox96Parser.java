/*
 * Turns the HTML and JavaScript text of the router's web pages into model objects. Most values are
 * found by a literal marker with indexOf, then the text between the marker and its terminator
 * (usually '";', ';' or "';") is cut out; a few pages are read with Jsoup selectors instead. Many
 * methods also write their result into static fields of Repo (status, wifi, wifiGuest, numRules,
 * usbDevices, pcList, rulesParental), so call order matters: parseLoadStatus fills the Status that
 * parseWanRouterStatus later reads, and parseWifiFullStatus writes into the object that
 * parseWifiStatus stored in Repo.wifi. Pages that come back as the login form are recognised by
 * isLogoutMsg, and several action parsers return an empty string for success or a message text
 * otherwise.
 */
package com.orange.liveboxlib.data.router.api.parser;

import android.text.TextUtils;
import android.util.Log;

import com.orange.liveboxlib.data.router.model.legacy.ConnectionState;
import com.orange.liveboxlib.data.router.model.legacy.ConnectionType;
import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity;
import com.orange.liveboxlib.data.router.model.legacy.DeviceType;
import com.orange.liveboxlib.data.router.model.legacy.Dsl;
import com.orange.liveboxlib.data.router.model.legacy.EmailSettings;
import com.orange.liveboxlib.data.router.model.legacy.ExtraInfo;
import com.orange.liveboxlib.data.router.model.legacy.ExtractUsbResponse;
import com.orange.liveboxlib.data.router.model.legacy.GeneralInfoEntity;
import com.orange.liveboxlib.data.router.model.legacy.Lan;
import com.orange.liveboxlib.data.router.model.legacy.LanConnectedDeviceN;
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus;
import com.orange.liveboxlib.data.router.model.legacy.Repo;
import com.orange.liveboxlib.data.router.model.legacy.RuleParent;
import com.orange.liveboxlib.data.router.model.legacy.Status;
import com.orange.liveboxlib.data.router.model.legacy.StringExtraInfo;
import com.orange.liveboxlib.data.router.model.legacy.Usb;
import com.orange.liveboxlib.data.router.model.legacy.VoIp;
import com.orange.liveboxlib.data.router.model.legacy.WanEntity;
import com.orange.liveboxlib.data.router.model.legacy.Wifi;
import com.orange.liveboxlib.data.router.model.legacy.WifiFreq;
import com.orange.liveboxlib.data.router.model.legacy.WifiGuest;
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo;
import com.orange.liveboxlib.data.router.model.legacy.WifiOff;
import com.orange.liveboxlib.data.router.model.legacy.WifiRuleGuiEntity;
import com.orange.liveboxlib.data.router.model.legacy.WifiStatus;
import com.orange.liveboxlib.data.util.network.LanUtils;
import com.orange.liveboxlib.domain.router.model.APStatus;
import com.orange.liveboxlib.domain.router.model.Line;
import com.orange.liveboxlib.domain.router.model.LineStatus;
import com.orange.liveboxlib.domain.router.model.PhoneStatus;
import com.orange.liveboxlib.domain.router.model.UsbPort;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Only static methods; the shared state lives in Repo, and the two blocks that replace whole Repo
 * lists lock on this class.
 */
public class Livebox96Parser {

    /**
     * Same text that parseLoadStatus stores as the IP when the wan_ip marker is absent.
     */
    public static final String INTERNAL_ERROR = "Internal error processStatus";

    /**
     * Processes a response to detect livebox version.
     */
    public static String parseVersion(String response) {
        // Empty result when "firmware_ver" is missing or sits at index 0, because the check is pos
        // > 0.
        String runtime_code_version = "";
        int pos = response.indexOf("firmware_ver");
        if (pos > 0) {
            // Value is the text after the first "='" following the marker, up to the next single
            // quote; e.g. firmware_ver='1.2.3' yields 1.2.3, and starting the closing search at
            // pos + 3 steps past the opening quote.
            pos = response.indexOf("='", pos);
            runtime_code_version = response.substring(pos + 2, response.indexOf("'", pos + 3));
        }
        return runtime_code_version;
    }

    /**
     * Processes a login response.
     */
    public static LoginStatus parseLogin(String response) {
        // Markers are tried in order, so a page holding both a two-user message and an
        // authentication word reports ERROR_LOGIN_TWO_USERS; any non-empty text without a marker
        // counts as LOGIN_SUCCESS.
        if (response != null)
            if (response.indexOf("No es posible acceder") > 0 || response.indexOf("This device is managed") > 0) {
                return LoginStatus.ERROR_LOGIN_TWO_USERS;
            } else if (response.indexOf("autenticaci") > 0 || response.indexOf("Authentication") > 0) {
                return LoginStatus.ERROR_LOGIN_AUTENTICATION;
            } else if (response.isEmpty()) {
                return LoginStatus.ERROR_LOGIN_CONNECTION;
            }
        return LoginStatus.LOGIN_SUCCESS;
    }

    /**
     * Processes the status web to initialize data
     */
    public static Status parseLoadStatus(String source) {
        int pos, pos1;
        // Repo.status is changed in place and returned, so fields this call does not reach keep
        // the values from earlier calls.
        Status status = Repo.status;
        String logoutMsg = isLogoutMsg(source);
        // On the login page, the inactivity message is stored as the IP and every other field is
        // left as it was.
        if (!logoutMsg.equals(""))
            status.setIp(logoutMsg);
        else {
            pos = source.indexOf("wan_ip=\"");
            if (pos < 0)
                status.setIp("Internal error processStatus");
            else {
                pos1 = source.indexOf("\";", pos);
                status.setIp(source.substring(pos + 8, pos1));
                pos = source.indexOf("voip_number=\"");
                pos1 = source.indexOf("\";", pos);
                status.setVoipNumber(source.substring(pos + 13, pos1));
                // voip_enable is unquoted and ends at ';', so voip_enable=1; gives "1", which maps
                // to true.
                pos = source.indexOf("voip_enable=");
                pos1 = source.indexOf(";", pos);
                status.setVoipEnabled(source.substring(pos + 12, pos1).equals("1"));
                pos = source.indexOf("runtime_code_version=\"");
                // The version stops at " (", so runtime_code_version="X (Y)" keeps only X.
                pos1 = source.indexOf(" (", pos);
                status.setFirmVersion(source.substring(pos + 22, pos1));
                pos = source.indexOf("download_rate=");
                pos1 = source.indexOf(";", pos);
                status.setVelDown(source.substring(pos + 14, pos1));
                pos = source.indexOf("upload_rate=");
                pos1 = source.indexOf(";", pos);
                status.setVelUp(source.substring(pos + 12, pos1));
                pos = source.indexOf("adsl_mode=\"");
                pos1 = source.indexOf("\";", pos);
                status.setAdslMode(source.substring(pos + 11, pos1));
                pos = source.indexOf("adsl_link=\"");
                pos1 = source.indexOf("\";", pos);
                status.setAdslStatus(source.substring(pos + 11, pos1));
                // The raw link value is replaced: SILENT in any case becomes "Desconectado", every
                // other value becomes "Conectado".
                if (status.getAdslStatus().equalsIgnoreCase("SILENT"))
                    status.setAdslStatus("Desconectado");
                else status.setAdslStatus("Conectado");
                pos = source.indexOf("wan_mac_addr=\"");
                pos1 = source.indexOf("\";", pos);
                status.setWanMacAddress(source.substring(pos + 14, pos1));

                pos = source.indexOf("wlan_mac_addr=\"");
                pos1 = source.indexOf("\";", pos);

                // The two WLAN MAC markers are optional and only set when found; the plain marker
                // ends in '="', so it cannot match inside wlan_mac_addrF.
                if (pos != -1){
                    status.setWanMac24(source.substring(pos + "wlan_mac_addr=\"".length(), pos1));
                }

                pos = source.indexOf("wlan_mac_addrF=\"");
                pos1 = source.indexOf("\";", pos);

                if (pos != -1){
                    status.setWanMac5(source.substring(pos + "wlan_mac_addrF=\"".length(), pos1));
                }

                pos = source.indexOf("primary_dns=\"");
                pos1 = source.indexOf("\";", pos);
                status.setWanDnsPrimary(source.substring(pos + 13, pos1));
                pos = source.indexOf("secondary_dns=\"");
                pos1 = source.indexOf("\";", pos);
                status.setWanDnsSecundary(source.substring(pos + 15, pos1));
                pos = source.indexOf("wan_gateway=\"");
                pos1 = source.indexOf("\";", pos);
                status.setWanDefaultGateway(source.substring(pos + 13, pos1));
                pos = source.indexOf("bWanConnected=\"");
                pos1 = source.indexOf("\";", pos);
                // Any value other than "0" gives "Connected", the exact string that
                // parseWanRouterStatus compares against.
                status.setWanPortStatus((source.substring(pos + 15, pos1).equals("0")) ? "Disconnected" : "Connected");
                status.setLivebox_2_0(false);
            }
        }
        return status;
    }

    /**
     * Processes wifi status.
     *
     * @param source raw source
     * @return Objeto WifiInfo que contiene toda la información del estado del wifi
     */
    public static WifiInfo parseWifiStatus(String source) {
        int pos, pos1;
        // A new object on each call, published to Repo.wifi only when the shared key is found.
        WifiInfo wifi = new WifiInfo();
        int pos2;
        pos = source.indexOf("sharedkey=\"");
        pos1 = source.indexOf("\";", pos);
        // Without sharedkey the key holds an error text, every other field keeps its default, and
        // Repo.wifi is left unchanged.
        if (pos == -1) {
            wifi.setWifikey("Error: En la conexión con LiveBox.");
        } else {
            wifi.setWifikey(source.substring(pos + 11, pos1));
            // The a-prefixed key is optional and only set when its marker exists.
            pos = source.indexOf("a_sharedkey=\"");
            pos1 = source.indexOf("\";", pos);
            if (pos > -1) {
                wifi.setaWifiKey(source.substring(pos + "a_sharedkey=\"".length(), pos1));
            }
            String str;
            pos = source.indexOf("rlNum = ");
            pos1 = source.indexOf(";", pos);
            str = source.substring(pos + 8, pos1);
            // A count that is not numeric falls back to 0 rules.
            if (StringUtils.isNumericSpace(str))
                wifi.setRlNum(Integer.parseInt(str));
            else wifi.setRlNum(0);

            // Missing or unparsable flags become 0 through parseAttributeAsInteger, so they read
            // as false.
            wifi.rulesAct = parseAttributeAsInteger(source, "rlAct = ", ";") == 1;
            wifi.planningAct = parseAttributeAsInteger(source, "iDOD2 = ", ";") == 1;

            // The search starts after the rlNum terminator, so an earlier "iDOD = 1-" in the page
            // is skipped; "iDOD = 1-1;" gives "1" and sets bandwidth to true.
            pos = source.indexOf("iDOD = 1-", pos1);
            pos1 = source.indexOf(";", pos);
            wifi.setBandWidth(source.substring(pos + 9, pos1).equals("1"));

            pos = source.indexOf("name=\"ssid\" size=32 maxlength=32 value=\"", pos1);
            pos1 = source.indexOf("\">", pos);

            // Offset 40 is the length of the marker, and the a_ssid marker is 2 characters longer.
            // HTML entities are unescaped, e.g. "&amp;" gives "&".
            String ssid = source.substring(pos + 40, pos1);
            wifi.setName(StringEscapeUtils.unescapeHtml4(ssid));

            // Searched after the first SSID's closing '">', and only set when present.
            pos = source.indexOf("name=\"a_ssid\" size=32 maxlength=32 value=\"", pos1);
            pos1 = source.indexOf("\">", pos);
            if (pos > -1) {
                String aSsid = source.substring(pos + 42, pos1);
                wifi.setaName(StringEscapeUtils.unescapeHtml4(aSsid));
            }

            // This form has spaces around the minus; searched from after the SSID inputs, and a
            // value of "1" before ';' marks status as on.
            pos1 = source.indexOf("var iDOD = 1 - ", pos1);
            pos2 = source.indexOf(";", pos1);
            wifi.setStatus(source.substring(pos1 + 15, pos2).equals("1"));

            // This second search starts again at the top of the page and looks for the
            // parenthesised form; the text before " >" is rated by evaluateWifiEnable.
            pos1 = source.indexOf("var iDOD = 1 - ((");
            pos2 = source.indexOf(" >", pos1);

            if (pos1 > -1) {
                // The rest of the page after the first marker is kept, so the next indexOf finds
                // the second occurrence, which feeds the a-prefixed flag.
                String aSource = source.substring(pos1 + "var iDOD = 1 - ((".length());
                wifi.setWifiEnable(evaluateWifiEnable(source.substring(pos1 + "var iDOD = 1 - ((".length(), pos2).trim()));
                pos1 = aSource.indexOf("var iDOD = 1 - ((");
                pos2 = aSource.indexOf(" >", pos1);
                if (pos1 > -1)
                    wifi.setaWifiEnable(evaluateWifiEnable(aSource.substring(pos1 + "var iDOD = 1 - ((".length(), pos2).trim()));
            } else {
                // Pages without the parenthesised expression take wifiEnable from the status
                // parsed just above.
                wifi.setWifiEnable(wifi.isStatus());
            }

            Repo.wifi = wifi;
        }
        return wifi;
    }

    /**
     * Digit-only text is on when its value is above 2; "3" gives true, "2" gives false, and text
     * such as "x" gives false without parsing.
     */
    private static boolean evaluateWifiEnable(String dodContent) {
        if (TextUtils.isDigitsOnly(dodContent)){
            return Integer.parseInt(dodContent)>2;
        }
        return false;
    }

    /**
     * Builds the ISP login name from the user field and the label of the selected domain option,
     * and stores it in Repo.status.
     */
    public static Status parseWanStatus(String response) {
        int pos, pos1;
        String user, userDom;
        Status status = Repo.status;
        pos = response.indexOf("ISP_Username_Domain=");
        pos1 = response.indexOf(";", pos);
        // The domain is an unquoted code ending at ';', e.g. ISP_Username_Domain=3; gives "3";
        // offset 20 is the marker length.
        userDom = response.substring(pos + 20, pos1);
        pos = response.indexOf("ISP_Username=\"", pos1);
        pos1 = response.indexOf("\";", pos);
        user = response.substring(pos + 14, pos1);
        pos1 = response.indexOf("<select NAME=\"ISP_Username_Domain\">", pos1);
        // Code "0" is looked for as the option marked " Selected>", any other code as a plain " >"
        // option, both after the select tag.
        if (userDom.equals("0")) {
            pos = response.indexOf("<option VALUE=" + userDom + " Selected>", pos1);
        } else {
            pos = response.indexOf("<option VALUE=" + userDom + " >", pos1);
        }
        // If no "');" follows, the domain stays the numeric code and is appended as it is.
        pos1 = response.indexOf("');", pos);
        if (pos1 > 0) {
            if (userDom.equals("0")) {
                // 25 is the length of "<option VALUE=0 Selected>"; 17 is the length of "<option
                // VALUE=3 >", so it fits a one-character code.
                userDom = response.substring(pos + 25, pos1);
            } else {
                userDom = response.substring(pos + 17, pos1);
            }
        }
        status.setNameUser(user + userDom);
        return status;
    }

    public static Status parseAdslStatus(String response) {
        String aux;
        Status status = Repo.status;
        // Finds the English label, or the Spanish one if the English is absent, then reads the
        // next two cells.
        int pos = response.indexOf("Attenuation");
        if (pos == -1) {
            pos = response.indexOf("Atenuaci");
        }
        pos = response.indexOf("width=200>", pos);
        int pos1 = response.indexOf("</td>", pos);
        // 10 is the length of "width=200>"; non-breaking space entities become spaces, and "---"
        // is stored as "0".
        aux = response.substring(pos + 10, pos1).replace("&nbsp;", " ");
        status.setAteUp(TextUtils.equals("---", aux) ? "0" : aux);
        // The second cell is searched after the first cell's "</td>", so the order is always up,
        // then down.
        pos = response.indexOf("width=200>", pos1);
        pos1 = response.indexOf("</td>", pos);
        aux = response.substring(pos + 10, pos1).replace("&nbsp;", " ");
        status.setAteDown(TextUtils.equals("---", aux) ? "0" : aux);
        return status;
    }

    /**
     * Obtiene la lista de WifiOff con toda la información de las reglas creadas
     * sobre el fichero recibido como parámetro
     *
     * @return Lista de WifiOff que contiene todas las reglas definidas.
     */
    public static List<WifiOff> parseWifiRules(String source) {
        // Expands each schedule rule into WifiOff entries, one per active day and per 2-hour step,
        // and stores the rule count in Repo.numRules.
        String hourStString, hourEdString, dWeekString, numRulesString;
        Integer pos, pos2;
        List<WifiOff> result;
        try {
            result = new ArrayList<>();
            int st = 0;
            int ed = 0;
            int dDay = 0;
            pos = source.indexOf("rlNum = ");
            pos2 = source.indexOf(";", pos);
            numRulesString = source.substring(pos + 8, pos2);
            int numRules;

            if (StringUtils.isNumericSpace(numRulesString))
                numRules = Integer.parseInt(numRulesString);
            else
                numRules = 0;

            // Set before the loop, so it keeps the count even when a later step throws and an
            // empty list is returned.
            Repo.numRules = numRules;

            for (int i = 0; i < numRules; i++) {
                pos = source.indexOf("rlStHr[" + i + "] = '");
                pos2 = source.indexOf("';", pos);
                if (pos > 0) {
                    // 13 is the length of "rlStHr[0] = '", so the offset fits one-digit rule
                    // indexes; a missing hour counts as 0.
                    hourStString = source.substring(pos + 13, pos2);
                    st = Integer.valueOf(hourStString);
                } else st = 0;
                pos = source.indexOf("rlEdHr[" + i + "] = '");
                pos2 = source.indexOf("';", pos);
                if (pos > 0) {
                    hourEdString = source.substring(pos + 13, pos2);
                    ed = Integer.valueOf(hourEdString);
                } else ed = 0;
                for (int y = 0; y < 7; y++) {
                    pos = source.indexOf("rlWeek[" + i + "][" + y + "] = ");
                    pos2 = source.indexOf(";", pos);
                    // 15 is the length of "rlWeek[0][0] = "; a value of "1" marks that day.
                    dWeekString = source.substring(pos + 15, pos2);
                    if (dWeekString.equals("1")) {
                        // Day slot 0 becomes 7 and slots 1 to 6 keep their number; e.g.
                        // rlWeek[0][0] = 1 with hours 8 to 12 adds WifiOff(7, 8) and WifiOff(7,
                        // 10).
                        dDay = (y == 0) ? 7 : y;
                        List<WifiOff> rules = createWifiRules(dDay, st, ed);
                        result.addAll(rules);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception drops every rule gathered so far and returns an empty list.
            e.printStackTrace();
            result = new ArrayList<>();
        }

        return result;
    }

    /**
     * Builds one GUI rule per schedule entry with its index, active days and start and end hours
     * and minutes; unlike parseWifiRules, nothing is caught, so parse errors reach the caller.
     */
    public static ArrayList<WifiRuleGuiEntity> parseWifiRulesAlt(String source) {
        String string;
        WifiRuleGuiEntity rule;
        Integer idx;

        ArrayList<WifiRuleGuiEntity> wifiRules = new ArrayList<>();

        int hourSt = 0;
        int hourStMin = 0;
        int hourEd = 0;
        int hourEdMin = 0;
        int numRules;

        int pos = source.indexOf("rlNum = ");
        int pos2 = source.indexOf(";", pos);
        string = source.substring(pos + 8, pos2);
        if (StringUtils.isNumericSpace(string))
            numRules = Integer.parseInt(string);
        else
            numRules = 0;
        // Updates the same Repo.numRules as parseWifiRules, plus the two activation flags below.
        Repo.numRules = numRules;

        boolean rlAct = (parseAttributeAsInteger(source, "rlAct = ", ";") == 1);
        boolean planningAct = (parseAttributeAsInteger(source, "iDOD2 = ", ";") == 1);

        Repo.rulesActivation = rlAct;
        Repo.planningAct = planningAct;

        for (int i = 0; i < numRules; i++) {
            pos = source.indexOf("rlIdx[" + i + "] = ");
            pos2 = source.indexOf(";", pos);
            if (pos > 0) {
                // 11 is the length of "rlIdx[0] = "; without the marker the loop position is used
                // as the index.
                string = source.substring(pos + 11, pos2);
                idx = Integer.valueOf(string);
            } else idx = i;

            //Get open parameters
            pos = source.indexOf("rlStHr[" + i + "] = '");
            pos2 = source.indexOf("';", pos);
            if (pos > 0) {
                string = source.substring(pos + 13, pos2);
                hourSt = Integer.valueOf(string);
            } else hourSt = 0;
            pos = source.indexOf("rlStMin[" + i + "] = '");
            pos2 = source.indexOf("';", pos);
            if (pos > 0) {
                // 14 is the length of "rlStMin[0] = '"; the end minutes below use the same offset.
                string = source.substring(pos + 14, pos2);
                hourStMin = Integer.valueOf(string);
            } else hourStMin = 0;

            //Get close parameters
            pos = source.indexOf("rlEdHr[" + i + "] = '");
            pos2 = source.indexOf("';", pos);
            if (pos > 0) {
                string = source.substring(pos + 13, pos2);
                hourEd = Integer.valueOf(string);
            } else hourEd = 0;
            pos = source.indexOf("rlEdMin[" + i + "] = '");
            pos2 = source.indexOf("';", pos);
            if (pos > 0) {
                string = source.substring(pos + 14, pos2);
                hourEdMin = Integer.valueOf(string);
            } else hourEdMin = 0;

            List<Integer> dWeek = new ArrayList<>();

            for (int y = 0; y < 7; y++) {
                pos = source.indexOf("rlWeek[" + i + "][" + y + "] = ");
                pos2 = source.indexOf(";", pos);
                string = source.substring(pos + 15, pos2);
                if (string.equals("1"))
                    dWeek.add((y == 0) ? 7 : y);
            }
            // Rules with no active day are dropped, so the list can be shorter than numRules.
            if (dWeek.size() > 0) {
                rule = new WifiRuleGuiEntity(idx, dWeek, hourSt, hourEd, hourStMin, hourEdMin);
                wifiRules.add(rule);
            }
        }
        return wifiRules;
    }

    /**
     * Parse a web response to get status about wifi guest support
     * @param source html to parse
     * @param timeStampWifiGuest timestamp of wifiguest
     * @return wifi guest status.
     */
    public static WifiGuest parseWifiGuest(String source, Long timeStampWifiGuest){

        // A "404 Not Found" page returns an empty WifiGuest and leaves Repo.wifiGuest untouched.
        WifiGuest guest = new WifiGuest();
        if (!source.contains("404 Not Found")) {
            // Text after "M_ssid=[" up to the first comma, with double quotes removed;
            // M_ssid=["guest",...] gives guest.
            guest.setSsid(parseAttributeAsString(source, "M_ssid=[", ",").replace("\"", ""));
            guest.setPassword(parseAttributeAsString(source, "M_key=[", ",").replace("\"", ""));
            int timeOut = parseAttributeAsInteger(source, "var guest_timeout=", ";");
            guest.setActivationTime(timeOut);
            // Guest access counts as enabled only when guest_state is exactly 5.
            guest.setGuestEnabled(parseAttributeAsInteger(source, "var guest_state=", ";") == 5);
            // Remaining minutes are the timeout minus whole minutes since the timestamp; e.g.
            // timeout 60 with the timestamp 25.9 minutes ago gives 60 - 25 = 35.
            int remainingTime = timeOut - (int) ((Calendar.getInstance().getTimeInMillis() - timeStampWifiGuest) / (1000 * 60));
            // Remaining time is only set when the timeout, the timestamp and the result are all
            // positive; otherwise it keeps its default.
            if ((timeOut > 0) && (timeStampWifiGuest > 0) && (remainingTime > 0)) {
                guest.setRemainingTime(remainingTime);
            }
            Repo.wifiGuest = guest;
        }
        return guest;
    }

    /**
     * Returns the text between the first start marker and the next end marker, which is searched
     * from the start marker's position; a missing start marker gives "".
     */
    private static String parseAttributeAsString(String source, String start, String end){
        int pos = source.indexOf(start);
        int pos1 = source.indexOf(end, pos);
        if ((pos >= 0) && (pos1 < source.length())) {
            source = source.substring(pos + start.length(), pos1);
        } else {
            source = "";
        }
        return source;
    }

    /**
     * Empty or non-numeric text gives 0, so a missing attribute reads the same as a real 0.
     */
    private static int parseAttributeAsInteger(String source, String start, String end){
        int result = 0;
        String string = parseAttributeAsString(source, start, end);
        try{
            result = Integer.parseInt(string);
        }catch (NumberFormatException ex){
            result = 0;
        }
        return result;
    }


    /**
     * do-while always adds at least one entry: (3, 22, 22) gives one entry at hour 22, and (3, 8,
     * 13) gives hours 8, 10 and 12.
     */
    public static List<WifiOff> createWifiRules(int DD, int hourSt, int hourEd) {
        List<WifiOff> newRules = new ArrayList<>();
        do {
            newRules.add(new WifiOff(DD, hourSt));
            hourSt = hourSt + 2;
        } while (hourSt < hourEd);
        return newRules;
    }

    public static LinkedList<Usb> parseUsbDevices(String source) {
        int pos, pos1, pos2;
        String logoutMsg = isLogoutMsg(source);
        LinkedList<Usb> usbDevices = new LinkedList<Usb>();
        // A login page gives null, not an empty list.
        if (!logoutMsg.equals(""))
            return null;
        pos = source.indexOf("drive_Info[0] = '");
        pos1 = source.indexOf("';", pos);
        // Two slots are always built with index 0 and 1, but only named drives reach the result.
        Usb usb = new Usb(0);
        Usb aux = new Usb(1);
        String sisInfo;
        String auxInfo;
        if ((pos < 0) || (pos1 < 0))
            return null;
        else {
            // 17 is the length of "drive_Info[0] = '"; an empty value leaves the slot unnamed.
            sisInfo = source.substring(pos + 17, pos1);
            if (!"".equals(sisInfo)) {
                usb.setName(sisInfo);
                usb.setInd("0");
            }
            // The second drive is searched after the first one's terminator, and a missing entry
            // also gives null.
            pos = source.indexOf("drive_Info[1] = '", pos1);
            pos2 = source.indexOf("';", pos);
            if ((pos < 0) || (pos2 < 0))
                return null;
            else {
                auxInfo = source.substring(pos + 17, pos2);
                if (!"".equals(auxInfo)) {
                    aux.setName(auxInfo);
                    aux.setInd("1");
                }
                pos = source.indexOf("volTypeID[0][1] = ", pos2);
                pos1 = source.indexOf(";", pos);
                // 18 is the length of "volTypeID[0][1] = "; the value runs to ';'.
                usb.setVolTypeID(source.substring(pos + 18, pos1));

                pos = source.indexOf("volTypeID[1][1] = ", pos1);
                pos2 = source.indexOf(";", pos);
                aux.setVolTypeID(source.substring(pos + 18, pos2));

                // The disconnected text in either language clears both flags; otherwise only the
                // first drive is marked connected.
                if (source.contains("Mass storage Disconnected") || source.contains("Almacenamiento masivo desconectado")) {
                    usb.setConnected(false);
                    aux.setConnected(false);
                } else {
                    usb.setConnected(true);
                    aux.setConnected(false);
                }
            }
        }
        // Repo.usbDevices is cleared and refilled under the class lock that parsePcList also uses,
        // so the fill does not interleave with that method's list update.
        synchronized (Livebox96Parser.class) {
            Repo.usbDevices.clear();
            if (!TextUtils.isEmpty(sisInfo)) {
                Repo.usbDevices.add(usb);
                usbDevices.add(usb);
            }
            if (!TextUtils.isEmpty(auxInfo)) {
                Repo.usbDevices.add(aux);
                usbDevices.add(aux);
            }
        }
        return usbDevices;
    }

    /**
     * This method parses the usb ports (just one on this model).
     */
    public static LinkedList<UsbPort> parseUsbPort(String source) {
        // Always returns exactly one port, marked UP; it is connected only when drive_Info[0]
        // holds a non-empty name, and no login-page check is made.
        int pos, pos1;
        boolean connected = false;
        LinkedList<UsbPort> usbPorts = new LinkedList<>();

        pos = source.indexOf("drive_Info[0] = '");
        pos1 = source.indexOf("';", pos);

        if ((pos >= 0) && (pos1 >= 0)) {
            String sisInfo = source.substring(pos + 17, pos1);
            if (!"".equals(sisInfo)) {
                connected = true;
            }
        }

        //Add first USB port
        UsbPort port = new UsbPort("1", "2.0", connected, APStatus.UP);
        usbPorts.add(port);

        return usbPorts;
    }

    public static ArrayList<DeviceEntity> parsePcList(String source) {
        DeviceEntity aux;
        int pos, pos1, start;
        int num;
        // Stays null when the count marker or its ';' is missing.
        ArrayList<DeviceEntity> pcList = null;
        pos = source.indexOf("pc_list_num = ");
        pos1 = source.indexOf(";", pos);
        if ((pos >= 0) && (pos1 >= 0)) {
            String list = source.substring(pos + 14, pos1);
            // A non-numeric count throws NumberFormatException out of this method.
            num = Integer.parseInt(list);
            pcList = new ArrayList<>();
            for (int i = 0; i < num; i++) {
                aux = new DeviceEntity();
                // The value follows "= ", hence the offset of 2 after the '='; "1" means active.
                pos = source.indexOf("=", source.indexOf("pc_list[" + i + "].active ="));
                aux.setActive(source.substring(pos + 2, source.indexOf(";", pos)).equals("1"));

                // time and hostname are searched from the end of the previous entry
                String timePrefix = "pc_list[" + i + "].time = \"";
                start = source.indexOf(timePrefix, pos1);
                pos = source.indexOf("\";", start);
                String modifiedTime = source.substring(start + timePrefix.length(), pos);
                // A "yyyy/MM/dd" date is turned into "yyyy-MM-dd'T'HH:mm:ss'Z'" with zero time
                // fields, formatted in the default time zone behind a literal Z; unparsable text
                // is kept as it is.
                SimpleDateFormat formatDate = new SimpleDateFormat("yyyy/MM/dd");
                try {
                    Date lastTimeUpdated = formatDate.parse(modifiedTime);
                    modifiedTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(lastTimeUpdated);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                aux.setLastConnection(modifiedTime);


                String nameField = "pc_list[" + i + "].hostname = \"";
                start = source.indexOf(nameField, pos1);
                pos = source.indexOf("\";", start);
                aux.setName(source.substring(start + nameField.length(), pos));

                String aliasField = "pc_list[" + i + "].user_def_name = \"";
                // From here on, each field is searched from the previous field's terminator, so
                // the page must list them in this order.
                start = source.indexOf(aliasField, pos);
                int aliasEnd = source.indexOf("\";", start);
                String alias = source.substring(start + aliasField.length(), aliasEnd);
                if (!"".equals(alias) && (alias.length() > 0))
                    aux.setAlias(alias);

                //Set the Device type
                if(TextUtils.equals(aux.getName(), "Ethernet")){
                    aux.setType(DeviceType.ETHERNET);
                }else{
                    aux.setType(DeviceType.WIFI);
                }

                String ip1Field = "pc_list[" + i + "].ip1 = \"";
                start = source.indexOf(ip1Field, pos);
                pos = source.indexOf("\";", start);
                aux.setIp1(source.substring(start + ip1Field.length(), pos));

                String ip2Field = "pc_list[" + i + "].ip2 = \"";
                start = source.indexOf(ip2Field, pos);
                pos = source.indexOf("\";", start);
                aux.setIp2(source.substring(start + ip2Field.length(), pos));

                String ip3Field = "pc_list[" + i + "].ip3 = \"";
                start = source.indexOf(ip3Field, pos);
                pos = source.indexOf("\";", start);
                aux.setIp3(source.substring(start + ip3Field.length(), pos));

                String ip4Field = "pc_list[" + i + "].ip4 = \"";
                start = source.indexOf(ip4Field, pos);
                pos = source.indexOf("\";", start);
                aux.setIp4(source.substring(start + ip4Field.length(), pos));

                String mac = "";
                // Six trimmed MAC parts joined by ':', with no colon after the last one.
                for (int y = 0; y <= 5; y++) {
                    String macField = "pc_list[" + i + "].mac[" + y + "] = \"";
                    start = source.indexOf(macField, pos);
                    pos = source.indexOf("\";", start);
                    if (y < 5)
                        mac += source.substring(start + macField.length(), pos).trim() + ":";
                    else
                        mac += source.substring(start + macField.length(), pos).trim();
                }
                aux.setMac(mac);

                String fromField = "pc_list[" + i + "].from = ";
                start = source.indexOf(fromField, pos);
                pos = source.indexOf(";", start);
                aux.setFrom(source.substring(start + fromField.length(), pos));
                // fromWifi is true only when "from" is exactly "1".
                aux.setFromWifi(aux.getFrom().equals("1"));

                String indexField = "pc_list[" + i + "].index = ";
                start = source.indexOf(indexField, pos);
                pos = source.indexOf(";", start);
                aux.setIndex(source.substring(start + indexField.length(), pos));

                String plyIdField = "pc_list[" + i + "].plyID = ";
                start = source.indexOf(plyIdField, pos);
                // pos1 takes the plyID terminator, which is where the next entry's time and
                // hostname searches begin.
                pos1 = source.indexOf(";", start);
                aux.setPlyID(source.substring(start + plyIdField.length(), pos1));
                // A non-zero plyID turns internet off; "0" leaves the DeviceEntity default.
                if (!aux.getPlyID().equals("0"))
                    aux.setInternetOn(false);
                pcList.add(aux);
            }
            // Repo.pcList is replaced as a whole under the class lock.
            synchronized (Livebox96Parser.class) {
                Repo.pcList.clear();
                Repo.pcList.addAll(pcList);
            }
        }
        return pcList;
    }

    public static EmailSettings parseEmailSettings(String response) {
        // Null on a login page or when mail_addr is missing.
        EmailSettings result = null;
        int pos, pos1;
        String messageLogout = isLogoutMsg(response);
        EmailSettings emailSettings = new EmailSettings();

        if (messageLogout.equals("")) {

            //mail_addr
            pos = response.indexOf("document.tF.mail_addr.value=\"");
            pos1 = response.indexOf("\";", pos);
            if ((pos < 0) || (pos1 < 0))
                result = null;
            else {
                // 29 is the length of the mail_addr marker including the opening quote; each later
                // field is searched after the previous terminator, so page order matters.
                emailSettings.setMail_addr(response.substring(pos + 29, pos1));
                //smtp_addr
                pos = response.indexOf("document.tF.smtp_addr.value=\"", pos1);
                pos1 = response.indexOf("\";", pos);
                emailSettings.setSmtp_addr(response.substring(pos + 29, pos1));
                //pop_username
                pos = response.indexOf("document.tF.pop_username.value=\"", pos1);
                pos1 = response.indexOf("\";", pos);
                // 32 fits the pop_username and pop_password markers, whose names are 12 characters
                // long.
                emailSettings.setPop_username(response.substring(pos + 32, pos1));
                //pop_password
                pos = response.indexOf("document.tF.pop_password.value=\"", pos1);
                pos1 = response.indexOf("\";", pos);
                emailSettings.setPop_password(response.substring(pos + 32, pos1));
                //event_missed_call
                pos = response.indexOf("document.tF.event_missed_call.checked=", pos1);
                pos1 = response.indexOf(";", pos);
                // The checked values are stored as raw strings; 38 is the length of the
                // event_missed_call marker.
                emailSettings.setEvent_missed_call(response.substring(pos + 38, pos1));
                //event_new_ip
                pos = response.indexOf("document.tF.event_new_ip.checked=", pos1);
                pos1 = response.indexOf(";", pos);
                emailSettings.setEvent_new_ip(response.substring(pos + 33, pos1));
                //event_new_device
                pos = response.indexOf("document.tF.event_new_device.checked=", pos1);
                pos1 = response.indexOf(";", pos);
                emailSettings.setEvent_new_device(response.substring(pos + 37, pos1));
                result = emailSettings;
            }
        }

        return result;
    }

    /**
     * Returns "" on success, the login message on a login page, or an error text when B1 is
     * absent; rules go into Repo.rulesParental.
     */
    public static String parseParentalRules(String response) {
        Integer pos, pos1;
        String result = "";

        String logoutMsg = isLogoutMsg(response);
        if (logoutMsg.equals("")) {
            pos = response.indexOf("document.tF.B1.value=\"");
            pos1 = response.indexOf("\";", pos);
            if ((pos < 0) || (pos1 < 0)) {
                result = "Internal error processReadRulesParental";
            } else {
                // The old rules are cleared before refilling, and only non-empty values are added.
                Repo.rulesParental.clear();
                String rule = response.substring(pos + 22, pos1);
                if (!"".equals(rule))
                    Repo.rulesParental.add(new RuleParent(rule));
                // B2 to B9 share the 22-character offset of B1 and are each searched after the
                // previous terminator.
                for (int i = 2; i < 10; i++) {
                    pos = response.indexOf("document.tF.B" + i + ".value=\"", pos1);
                    pos1 = response.indexOf("\";", pos);
                    rule = response.substring(pos + 22, pos1);
                    if (!"".equals(rule))
                        Repo.rulesParental.add(new RuleParent(rule));
                }
                // B10 to B30 need offset 23 for their two-digit names and are searched from the
                // top of the page, so their order does not matter.
                for (int i = 10; i < 31; i++) {
                    pos = response.indexOf("document.tF.B" + i + ".value=\"");
                    pos1 = response.indexOf("\";", pos);
                    rule = response.substring(pos + 23, pos1);
                    if (!"".equals(rule))
                        Repo.rulesParental.add(new RuleParent(rule));
                }
            }
        } else {
            result = logoutMsg;
        }
        return result;
    }

    private static boolean isLogout(String respuesta) {
        // A login field label at any position after index 0 is taken as the login page being
        // returned.
        return respuesta.indexOf("Nombre de usuario:") > 0 || respuesta.indexOf("Login:") > 0;
    }

    /**
     * Gives the Spanish inactivity message for a login page, otherwise ""; callers test the result
     * against "".
     */
    private static String isLogoutMsg(String respuesta) {
        if (isLogout(respuesta))
            return "Superado el tiempo de inactividad.";
        return "";
    }


    /**
     * Same extraction as parseVersion; true when the firmware value is non-empty.
     */
    public static boolean parseIsLiveboxRouter(String response) {
        boolean result = false;
        int posmv = response.indexOf("firmware_ver");
        if (posmv > 0) {
            posmv = response.indexOf("='", posmv);
            String isLivebox = response.substring(posmv + 2, response.indexOf("'", posmv + 3));
            if (!isLivebox.isEmpty()) {
                result = true;
            }
        }
        return result;
    }

    public static GeneralInfoEntity parseGeneralInfoStatus(String response) {
        GeneralInfoEntity generalInfoEntity = new GeneralInfoEntity();

        int index = response.indexOf("var runtime_code_version=");
        index = response.indexOf("=", index);
        // The value ends one character before "(", so var runtime_code_version="1.0 (b)"; gives
        // "1.0 once the space is cut, then 1.0 after quotes are removed.
        generalInfoEntity.softwareVersion = response.substring(index + 1, response.indexOf("(", index) - 1).replace("\"", "");

        index = response.indexOf("var hardware_version=");
        index = response.indexOf("=", index);
        generalInfoEntity.hardwareVersion = response.substring(index + 1, response.indexOf(";", index)).replace("\"", "");

        index = response.indexOf("var serial_number=");
        index = response.indexOf("=", index);
        generalInfoEntity.serialNumber = response.substring(index + 1, response.indexOf(";", index)).replace("\"", "");

        index = response.indexOf("var company=");
        index = response.indexOf("=", index);
        generalInfoEntity.manufacturer = response.substring(index + 1, response.indexOf(";", index)).replace("\"", "");

        index = response.indexOf("var product_name=");
        index = response.indexOf("=", index);
        generalInfoEntity.modelName = response.substring(index + 1, response.indexOf(";", index)).replace("\"", "");

        index = response.indexOf("var hasUpgrade=");
        index = response.indexOf("=", index);
        // Both event flags are true only for the value "1".
        generalInfoEntity.upgradedOccurred = response.substring(index + 1, response.indexOf(";", index)).equals("1");

        index = response.indexOf("var resetButton=");
        index = response.indexOf("=", index);
        generalInfoEntity.resestOccurred = response.substring(index + 1, response.indexOf(";", index)).equals("1");

        // The fields below get fixed values, since this page does not carry them.
        generalInfoEntity.productClass = "Livebox";

        generalInfoEntity.numberOfReboots = -1;

        generalInfoEntity.restoredOccurred = false;

        generalInfoEntity.apiVersion = null;

        return generalInfoEntity;
    }

    public static Wifi parseWifiFullStatus(String response) {
        Wifi wifiDetails;


        Document doc = Jsoup.parse(response);

        wifiDetails = new Wifi();
        WifiFreq wifi24Frec;
        WifiFreq wifi5Frec;

        // The marker is found in a lowercase copy but the index is used on the original text; "0"
        // means Auto, any other value Manual, for both bands.
        int index = response.toLowerCase().indexOf("var sel_chan");
        index = response.indexOf("=", index);
        String selChannel;
        if ("0".equals(response.substring(index + 1, response.indexOf(";", index + 2)))) {
            selChannel = "Auto";
        } else {
            selChannel = "Manual";
        }

        index = response.indexOf("var wps_mode");
        index = response.indexOf("=", index);
        // The offset of 2 skips "= "; "1" gives "Enabled".
        wifiDetails.wpsStatus = (response.substring(index + 2, response.indexOf(";", index + 2)).equals("1")) ? "Enabled" : "Disabled";

        wifi24Frec = new WifiFreq();
        wifi24Frec.setFrec(WifiFreq.Type.GH24);
        wifi24Frec.channelSelection=selChannel;
        //get the ssid
        wifi24Frec.ssid = doc.select(".textbox_nb[name=ssid]").attr("value");

        String searchedElement = "iDOD = 1-";
        index = response.indexOf("document.tF.bandwidth, wlan_default_bandwidth");
        // Looks for "iDOD = 1-" after the bandwidth call, falling back to "iDOD ="; "2" gives
        // 40MHz, "1" gives 20/40MHz, any other value 20MHz.
        int pos = response.indexOf(searchedElement, index);
        if (pos == -1) {
            searchedElement = "iDOD =";
            pos = response.indexOf("iDOD =", index);
        }
        if (pos != -1) {
            int pos1 = response.indexOf(";", pos);
            String subCadena = response.substring(pos + searchedElement.length(), pos1).trim();
            if (subCadena.equals("2")) {
                wifi24Frec.channelWidth = "40MHz";
            } else if (subCadena.equals("1")) {
                wifi24Frec.channelWidth = "20/40MHz";
            } else {
                wifi24Frec.channelWidth = "20MHz";
            }
            // Writes into the object Repo.wifi refers to, so that must already be set, e.g. by
            // parseWifiStatus.
            Repo.wifi.setBandwidthChannel(wifi24Frec.channelWidth);
        }


        //get the broadcast state
        wifi24Frec.broadcast = (doc.select("input[name=hidessid_temp]").attr("value").equals("1") ? "true" : "false");
        //get the hardware mode
        wifi24Frec.mode = doc.select(".selectList[name=wbr] option[selected]").text();
        //get the channel selection configuration
        wifi24Frec.channelConf = doc.select(".selectList[name=wchan] option[selected]").text();
        //get the current channel
        index = response.indexOf("var current_Channel=");
        pos = response.indexOf("=", index);
        int pos1 = response.indexOf(";", pos);
        // Null when the marker is missing; otherwise the integer between '=' and ';'.
        wifi24Frec.currentChannel = (index == -1) ? null : Integer.valueOf(response.substring(pos + 1, pos1));
        wifiDetails.ghz24 = wifi24Frec;
        Repo.wifi.wifiFreq24 = wifi24Frec;

        wifi5Frec = new WifiFreq();
        wifi5Frec.setFrec(WifiFreq.Type.GH5);

        //get the current channel
        index = response.indexOf("var a_current_Channel=");
        pos = response.indexOf("=", index);
        pos1 = response.indexOf(";", pos);
        wifi5Frec.currentChannel = (index == -1) ? null : Integer.valueOf(response.substring(pos + 1, pos1));
        //If the freq is enabled means that has current channel.
        if (wifi5Frec.currentChannel == null || wifi5Frec.currentChannel.equals("")) {
            wifiDetails.ghz5 = null;
        } else {

            //get the ssid
            wifi5Frec.ssid = doc.select(".textbox_nb[name=a_ssid]").attr("value");

            //get the bandwidth
            String searchedBW = "iDOD =";
            int posB = response.indexOf("document.tFa.a_bandwidth, wlan_default_bandwidth");
            pos = response.indexOf(searchedBW, posB);
            // The 5 GHz value ends at '/' rather than ';'; "7" gives 20/40/80MHz, "3" gives
            // 20/40MHz, any other value 20MHz.
            pos1 = response.indexOf("/", pos);
            String cadena;
            if (pos != -1) {
                cadena = response.substring(pos + searchedBW.length(), pos1).trim();
                if (cadena.equals("7")) {
                    wifi5Frec.channelWidth = "20/40/80MHz";
                } else if (cadena.equals("3")) {
                    wifi5Frec.channelWidth = "20/40MHz";
                } else {
                    wifi5Frec.channelWidth = "20MHz";
                }
                Repo.wifi.setABandwidthChannel(wifi5Frec.channelWidth);
            }

            //get the broadcast state
            wifi5Frec.broadcast = (doc.select("input[name=a_hidessid_temp]").attr("value").equals("1") ? "true" : "false");

            wifi5Frec.mode = doc.select(".selectList[name=a_wbr] option[selected]").text();

            wifi5Frec.channelConf = doc.select(".selectList[name=a_wchan] option[selected]").text();

            wifi5Frec.channelSelection=selChannel;

            wifiDetails.ghz5 = wifi5Frec;
            Repo.wifi.wifiFreq5 = wifi5Frec;
        }

        return wifiDetails;
    }

    /**
     * Returns a map holding only the rule count under "wifi-num-rules", or "0" when the value is
     * not numeric.
     */
    public static ExtraInfo parseExtraWifiData(String response) {

        ExtraInfo<String, String> wifiExtraInfo = new StringExtraInfo();


        int index = response.indexOf("rlNum = ");
        index = response.indexOf("=", index);
        int pos1 = response.indexOf(";", index + 2);
        // Starts two characters after the '=' to skip "= ".
        String rules = response.substring(index + 2, pos1);
        String numRules;

        if (StringUtils.isNumericSpace(rules))
            numRules = rules;
        else
            numRules = "0";

        wifiExtraInfo.put("wifi-num-rules", numRules);


        return wifiExtraInfo;
    }

    public static VoIp parseVoIpStatus(String response) {
        int pos, pos2;
        VoIp voIp = new VoIp();
        Line line;
        //ESTADO VOIP
        pos = response.indexOf("var voip_enable=");
        pos2 = response.indexOf("=", pos);

        // Only the exact value "1" enables the service.
        String enable = (response.substring(pos2 + 1, response.indexOf(";", pos2)).equals("1")) ? "Enabled" : "Disabled";

        if (enable.equals("Enabled"))
            voIp.status = PhoneStatus.ENABLED;
        else
            voIp.status = PhoneStatus.DISABLED;

        if (voIp.status == PhoneStatus.ENABLED) {
            pos = response.indexOf("var voip_number=");
            pos2 = response.indexOf("=", pos);
            // The value keeps its quotes here; they are removed below when the name is built.
            String phoneNum = (response.substring(pos2 + 1, response.indexOf(";", pos2)));

            line = new Line();
            if (phoneNum == null)
                phoneNum = "";
            // var voip_number="912"; gives the name 912; text with nothing between '=' and ';'
            // gives "N.A.".
            String phoneName = (phoneNum.equals("")) ? "N.A." : phoneNum.replace("\"", "");
            line.setName(phoneName);
            //Solo hay una línea, activa siempre que el servicio de voz esté activado.
            line.setStatus((voIp.status == PhoneStatus.ENABLED) ? LineStatus.UP : LineStatus.DISABLED);
            voIp.voIpLines.add(line);
        }else{
            // A disabled service still adds one default Line, so voIpLines always gets exactly one
            // entry from this call.
            voIp.voIpLines.add(new Line());
        }
        return voIp;
    }

    /**
     * Fills the server fields of the VoIp passed in and returns that same object.
     */
    public static VoIp parseVoIpPortStatus(String response, VoIp voipAux) {
        int pos;

        pos = response.indexOf("sipp_ex_sipp_addr[0] ");
        pos = response.indexOf("= ", pos);
        // The substring starts one character after '=', so it has a leading space and quotes; '=
        // '5060';' becomes " '5060'" and then 5060 after the quotes are removed and the text is
        // trimmed.
        String proxyServerUrl = response.substring(pos + 1, response.indexOf(";", pos));
        proxyServerUrl = proxyServerUrl.replace("'", "").trim();
        voipAux.proxyServer = proxyServerUrl;
        pos = response.indexOf("sipp_ex_sipp_port[0] ");
        pos = response.indexOf("= ", pos);
        String proxyServerPort = response.substring(pos + 1, response.indexOf(";", pos));
        proxyServerPort = proxyServerPort.replace("'", "").trim();
        // A non-numeric port leaves the earlier value of the field.
        if (StringUtils.isNumericSpace(proxyServerPort))
            voipAux.proxyServerPort = Integer.parseInt(proxyServerPort);

        pos = response.indexOf("sipp_ex_reg_addr[0] ");
        pos = response.indexOf("= ", pos);
        proxyServerUrl = response.substring(pos + 1, response.indexOf(";", pos));
        proxyServerUrl = proxyServerUrl.replace("'", "").trim();
        voipAux.registrarServer = proxyServerUrl;
        pos = response.indexOf("sipp_ex_reg_port[0] ");
        pos = response.indexOf("= ", pos);
        String registrarServerPort = response.substring(pos + 1, response.indexOf(";", pos));
        registrarServerPort = registrarServerPort.replace("'", "").trim();
        if (StringUtils.isNumericSpace(registrarServerPort))
            voipAux.registrarServerPort = Integer.parseInt(registrarServerPort);

        pos = response.indexOf("sipp_ex_ob_sipp_addr[0] ");
        pos = response.indexOf("= ", pos);
        proxyServerUrl = response.substring(pos + 1, response.indexOf(";", pos));
        proxyServerUrl = proxyServerUrl.replace("'", "").trim();
        voipAux.outboundProxyServer = proxyServerUrl;
        pos = response.indexOf("sipp_ex_ob_sipp_port[0] ");
        pos = response.indexOf("= ", pos);
        String outboundProxyServerPort = response.substring(pos + 1, response.indexOf(";", pos));
        outboundProxyServerPort = outboundProxyServerPort.replace("'", "").trim();
        if (StringUtils.isNumericSpace(outboundProxyServerPort))
            voipAux.outboundProxyServerPort = Integer.parseInt(outboundProxyServerPort);


        pos = response.indexOf("sipp_ex_domain[0] ");
        pos = response.indexOf("= ", pos);
        String domain = response.substring(pos + 1, response.indexOf(";", pos));
        domain = domain.replace("'", "").trim();
        voipAux.userAgentDomain = domain;

        return voipAux;
    }

    public static Dsl parseDslStatus(String response) {
        // Values come from the tdText cells by position: 1 status, 5 mode, 6 and 7 sync, 8 and 9
        // ABR, 10 and 11 noise margin, 12 and 13 attenuation, each pair up then down.
        Document doc = Jsoup.parse(response);

        Elements status = doc.select(".tdText");
        Dsl dsl;
        String adslMode, syncUpAux, syncDownAux, abrUpAux, abrDownAux, noiseMarginAuxUp, noiseMarginAuxDown,
                attenuationAuxUp, attenuationAuxDown, adslStatus;

        // A page with no such cells yields an empty Dsl.
        if (status.size() == 0) {
            return new Dsl();
        } else {
            adslStatus = status.get(1).text();
            adslMode = status.get(5).text();
            syncUpAux = status.get(6).text().split("\\u00A0")[0];
            syncDownAux = status.get(7).text().split("\\u00A0")[0];
            abrUpAux = status.get(8).text().split("\\u00A0")[0];
            abrDownAux = status.get(9).text().split("\\u00A0")[0];
            noiseMarginAuxUp = status.get(10).text().split("\\u00A0")[0];
            noiseMarginAuxDown = status.get(11).text().split("\\u00A0")[0];
            attenuationAuxUp = status.get(12).text().split("\\u00A0")[0];
            attenuationAuxDown = status.get(13).text().split("\\u00A0")[0];
            // remaining cells are read but not used
            status.get(14).text();
            status.get(15).text();
            status.get(16).text();
            status.get(17).text();
            status.get(18).text();
            status.get(19).text();

            // "---" becomes "0" so that the number parsing below succeeds.
            adslMode = adslMode.equals("---") ? "0" : adslMode;
            syncUpAux = syncUpAux.equals("---") ? "0" : syncUpAux;
            syncDownAux = syncDownAux.equals("---") ? "0" : syncDownAux;
            abrUpAux = abrUpAux.equals("---") ? "0" : abrUpAux;
            abrDownAux = abrDownAux.equals("---") ? "0" : abrDownAux;
            noiseMarginAuxUp = noiseMarginAuxUp.equals("---") ? "0" : noiseMarginAuxUp;
            noiseMarginAuxDown = noiseMarginAuxDown.equals("---") ? "0" : noiseMarginAuxDown;
            attenuationAuxUp = attenuationAuxUp.equals("---") ? "0" : attenuationAuxUp;
            attenuationAuxDown = attenuationAuxDown.equals("---") ? "0" : attenuationAuxDown;

            dsl = new Dsl();
            // SILENT in any case gives DOWN, anything else UP.
            dsl.status = adslStatus.equalsIgnoreCase("SILENT") ? WifiStatus.DOWN : WifiStatus.UP;
            dsl.mode = adslMode;
            dsl.abrUp = Integer.parseInt(abrUpAux);
            dsl.abrDown = Integer.parseInt(abrDownAux);
            dsl.noiseMarginUp = Double.parseDouble(noiseMarginAuxUp);
            dsl.noiseMarginDown = Double.parseDouble(noiseMarginAuxDown);
            dsl.attenuationUp = Double.parseDouble(attenuationAuxUp);
            dsl.attenuationDown = Double.parseDouble(attenuationAuxDown);
            dsl.syncDown = Integer.parseInt(syncDownAux);
            dsl.syncUp = Integer.parseInt(syncUpAux);

        }
        return dsl;
    }

    /**
     * Reads the configured and active WAN technology and profile from the page, and link details
     * from a Status, typically the Repo.status that parseLoadStatus filled.
     */
    public static WanEntity parseWanRouterStatus(String response, Status auxStatus) {
        WanEntity wan = new WanEntity();
        int pos, pos1;

        pos = response.indexOf("var wan_mode");
        pos = response.indexOf("=", pos);
        String mode = response.substring(pos + 1, response.indexOf(";", pos));

        pos = response.indexOf("var ADSL_Profile=");
        pos = response.indexOf("=", pos);
        int dmmcfg = Integer.valueOf(response.substring(pos + 1, response.indexOf(";", pos)));

        pos = response.indexOf("var FTTH_Profile=");
        pos = response.indexOf("=", pos);
        int dmmcfg2 = Integer.valueOf(response.substring(pos + 1, response.indexOf(";", pos)));

        // "0" is a fixed Adsl setup, "1" and "3" a fixed Ftth setup, and any other mode is Auto,
        // with the active technology read below.
        switch (mode) {
            case "0":
                wan.technologyConf = "Adsl";
                wan.technology = "Adsl";
                wan.protocol = WanEntity.AdslProfiles.obtain(dmmcfg);
                wan.protocolConf = wan.protocol;
                break;
            case "1":
            case "3":
                wan.technologyConf = "Ftth";
                wan.technology = "Ftth";
                wan.protocol = WanEntity.FtthProfile.obtain(dmmcfg2);
                wan.protocolConf = wan.protocol;
                break;
            default:
                wan.technologyConf = "Auto";
                wan.protocolConf = "Auto";

                pos = response.indexOf("var wan_mode_status=");
                pos = response.indexOf("=", pos);
                String wanStatus = response.substring(pos + 1, response.indexOf(";", pos));

                pos = response.indexOf("var auto_profile=");
                pos1 = response.indexOf("=", pos);
                int pos2 = response.indexOf(";", pos1);
                int dmmcfgFinal = -1;

                // Without auto_profile, dmmcfgFinal stays -1 and falls back to the configured
                // profile for the detected technology.
                if (pos != -1)
                    dmmcfgFinal = Integer.parseInt(response.substring(pos1 + 1, pos2));

                // wan_mode_status "1" means Ftth; every other value means Adsl.
                if (wanStatus.equals("1")) {
                    if (dmmcfgFinal == -1)
                        dmmcfgFinal = dmmcfg2;
                    wan.technology = "Ftth";
                    wan.protocol = WanEntity.FtthProfile.obtain(dmmcfgFinal);
                } else {
                    if (dmmcfgFinal == -1)
                        dmmcfgFinal = dmmcfg;
                    wan.technology = "Adsl";
                    wan.protocol = WanEntity.AdslProfiles.obtain(dmmcfgFinal);
                }
        }


        // Matches the "Connected" text that parseLoadStatus stores.
        wan.connectionState = (auxStatus.getWanPortStatus().equals("Connected")) ? ConnectionState.ACTIVE : ConnectionState.NO_ACTIVE;
        wan.linkState = (auxStatus.getIp().length() > 4) ? "Up" : "Down";
        wan.macAddress = auxStatus.getWanMacAddress();
        wan.ipAddress = auxStatus.getIp();
        wan.dnsPrimary = auxStatus.getWanDnsPrimary();
        wan.dnsSecondary = auxStatus.getWanDnsSecundary();
        wan.remoteGateway = auxStatus.getWanDefaultGateway();

        return wan;
    }

    public static Lan parseLanStatus(String source, ExtraInfo<String, String> lanInfo) {

        Lan lanDetails = new Lan();

        Document doc = Jsoup.parse(source);

        // Takes the first infosys table, which goes with the raw page to each LanUtils reader.
        Element table = doc.select("table.infosys").first();

        lanDetails.ip = LanUtils.getIpOrDefault(table,source);
        lanDetails.subnetMask = LanUtils.getLanMaskOrDefault(table,source);
        lanDetails.dhcpStatus = LanUtils.getLanDhcpStatus(table,source);
        lanDetails.dhcpPoolStart = LanUtils.getLanPoolStart(table,source);
        lanDetails.dhcpPoolEnd = LanUtils.getLanPoolEnd(table,source);

        // Adds the extra values, such as the port states from parseExtraLanInfo.
        lanDetails.fillFrom(lanInfo);

        return lanDetails;
    }

    public static ExtraInfo<String, String> parseExtraLanInfo(String source) {
        ExtraInfo<String, String> lanInfo = new StringExtraInfo();

        List<String> ethernetlinkStatus = new LinkedList<String>();

        int pos;
        int i = 1;

        // collect the link status of every ethernet port, starting at port 1
        while (source.contains("ethernetlink[" + i + "]=")) {

            // Scanning stops at the first missing index, so a gap ends the list.
            pos = source.indexOf("=", source.indexOf("ethernetlink[" + i + "]="));

            // "0" becomes "Disconnected", any other value "Connected"; ethernetlink[1]=1;
            // ethernetlink[2]=0; gives ["Connected","Disconnected"].
            ethernetlinkStatus.add(source.substring(pos + 1, source.indexOf(";", pos)).equals("0") ? "Disconnected" : "Connected");

            i++;
        }
        JSONArray jsonArray = new JSONArray(ethernetlinkStatus);

        lanInfo.put("lan-port-status", jsonArray.toString());

        return lanInfo;
    }

    public static List<LanConnectedDeviceN> parseLanConnectedDevices(String source) {

        List<LanConnectedDeviceN> connectedDevices = new ArrayList<LanConnectedDeviceN>();

        int pos;
        int i;

        pos = source.indexOf("var pc_list_num = ");
        pos = source.indexOf("=", pos);

        // The count follows "= ", hence pos + 2; a non-numeric value throws.
        int devicesQuantity = Integer.valueOf(source.substring(pos + 2, source.indexOf(";", pos)));

        LanConnectedDeviceN lanDevice;

        for (i = 0; i < devicesQuantity; i++) {

            lanDevice = new LanConnectedDeviceN();

            // Every field is searched from the top of the page, so unlike parsePcList the field
            // order does not matter.
            pos = source.indexOf("pc_list[" + i + "].hostname =");
            pos = source.indexOf("=", pos + 3);
            // Starting at pos + 3 skips '= "' and ending one character before ';' drops the
            // closing quote; pc_list[0].hostname = "tv"; gives tv.
            String name = source.substring(pos + 3, source.indexOf(";", pos - 3) - 1);
            lanDevice.name = name;

            pos = source.indexOf("pc_list[" + i + "].user_def_name =");
            pos = source.indexOf("=", pos + 3);
            String alias = source.substring(pos + 3, source.indexOf(";", pos - 3) - 1);
            lanDevice.alias = alias;

            String mac = "";
            for (int y = 0; y < 6; y++) {
                pos = source.indexOf("pc_list[" + i + "].mac[" + y + "] =");
                pos = source.indexOf("=", pos);
                mac += source.substring(pos + 3, source.indexOf(";", pos) - 1) + ":";
            }
            // Six parts are joined with ':' and the trailing colon is removed.
            lanDevice.mac = mac.substring(0, mac.length() - 1);

            pos = source.indexOf("pc_list[" + i + "].active =");
            pos = source.indexOf("=", pos);
            String active = source.substring(pos + 2, source.indexOf(";", pos));
            lanDevice.connected = active.equals("1");

            String ip = "";
            for (int y = 1; y < 5; y++) {
                pos = source.indexOf("pc_list[" + i + "].ip" + y + " =");
                pos = source.indexOf("=", pos);
                ip += source.substring(pos + 3, source.indexOf(";", pos) - 1) + ".";
            }
            // The four ip fields are joined as a dotted address with the trailing dot removed.
            lanDevice.ip = ip.substring(0, ip.length() - 1);

            pos = source.indexOf("pc_list[" + i + "].from =");
            pos = source.indexOf("=", pos + 2);
            // "from" equal to 1 gives WIFI; every other number gives ETHERNET.
            lanDevice.mode = Integer.valueOf(source.substring(pos + 2, source.indexOf(";", pos - 2))).intValue() == 1 ? ConnectionType.WIFI : ConnectionType.ETHERNET;

            connectedDevices.add(lanDevice);

        }

        return connectedDevices;
    }

    /**
     * True when the login form is returned, the same test as isLogout.
     */
    public static boolean logoutSucessParser(String respuesta) {
        if (respuesta.indexOf("Nombre de usuario:") > 0 || respuesta.indexOf("Login:") > 0)
            return true;
        return false;
    }

    public static String parseBlockDevice(String response) {
        String result = "";
        try {
            // Returns the login message, or "" after blocking the calling thread for 2 seconds; an
            // interrupt is printed and "" is still returned.
            result = isLogoutMsg(response);
            if (result.equals(""))
                Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String parseUnblockDevice(String response) {
        String result = "";
        try {
            // Same behaviour as parseBlockDevice: login message, or "" after a 2-second pause.
            result = isLogoutMsg(response);
            if (result.equals(""))
                Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String parseUpdateEmailSettings(String response) {
        String result = "";
        try {
            // Same pattern: "" after the 2-second pause unless the login page came back.
            result = isLogoutMsg(response);
            if (result.equals("")) {
                Thread.sleep(2000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String parseTestPhones(String response) {
        String result = "";
        // Success ("") needs the wait text in Spanish or English; any other page gives the
        // inactivity message.
        if (!response.contains("Por favor, espera") && !response.contains("Please wait")) {
            result = "Superado el tiempo de inactividad.";
        }
        return result;
    }

    public static String parseAddWifiRule(String response) {
        String result = "";
        try {
            // Returns the login message, or "" when the page is not the login form; the sleep has
            // a length of zero.
            result = isLogoutMsg(response);
            if (result.equals("")) {
                Thread.sleep(0000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String parseDeleteWifiRule(String response) {
        String result = "";
        try {
            // Same check as parseAddWifiRule.
            result = isLogoutMsg(response);
            if (result.equals("")) {
                Thread.sleep(0000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String parseReboot(String res) {
        String result = "";
        // Either rebooting word at any position, including index 0, counts as success.
        boolean rebootOk = res.indexOf("Reiniciando") >= 0 || res.indexOf("Rebooting") >= 0;
        if (!rebootOk)
            result = "Error reiniciando router";
        return result;
    }

    public static Boolean parseIsSecureEjectUsb(String response) {
        try {
            // The offsets are the length of each variable name plus two characters; whitespace is
            // removed before comparing with "1".
            int pos = response.indexOf("var ftpFunc");
            if (!"1".equals(response.substring(pos + 13, response.indexOf(";", pos)).replaceAll("\\s", ""))) {
                return true;
            }
            pos = response.indexOf("var upnpavFunc");
            if (!"1".equals(response.substring(pos + 17, response.indexOf(";", pos)).replaceAll("\\s", ""))) {
                return true;
            }
            pos = response.indexOf("var preSmbEnb");
            if (!"1".equals(response.substring(pos + 16, response.indexOf(";", pos)).replaceAll("\\s", ""))) {
                return true;
            }
            pos = response.indexOf("var wftpFunc");
            // only evaluated so that a malformed response is reported as an error
            "1".equals(response.substring(pos + 15, response.indexOf(";", pos)).replaceAll("\\s", ""));
            return true;
        } catch (Exception e) {
            // A missing marker makes substring throw, which lands here and gives false.
            Log.e("@dev", "Error extract usb");
            return false;
        }
    }



    public static boolean parseReleaseUsbStep2(String response ) {
        String logoutMsg = isLogoutMsg(response);
        // True unless the login form came back.
        return TextUtils.isEmpty(logoutMsg);
    }

    public static ExtractUsbResponse parseReleaseUsbStep1(String res) {
        // The busy-drive text is checked before the login page, so a page with both gives
        // UNSECURE_EXTRACT.
        if ((res != null) && ((res.indexOf("La unidad de almacenamiento está ocupada") > 0) || res.indexOf("Storage drive is busy") > 0)) {
            return ExtractUsbResponse.UNSECURE_EXTRACT;
        } else if (res != null) {
            String logoutMsg = isLogoutMsg(res);
            if (!logoutMsg.isEmpty()) {
                return ExtractUsbResponse.CONNECTION_ERROR;
            }
        }
        // Any page that is neither busy nor a login page gives SUCCESS.
        return ExtractUsbResponse.SUCCESS;

    }
}
