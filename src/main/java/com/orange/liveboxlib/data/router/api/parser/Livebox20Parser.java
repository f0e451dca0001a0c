/*
 * Turns HTML pages from the router's web interface into model objects, in two styles. Summary and
 * home pages are scanned as raw strings through getSectionValue, getServiceStatus and the
 * extractValue helpers, while device, Wi-Fi and WAN pages are read as jsoup Documents with CSS
 * selectors. Several methods write into shared Repo state: the status parsers mutate the single
 * Repo.status object, and the device-list parsers replace Repo.pcList and Repo.usbDevices under a
 * lock on this class. parseDevice looks devices up in Repo.pcList, so it only finds one after
 * parsePcList has filled that list.
 */
package com.orange.liveboxlib.data.router.api.parser;

import android.text.TextUtils;

import com.orange.liveboxlib.data.router.model.ResourceNotFoundException;
import com.orange.liveboxlib.data.router.model.legacy.DeviceConfig20;
import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity;
import com.orange.liveboxlib.data.router.model.legacy.DeviceType;
import com.orange.liveboxlib.data.router.model.legacy.GeneralInfoEntity;
import com.orange.liveboxlib.data.router.model.legacy.LoginAuth;
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus;
import com.orange.liveboxlib.data.router.model.legacy.Repo;
import com.orange.liveboxlib.data.router.model.legacy.Status;
import com.orange.liveboxlib.data.router.model.legacy.Usb;
import com.orange.liveboxlib.data.router.model.legacy.WanEntity;
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo;
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo20;
import com.orange.liveboxlib.domain.router.model.APStatus;
import com.orange.liveboxlib.domain.router.model.UsbPort;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public class Livebox20Parser {
	
	/**
	 * CSS class that getServiceStatus looks for inside a section row; a row that contains this
	 * text anywhere counts as enabled.
	 */
	public static final String ENABLE = "statusenable";

	/**
	 * Starts from success and only downgrades it. A null page leaves LOGIN_SUCCESS, and the
	 * error-marker check runs before the empty check. An empty string cannot contain the marker,
	 * so it falls through to the connection error.
	 */
	public static LoginStatus parseLogin(final String result) {
		LoginStatus loginStatus = LoginStatus.LOGIN_SUCCESS;
		if (result != null) {
	        if (result.indexOf("info_statusnok") > 0){
	            loginStatus = LoginStatus.ERROR_LOGIN_AUTENTICATION;
	        }else if (result.isEmpty()){
	            loginStatus = LoginStatus.ERROR_LOGIN_CONNECTION;
	        }
        }
        return loginStatus;
	}

    /**
     * The page counts as a Livebox when its Firmware row yields non-empty text; a page without
     * that labelled cell yields "" and so false.
     */
    public static boolean parseIsLiveboxRouter(final String result) {
    	return !Livebox20Parser.parseVersion(result).isEmpty();
    }
    
    /**
     * Both values come from hidden input fields, and a missing field gives "" rather than null.
     * Any non-null page therefore yields a LoginAuth, possibly with empty parts. The constructor
     * takes the auth key first and the session id second.
     */
    public static LoginAuth parseAuth(final String result) {
    	LoginAuth loginAuth = null;
    	if (result != null) {
    		final String sessionId = Livebox20Parser.extractAuth(result,"sessionid");
            final String authKey = Livebox20Parser.extractAuth(result,"authkey");
            loginAuth = new LoginAuth(authKey, sessionId);
    	}
        return loginAuth;
    }
    
    /**
     * Reads the value cell that follows the "Firmware :" label cell on the home page.
     */
    public static String parseVersion(final String result) {
    	return extractValueHome(result,"Firmware");
    }
    
    public static String parseMac(final String result) {
    	return extractValueHome(result,"MAC Address");
    }
    
    /**
     * Fills the shared Repo.status instead of a new object, so fields set by the ADSL and WAN
     * parsers survive and every caller sees the same instance. Each section id names a numbered
     * row read by getSectionValue, and a missing row sets "". The Livebox 2.0 flag is set even
     * when the page is null.
     */
    public static Status parseStatus(final String result) {
    	final Status status = Repo.status;
    	if (result != null ) {
	        status.setIp(Livebox20Parser.getSectionValue(result, "1.3"));
	        status.setVoipNumber(Livebox20Parser.getSectionValue(result, "1.4"));
	        status.setVoipEnabled(Livebox20Parser.getServiceStatus(result, "3.3"));
	        status.setFirmVersion(Livebox20Parser.getSectionValue(result, "1.2"));
	        status.setWanMacAddress(Livebox20Parser.getSectionValue(result, "1.10"));
    	}
    	status.setLivebox_2_0(true);
        return status;
    }

    /**
     * Also mutates Repo.status. Unlike parseStatus there is no null check, so the page must not be
     * null.
     */
    public static Status parseAdslStatus(final String result) {
    	final Status status = Repo.status;
    	status.setAdslStatus(Livebox20Parser.getSectionValue(result,"1.7"));
    	status.setNameUser(Livebox20Parser.getSectionValue(result,"1.9"));
    	status.setAteUp(Livebox20Parser.getSectionValue(result,"1.14"));
    	status.setAteDown(Livebox20Parser.getSectionValue(result,"1.15"));
    	String value = Livebox20Parser.getSectionValue(result,"1.18");
    	// Only the number before the first space is kept, e.g. "1024 kbps" becomes "1024". A value
    	// with no space leaves the previous speed in place.
    	int i = value.indexOf(" ");
    	if( i > -1) {
    		status.setVelUp(value.substring(0,i));
    	}
    	value = Livebox20Parser.getSectionValue(result,"1.19");
    	i = value.indexOf(" ");
    	if( i > -1 ) { 
    		status.setVelDown(value.substring(0,i));
    	}
    	return status;
    }

    /**
     * Each div with id vignette is one device tile. Tiles without a name cell are skipped and do
     * not advance position. USB tiles go to a separate list, and only when active, but inactive
     * USB tiles still consume a position. Both lists are built locally, returned or published to
     * Repo only at the end.
     */
    public static ArrayList<DeviceEntity> parsePcList(final Document doc) {
		final ArrayList<DeviceEntity> pcList = new ArrayList<>();
		final ArrayList<Usb> usbDevices = new ArrayList<>();
		int position = 1;
		final Elements devices = doc
				.select("div[id=vignette]");
		for (final Element device : devices) {

			// A tile is active when it contains a div with class enable.
			final boolean active = device.select("div[class=enable]").size() > 0;
			final Element n = device.select("td[class=name]").first();
			final String index;
			// All digit runs of the onClick handler are joined, e.g. "show(1,2)" gives "12". jsoup
			// returns "" for a missing attribute, so index is then "".
			final String numDevice = device.attr("onClick");
			if (numDevice != null) {
				index = numDevice.trim().replaceAll("\\D+", "");
			} else {
				index = null;
			}

			String name = "";
			DeviceType deviceType = DeviceType.ETHERNET;
			if (n != null && index != null) {
				final Element a = n.select("a").first();
				if (a != null) {
					// The link's title is preferred as the name; otherwise the first child node's
					// text is used.
					name = a.attr("title");
				} else if (n.childNodeSize() > 0) {
					final Node c1 = n.childNode(0);
					if (c1 != null) {
						// jsoup writes a non-breaking space in a text node as "&nbsp;", so it is
						// turned back into a plain space here.
						name = c1.toString().replaceAll("&nbsp;", " ").trim();
					} else {
						name = "";
					}
				} else {
					name = "";
				}

				// Parsear ahora el tipo
				final Element n2 = device.select("td[class=connection]").first();
				// The connection icon's src decides the type: "wifi" maps to WIFI, then "usb" to
				// USB, and anything else stays ETHERNET.
				if (n2 != null) {
					final Element img = n2.select("img").first();
					if (img != null) {
						final String src = img.attr("src");
						if (src.contains("wifi")) {
							deviceType = DeviceType.WIFI;
						} else if (src.contains("usb")) {
							deviceType = DeviceType.USB;
						}
					}
				}
				
				if (deviceType == DeviceType.USB) {
					if (active) {
						Usb usb = null;
						try {
							// An entry already in the list whose numeric index, as text, equals
							// the onClick digits is reused and renamed instead of a new entry
							// being added.
							for (final Usb lUsb : usbDevices) {
								if (TextUtils.equals(String.valueOf(lUsb.getIndex()), index)) {
									usb = lUsb;
									break;
								}
							}
						} catch (NoSuchElementException e) {
							e.printStackTrace();
						}
						if (usb == null) {
							// New USB entries take the running tile position as their index.
							usb = new Usb(position);
							usbDevices.add(usb);
						}
						usb.setInd(String.valueOf(usb.getIndex()));
						usb.setName(name);
					}
				} else {
					DeviceEntity device2 = null;
					try {
						// Same reuse rule for network devices: an existing entry whose index
						// equals the onClick digits is updated in place.
						for (final DeviceEntity deviceEntity : pcList) {
							if (TextUtils.equals(deviceEntity.getIndex(), index)) {
								device2 = deviceEntity;
								break;
							}
						}
					} catch (NoSuchElementException e) {
						e.printStackTrace();
					}
					if (device2 == null) {
						device2 = new DeviceEntity();
						pcList.add(device2);
					}
					device2.setName(name);
					device2.setActive(active);
					device2.setType(deviceType);
					// Both plyID and index are set to the tile position, e.g. the third named tile
					// gets "3". parseDevice later matches the page's num= digits against this
					// index.
					device2.setPlyID(String.valueOf(position));
					device2.setIndex(String.valueOf(position));
				}
				// Position counts every named tile, USB or not, so parsePcList and parseUsbList
				// number the same page identically.
				position++;
			}
		}
		
		// Both shared lists are cleared and refilled together under the class lock. Other code
		// that reads them needs the same lock to see a matching pair.
		synchronized (Livebox20Parser.class) {
			Repo.pcList.clear();
			Repo.pcList.addAll(pcList);
			Repo.usbDevices.clear();
			Repo.usbDevices.addAll(usbDevices);
		}
		
		return pcList;
	}

    /**
     * Performs the same tile walk as parsePcList but keeps only active USB tiles. Positions still
     * count every named tile, so USB indexes agree with parsePcList's numbering for the same page.
     * Only Repo.usbDevices is replaced; Repo.pcList is left as it was.
     */
    public static ArrayList<Usb> parseUsbList(final Document doc) {
		final ArrayList<Usb> usbDevices = new ArrayList<>();
		int position = 1;
		final Elements devices = doc
				.select("div[id=vignette]");
		for (final Element device : devices) {

			final boolean active = device.select("div[class=enable]").size() > 0;
			final Element n = device.select("td[class=name]").first();
			final String index;
			final String numDevice = device.attr("onClick");
			if (numDevice != null) {
				index = numDevice.trim().replaceAll("\\D+", "");
			} else {
				index = null;
			}

			String name = "";
			DeviceType deviceType = DeviceType.ETHERNET;
			if (n != null && index != null) {
				final Element a = n.select("a").first();
				if (a != null) {
					name = a.attr("title");
				} else if (n.childNodeSize() > 0) {
					final Node c1 = n.childNode(0);
					if (c1 != null) {
						name = c1.toString().replaceAll("&nbsp;", " ").trim();
					} else {
						name = "";
					}
				} else {
					name = "";
				}

				// Parsear ahora el tipo
				final Element n2 = device.select("td[class=connection]").first();
				if (n2 != null) {
					final Element img = n2.select("img").first();
					if (img != null) {
						final String src = img.attr("src");
						if (src.contains("wifi")) {
							deviceType = DeviceType.WIFI;
						} else if (src.contains("usb")) {
							deviceType = DeviceType.USB;
						}
					}
				}
				
				if (deviceType == DeviceType.USB && active) {
					Usb usb = null;
					try {
						for (final Usb lUsb : usbDevices) {
							if (TextUtils.equals(String.valueOf(lUsb.getIndex()), index)) {
								usb = lUsb;
								break;
							}
						}
					} catch (NoSuchElementException e) {
						e.printStackTrace();
					}
					if (usb == null) {
						usb = new Usb(position);
						usbDevices.add(usb);
					}
					usb.setInd(String.valueOf(usb.getIndex()));
					usb.setName(name);
				}
				position++;
			}
		}
		
		synchronized (Livebox20Parser.class) {
			Repo.usbDevices.clear();
			Repo.usbDevices.addAll(usbDevices);
		}
		return usbDevices;
	}

    /**
     * Fills in an entry that parsePcList already placed in Repo.pcList, so that list must be
     * loaded first. The device number is the digits of the num= part of the document's base URI,
     * e.g. "page?a=1&num=3" gives "3". The entry is changed in place and returned.
     * ResourceNotFoundException is thrown when the URI has no num= part or no entry has that
     * index.
     */
    public static DeviceEntity parseDevice(final Document response)
			throws ResourceNotFoundException {
		final ArrayList<DeviceEntity> pcList = Repo.pcList;
		DeviceEntity device = null;
		final Element name = response.select("input[name=devicename]")
				.first();
		final String url = response.baseUri();
		final String[] parts = url.split("&");
		String lanID = null;
		// When several parts contain "num=", the last one wins; all non-digits are removed, so
		// "?num=3" still gives "3".
		for (final String part : parts) {
			if (part.contains("num=")) {
				lanID = part.replaceAll("\\D+", "");
			}
		}
		if (lanID != null) {
			if (name != null) {
				name.attr("value");
			}
			for (final DeviceEntity deviceEntity : pcList) {
				if (TextUtils.equals(deviceEntity.getIndex(), lanID)) {
					device = deviceEntity;
					break;
				}
			}
			
			if (device != null) {
				final Element blockInternet = response
						.select("input[name=flagblacklist]")
						.first();
				if (blockInternet != null) {
					// A checked blacklist box means internet access is blocked, so internetOn is
					// its inverse.
					device.setInternetOn(!blockInternet.hasAttr("checked"));
				}
			}

			final Elements tables = response
					.select("table[class=devicesettings]");

			// At least two settings tables are required. Otherwise the entry keeps only what the
			// list page and the blacklist box gave it.
			if (device != null && tables != null && tables.size() >= 2) {
				final Element table1 = tables.get(0);
				final Elements td = table1.select("td[class=value]");

				if (td.size() >= 3) {
					// In the first table, the third value cell holds the MAC address.
					device.setMac(td.get(2).text());
				}

				final Element table2 = tables.get(1);
				final Elements td2 = table2.select("td[class=value]");
				if (td2.size() >= 3) {
					// In the second table, value cells 0, 1 and 2 hold type, status and IP.
					device.setIp(td2.get(2).text());
					final String value = td2.get(0).text();
					if (value.length() > 0) {
						// Text such as "wifi" is upper-cased to match a DeviceType constant name;
						// Enum.valueOf throws IllegalArgumentException for text that names no
						// constant.
						device.setType(DeviceType.valueOf(value.trim()
								.toUpperCase()));
					}

					final Element enabled = td2.get(1)
							.select("span[class=boldgreen]").first();
					// The device is active only when its status cell has a green bold span.
					device.setActive(enabled != null);
				}
			}
		}
		if (device == null) {
			throw new ResourceNotFoundException();
		}
		return device;
	}

    /**
     * Reads the device edit form into a new DeviceConfig20. Nothing is read unless the devicename
     * input exists, so a page without it returns an empty config. For each select, the value of
     * the first option marked selected is used, or "0" when none is marked. A field whose tag is
     * missing is left unset.
     */
    public static DeviceConfig20 getDeviceConfig(final Document response) {
		String name;
		String icon;
		String room;
		String deviceType;
		boolean hide;

		final DeviceConfig20 result = new DeviceConfig20();
		final Element device = response.select("input[name=devicename]")
				.first();
		if (device != null) {
			name = device.attr("value");
			result.setDeviceName(name);

			final Element deviceTypeTag = response
					.select("select[name=devicetype]").first();
			if (deviceTypeTag != null) {
				final Elements options = deviceTypeTag.select("option");
				try {
					Element selected = null;
					for (final Element option : options) {
						if (option.hasAttr("selected")) {
							selected = option;
							break;
						}
					}

					if (selected != null) {
						deviceType = selected.attr("value");
					} else {
						deviceType = "0";
					}
					result.setDeviceType(deviceType);
				} catch (NoSuchElementException e) {
					deviceType = "0";
					result.setDeviceType(deviceType);
				}
			}

			final Element iconTag = response.select("input[name=icon]").first();
			if (iconTag != null) {
				icon = iconTag.attr("value");
				result.setIcon(icon);
			}

			final Element roomTag = response.select("select[name=room]").first();
			if (roomTag != null) {
				final Elements options = roomTag.select("option");
				try {
					Element selected = null;
					for (final Element option : options) {
						if (option.hasAttr("selected")) {
							selected = option;
							break;
						}
					}

					if (selected != null) {
						room = selected.attr("value");
					} else {
						room = "0";
					}
					result.setRoom(room);
				} catch (NoSuchElementException e) {
					room = "0";
					result.setRoom(room);
				}
			}

			final Element hideTag = response.select("input[name=flaghide]")
					.first();
			if (hideTag != null) {
				// The hide flag is true when the checkbox carries a checked attribute, whatever
				// its value.
				hide = hideTag.hasAttr("checked");
				result.setHide(hide);
			}
		}
		return result;
	}

    /**
     * Eject succeeded when the first settings table contains a red bold span. The table must be
     * present, since first() returns null when nothing matches.
     */
    public static boolean parseEjectUsb(final Document res) {
		return res.select("table[class=devicesettings]").first()
				.select("span[class=boldred]").first() != null;
	}

	public static boolean parseBlockDevice(final Document res) {
		// Blocking counts as done when the response contains any devicesettings table.
		return res.select("table[class=devicesettings]").first() != null;
	}
	
	/**
	 * The checked wanmode radio decides the mode on the shared Repo.status: value "1" gives "Adsl"
	 * and any other value gives "Ftth". With none checked the previous mode stays; with several
	 * checked the last one wins.
	 */
	public static Status parseWanStatus(final Document doc) {
		final Status status = Repo.status;
		final Elements r = doc.select("input[name=wanmode]");
		for (final Element e: r) {
			if (e.hasAttr("checked")) {
				if (TextUtils.equals(e.attr("value"), "1")) {
					status.setAdslMode("Adsl");
				} else {
					status.setAdslMode("Ftth");
				}
			}
		}
		return status;
	}

    /**
     * Builds Wi-Fi info from the summary page, filling only the 2.4 GHz block. Wi-Fi counts as
     * enabled when row 3.1 reads exactly "Habilitado" or "Enabled".
     */
    public static WifiInfo parseWifiInfoSys(final String result) {

        final WifiInfo wifi = new WifiInfo();
        if (result != null ) {
            wifi.setWifiEnable(Livebox20Parser.getSectionValue(result, "3.1").equals("Habilitado")||
                            Livebox20Parser.getSectionValue(result, "3.1").equals("Enabled")
            );
            wifi.wifiFreq24.mac = Livebox20Parser.getSectionValue(result, "3.3");
            wifi.wifiFreq24.ssid = Livebox20Parser.getSectionValue(result, "3.4");
            wifi.setBandwidthChannel(Livebox20Parser.getSectionValue(result, "3.7"));
        }
        return wifi;
    }

    /**
     * apiVersion is always null and productClass is fixed. Manufacturer, model and software
     * version come from rows 1.1, 1.2 and 1.4. A null page returns an object with only apiVersion
     * set.
     */
    public static GeneralInfoEntity parseMainInfoSys(final String result) {
        final GeneralInfoEntity generalInfoEntity  = new GeneralInfoEntity();

        generalInfoEntity.apiVersion = null;
        if (result != null ) {
            generalInfoEntity.manufacturer = Livebox20Parser.getSectionValue(result, "1.1");
            generalInfoEntity.modelName = Livebox20Parser.getSectionValue(result, "1.2");
            generalInfoEntity.productClass = "Livebox";
            generalInfoEntity.softwareVersion = Livebox20Parser.getSectionValue(result, "1.4");
        }
        return generalInfoEntity;
    }

    /**
     * The technology and MAC passed in are stored only for a non-null page; the protocol is read
     * from row 2.12.
     */
    public static WanEntity parseAdslInfoSys(final String result,final String technology,final String mac) {
        final WanEntity wanEnty = new WanEntity();
        if (result != null) {
            wanEnty.technology = technology;
            wanEnty.macAddress = mac;
            wanEnty.protocol = Livebox20Parser.getSectionValue(result, "2.12");
        }
        return wanEnty;
    }

    /**
     * Reads the Wi-Fi settings form into a new WifiInfo20. Each flag is true only when the input
     * value is exactly "1". Numeric fields that fail to parse are logged and left unset. Each
     * select uses its option marked selected, and a missing element leaves its field unset.
     */
    public static WifiInfo20 parseWifiStatus(final Document res) {
        final WifiInfo20 result = new WifiInfo20();
        final Element wifiStatus = res.select("input[name=wifistatus]").first();
        if (wifiStatus != null) {
            result.setWifiEnabled(TextUtils.equals(wifiStatus.attr("value"), "1"));
        }

        final Element key = res.select("input[name=key]").first();
        if (key != null) {
            result.setPassword(key.attr("value"));
        }

        final Element ssid = res.select("input[name=ssid]").first();
        if (ssid != null) {
            result.setSsid(ssid.attr("value"));
        }

        final Element broadcast = res.select("input[name=broadcast]")
                .first();
        if (broadcast != null) {
            result.setShowSsid(TextUtils.equals(broadcast.attr("value"), "1"));
        }

        final Element easyPairing = res.select("input[name=easypairing]")
                .first();
        if (easyPairing != null) {
            result.setEasyPairing(TextUtils.equals(easyPairing.attr("value"), "1"));
        }

        final Element wpsPairing = res.select("input[name=wpspairing]")
                .first();
        if (wpsPairing != null) {
            result.setWpsEnabled(TextUtils.equals(wpsPairing.attr("value"), "1"));
        }

        final Element wpsPin = res.select("input[name=wpspincode]").first();
        if (wpsPin != null) {
            try {
                // The PIN is stored as a number, so leading zeros are dropped, e.g. "01234567"
                // becomes 1234567.
                result.setWpsPin(Long.parseLong(wpsPin.attr("value")));
            } catch (final NumberFormatException e) {
                e.printStackTrace();
            }
        }

        final Element macFilterTag = res.select("input[name=macfiltering]")
                .first();
        if (macFilterTag != null) {
            result.setMacFilter(TextUtils.equals(macFilterTag.attr("value"), "1"));
        }

        final Element mode = res.select("select[name=activationRule] option[selected]").first();
        if (mode != null) {
            try {
                result.setMode(Integer.parseInt(mode.attr("value")));
            } catch (final NumberFormatException e) {
                e.printStackTrace();
            }
        }

        final Element channel = res.select("select[name=channel] option[selected]").first();
        if (channel != null) {
            try {
                result.setChannel(Integer.parseInt(channel.attr("value")));
            } catch (final NumberFormatException e) {
                e.printStackTrace();
            }
        }

        final Element securityModeTag = res.select("select[name=securitymode] option[selected]").first();
        if (securityModeTag != null) {
            try {
                result.setSecurity(Integer.parseInt(securityModeTag.attr("value")));
            } catch (final NumberFormatException e) {
                e.printStackTrace();
            }
        }
        
        final Element sessionIdTag = res.select("input[name=sessionid]").first();
        if (sessionIdTag != null) {
            // The form's hidden sessionid is copied into the result alongside the Wi-Fi settings.
            result.setSessionId(sessionIdTag.attr("value"));
        }

        return result;
    }

    /**
     * Reads the same Wi-Fi form as parseWifiStatus into the 2.4 GHz block of a WifiInfo. Broadcast
     * is stored as the text "true" or "false".
     */
    public static WifiInfo parseWifiAccessPoint(final Document response) {
        WifiInfo result = new WifiInfo();
        final Element wifiStatustTag = response.select("input[name=wifistatus]")
                .first();
        if (wifiStatustTag != null) {
            result.setWifiEnable(TextUtils.equals(wifiStatustTag.attr("value"), "1"));
        }

        final Element keyTag = response.select("input[name=key]").first();
        if (keyTag != null) {
            result.setWifikey(keyTag.attr("value"));
        }

        final Element ssid = response.select("input[name=ssid]").first();
        if (ssid != null) {
            result.wifiFreq24.ssid = ssid.attr("value");
        }

        final Element broadcast = response.select("input[name=broadcast]")
                .first();
        if (broadcast != null) {
            result.wifiFreq24.broadcast = String.valueOf(TextUtils.equals(broadcast.attr("value"), "1"));
        }

        final Element mode = response.select("select[name=activationRule] option[selected]").first();
        // Option value 2 maps to "b/g" and any other number to "b/g/n". With no selected option
        // the mode is "b/g"; a non-numeric value leaves the mode unset.
        if (mode != null) {
            try {
                final int bandWidth = Integer.parseInt(mode.attr("value"));
                if (bandWidth == 2) {
                    result.wifiFreq24.mode = "b/g";
                } else {
                    result.wifiFreq24.mode = "b/g/n";
                }
            } catch (final NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            result.wifiFreq24.mode = "b/g";
        }

        final Element channel = response.select("select[name=channel] option[selected]").first();
        if (channel != null) {
            try {
                result.wifiFreq24.currentChannel = Integer.parseInt(channel.attr("value"));
            } catch (final NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns the session-expired message when the response looks like the login page, and ""
     * otherwise.
     */
    public static String parseSaveWifi(final String result) {
		String resultado = "";
		try {
			resultado = isLogoutMsg(result);
			if (resultado.equals("")) {
				Thread.sleep(0);
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}

		return resultado;
	}
	
	/**
	 * Success is recognised only by the Spanish wait-for-restart sentence; the result is "" on
	 * success and an error text otherwise. The page must not be null.
	 */
	public static String parseReboot(final String res) {
		String msg = "";
		if (res.indexOf("Por favor, espera durante el proceso de reinicio.") < 0) {
			msg = "Error reiniciando router";
		}
		return msg;
	}

	/**
	 * The phone test counts as passed when the page carries a non-empty hidden sessionid field.
	 */
	public static boolean parsePhoneTest(final String res) {
		return !TextUtils.isEmpty(extractAuth(res, "sessionid"));
	}
	
	public static boolean logoutSuccessParser(final String result) {
		return isLogout(result);
	}

    /**
     * A login page is detected by the Spanish user-name label or the authentication heading
     * appearing anywhere past the first character.
     */
    private static boolean isLogout(final String result) {
        return (result.indexOf("Nombre de usuario:") > 0) || (result.indexOf("Autenticación") > 0);
    }

    private static String isLogoutMsg(final String result) {
        final String msgSesionCaducada = "Superado el tiempo de inactividad.";

        if (isLogout(result)) {
            return msgSesionCaducada;
        }

        return "";
    }

    /**
     * Home-page rows pair a label cell such as <td class="libelle">Firmware :</td> with the next
     * value cell; the text up to that cell's </td> is returned.
     */
    private static String extractValueHome(final String result, final String text) {
        return extractValue(result, "<td class=\"libelle\">" + text + " :</td>", "<td class=\"value\">", "</td>");
    }

    @SuppressWarnings("unused")
	private static String extractValueWireless(final String result, final String text) {
        return extractValue(result, "<td>" + text + " :</td>", "value=\"", "\"");
    }

    @SuppressWarnings("unused")
	private static long extractLongValueWireless(final String result, final String text) {
        final long res = -1;
        try {
            return Long.parseLong(extractValueWireless(result, text));
        } catch (final NumberFormatException e) {
            return res;
        }
    }

    @SuppressWarnings("unused")
	private static boolean extractCheckedWireless(final String result, final String text) {
        // The box counts as checked when the text between the enable title attribute and the next
        // ">" is exactly "checked".
        return (extractValue(result, "<td>" + text + " :</td>", "title=\"Marca para habilitar\" ", ">").equals("checked"));
    }

    private static String extractAuth(final String result, final String text) {
        // Hidden inputs are read from value=" up to the next quote. For example, <input
        // type="hidden" name="authkey" value="k1"> gives "k1".
        return extractValue(result, "<input type=\"hidden\" name=\"" + text + "\"", "value=\"", "\"");
    }

    @SuppressWarnings("unused")
	private static boolean extractEnabledFromHome(final String result, final String text) {
        return (extractValue(result, "<td class=\"libelle\">" + text + " :</td>", "<td class=\"statusenable\">", "</td>").equals("Habilitado"));
    }

    /**
     * Finds the anchor text, then the first textAux after it, then the first textAux2 after that,
     * and returns what lies between the last two. A missing anchor returns "".
     */
    private static String extractValue(String result, final String text, final String textAux, final String textAux2) {
        String res = "";
        try {
            // Re-encodes the string to ISO-8859-1 bytes and reads them as UTF-8, so UTF-8 text
            // that was decoded as Latin-1 gets its accented characters back before matching.
            // Anchors with accents, such as the Spanish labels, then compare correctly.
            result = new String(result.getBytes("ISO-8859-1"), "UTF-8");
            int index = result.indexOf(text);
            if (index > 0) {
                index = result.indexOf(textAux, index);
                final int index2 = result.indexOf(textAux2, index + textAux.length());
                res = result.substring(index + textAux.length(), index2);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

    @SuppressWarnings("unused")
	private static int extractSelectorWireless(final String result, final String text) {
        return extractValueBack(result, "<td>" + text + " :</td>", "selected>", "\"", "value=\"");
    }

    /**
     * Returns the numeric value of the selected option after a label, or -1 when the label is
     * absent or anything along the way throws.
     */
    private static int extractValueBack(String result, final String text, final String textAux, final String textAux2, final String textAux3) {
        int res = -1;
        try {
            result = new String(result.getBytes("ISO-8859-1"), "UTF-8");
            int index = result.indexOf(text);
            if (index > 0) {
                // Step back 20 chars from the selected marker to find the preceding value attribute
                index = result.indexOf(textAux, index);
                // With "selected>" (9 characters) found at 500, the search for value=" starts at
                // 500 + 9 - 20 = 489. The value attribute must therefore begin within the 11
                // characters before the marker.
                index = result.indexOf(textAux3, index + textAux.length() - 20);
                final int index2 = result.indexOf(textAux2, index + textAux3.length());
                final String selectedStr = result.substring(index + textAux3.length(), index2);
                res = Integer.parseInt(selectedStr);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Finds the row whose id cell starts with the section, e.g. class="id">1.3, and cuts it at the
     * next </tr>. Within the row it takes the text after <td class="value"> up to </td>, or to the
     * row end when no </td> follows. The result is trimmed, and "" is returned when the id, the
     * row end or the value cell is missing. The id is matched as a prefix, so the first row in the
     * page whose id begins with the section text is used.
     */
    public static String getSectionValue(final String sPage, final String sSection) {
        String sTmp = "class=\"id\">";
        sTmp += sSection;
        int iTag = sPage.indexOf(sTmp);
        int iBegin = -1;
        if (iTag != -1) {
            iBegin = iTag + sTmp.length();
            int iEnd = sPage.indexOf("</tr>", iBegin);
            if (iEnd != -1) {
                String sInfo = "";
                try {
                    sInfo = sPage.substring(iBegin, iEnd);
                } catch (final IndexOutOfBoundsException e1) {
                    e1.printStackTrace();
                }
                final String sTag = "<td class=\"value\">";
                iBegin = sInfo.indexOf(sTag);
                if (iBegin != -1) {
                    iBegin += sTag.length();
                    try {
                        sInfo = sInfo.substring(iBegin, sInfo.length());
                    } catch (final IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    iEnd = sInfo.indexOf("</td>");
                    if (iEnd != -1) {
                        sInfo = sInfo.substring(0, iEnd);
                        return sInfo.trim();
                    } else {
                        return sInfo.trim();
                    }
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Uses the same row lookup as getSectionValue but checks for the enable class anywhere in the
     * row. It is false when the section or the row end is missing.
     */
    public static boolean getServiceStatus(final String sPage, final String sSection) {
        String sTmp = "class=\"id\">";
        sTmp += sSection;
        int iTag = sPage.indexOf(sTmp);
        int iBegin = -1;
        String sInfo = "";
        if (iTag != -1) {
            iBegin = iTag + sTmp.length();
            int iEnd = sPage.indexOf("</tr>", iBegin);
            if (iEnd != -1) {
                try {
                    sInfo = sPage.substring(iBegin, iEnd);
                } catch (final IndexOutOfBoundsException e1) {
                    e1.printStackTrace();
                }
                return sInfo.contains(ENABLE);
            }
        }
        return false;
    }

    /**
     * A non-null page always gives one port, "1", of version "2.0" with status UP. Autoplay is on
     * only when row 6.0 reads "Enabled" or "Habilitado", and an empty or missing row gives false.
     * A null page gives an empty list.
     */
    public static List<UsbPort> parseUsbPorts(final String res){
        List<UsbPort> usbPorts = new LinkedList<UsbPort>();

        if(res!=null){
            String autoPlayValue = getSectionValue(res,"6.0");
            if(!autoPlayValue.isEmpty()){
                usbPorts.add(new UsbPort("1", "2.0", (autoPlayValue.equals("Enabled") || autoPlayValue.equals("Habilitado"))?true:false, APStatus.UP));
            }else{
                usbPorts.add(new UsbPort("1", "2.0", false, APStatus.UP));
            }
        }
        return usbPorts;
    }
}
