/*
 * Application class that starts the WL runtime, analytics and Cordova config parsing at launch,
 * then sets up AltBeacon region monitoring when stored preferences allow it.
 * initializeBeaconsConfig builds region lists from a JSON catalog in SharedPreferences, binds the
 * BeaconManager and starts a RegionBootstrap. The library then calls back into
 * onBeaconServiceConnect and the didEnterRegion, didExitRegion and didDetermineStateForRegion
 * methods. Entering a region switches scan timers to ranging rates, ranges every region and arms a
 * one-shot Timer. That timer firing, or leaving a high-power region, restores monitoring rates and
 * stops ranging. The three region lists and the beaconManagerInitialized flag are state shared by
 * setup and these callbacks.
 */
package com.ibm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.albetix.plugin.beacons.BeaconsOrangeBehaviour;
import com.worklight.androidgap.api.WL;
import com.worklight.common.Logger;
import com.worklight.common.WLAnalytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;
import org.json.JSONException;
import org.json.JSONObject;

import tools.ToolsMiOrange;

public class MFPApplication extends MultiDexApplication implements BeaconConsumer, BootstrapNotifier {

	/**
	 * Obtained from the library as its per-application instance, so a rebuild in
	 * initializeBeaconsConfig reconfigures the same object rather than creating a separate one.
	 */
	private BeaconManager beaconManager;
	private BeaconsOrangeBehaviour beaconsOrangeBehaviour;
	/**
	 * While true, initializeBeaconsConfig does nothing; setBeaconManagerNotInitialized and
	 * unbindBeaconManager clear it so that the next call rebuilds everything.
	 */
	private boolean beaconManagerInitialized = false;

	/**
	 * Union of highPowerRegions followed by lowPowerRegions; this is the list handed to
	 * RegionBootstrap and ranged or stopped as a whole.
	 */
	private ArrayList<Region> regionArrayList;
	/**
	 * Regions whose exit shows a notification and stops ranging, and which are checked first when
	 * an entry is matched.
	 */
	private ArrayList<Region> highPowerRegions;
	private ArrayList<Region> lowPowerRegions;

	/** MONITORING AND RANGING!!!! */
	private RegionBootstrap regionBootstrap;

	private BackgroundPowerSaver backgroundPowerSaver;
	/**
	 * Read by didEnterRegion: the entry notification is only shown while this is false.
	 */
	public static boolean isAppForeground = false;
	public static String appID = "";

	// Timer for stopRangingBeaconsInRegion
	private Timer rangingTimeout;
	/**
	 * Filled in onCreate; hasCordovaSplashscreen depends on it, so calling that before onCreate
	 * would fail on a null parser.
	 */
	private ConfigXmlParser parser;


	@Override
	public void onCreate() {
		super.onCreate();
		appID = getPackageName();

		WL.createInstance(this);
		Logger.setContext(this);
		// inicializar analytics
		WLAnalytics.init(this);
		// Add device event listeners
		WLAnalytics.addDeviceEventListener(WLAnalytics.DeviceEvent.NETWORK);
		WLAnalytics.addDeviceEventListener(WLAnalytics.DeviceEvent.LIFECYCLE);
		// The config is parsed before beacon setup so that parser is ready for any later
		// hasCordovaSplashscreen call.
		parser = new ConfigXmlParser();
		parser.parse(this);
		// The flag is reset before the call so that a fresh process always gets a chance to set up
		// beacons.
		beaconManagerInitialized = false;
		initializeBeaconsConfig();
	}

	public void setBeaconManagerNotInitialized() {
		beaconManagerInitialized = false;
	}

	public Boolean hasCordovaSplashscreen() {
		// Scans the plugin entries declared in the parsed Cordova config and matches on the exact
		// plugin class name.
		for (PluginEntry pluginEntry: this.parser.getPluginEntries()) {
			if (pluginEntry.pluginClass.equals("org.apache.cordova.splashscreen.SplashScreen")){
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the whole beacon setup, but only when all four conditions hold: not already
	 * initialized, the toggle is on, the catalog has been loaded once, and the API level is 19 or
	 * higher. Otherwise it only creates a fresh behaviour object and logs incompatibilities.
	 */
	public void initializeBeaconsConfig() {
		beaconsOrangeBehaviour = new BeaconsOrangeBehaviour();
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("BeaconsSettings", Context.MODE_PRIVATE);
		boolean beaconsCatalogLoaded = prefs.getBoolean("beaconsCatalogLoadedFirstTime", false);
		boolean beaconsActive = prefs.getBoolean("BeaconsToggle", false);
		// Only writes to the log; it never blocks the setup below.
		checkIncompatibilityReason(this);
		if (!beaconManagerInitialized && beaconsActive && beaconsCatalogLoaded && Build.VERSION.SDK_INT > 18) {
			Log.d("BEACONS", "setting up background monitoring for beacons and power saving");
			// On a rebuild, the old binding, bootstrap and notifiers are torn down first so that
			// callbacks from the previous setup are not left registered.
			if (beaconManager != null) {
				unsetBeaconManager();
				if (regionBootstrap != null) {
					regionBootstrap.disable();
				}
				beaconManager.removeAllMonitorNotifiers();
				beaconManager.removeAllRangeNotifiers();
			}

			beaconManager = BeaconManager.getInstanceForApplication(this);

			BeaconManager.setRegionExitPeriod(BeaconsOrangeBehaviour.regionExitPeriod);

			// The flag is set before binding, so a second call made while the service is still
			// connecting returns early.
			beaconManagerInitialized = true;
			beaconManager.getBeaconParsers().add(new BeaconParser()
					.setBeaconLayout("m:2-3=beac,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));
			beaconManager.getBeaconParsers().add(new BeaconParser()
					.setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
			beaconManager.getBeaconParsers().add(new BeaconParser()
					.setBeaconLayout("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24"));

			// Regions must be built before RegionBootstrap is created, because the bootstrap
			// receives regionArrayList.
			setBeaconRegions(prefs);

			backgroundPowerSaver = new BackgroundPowerSaver(this);
			// Binding makes the library call onBeaconServiceConnect later, which sets the scan
			// timers and adds the range notifier.
			beaconManager.bind(this);
			regionBootstrap = new RegionBootstrap(this, regionArrayList);
		}
	}

	private void unsetBeaconManager() {

		if (beaconManager.isBound(this)) {
			beaconManager.unbind(this);
		}
	}

	/**
	 * Reuses the existing lists by clearing them, so callbacks that iterate them see the new
	 * contents. Indices 1 to 14 are read for each prefix, stopping at the first missing key; if
	 * keys 1, 2 and 4 exist, only 1 and 2 are used.
	 */
	private void setBeaconRegions(SharedPreferences prefs) {

		if (regionArrayList == null) {
			regionArrayList = new ArrayList<Region>();
		} else {
			regionArrayList.clear();
		}
		if (highPowerRegions == null) {
			highPowerRegions = new ArrayList<Region>();
		} else {
			highPowerRegions.clear();
		}
		if (lowPowerRegions == null) {
			lowPowerRegions = new ArrayList<Region>();
		} else {
			lowPowerRegions.clear();
		}

		String jsonBeaconsConfigString = prefs.getString("BeaconsLibConfig", null);
		JSONObject jsonBeaconsConfig = null;
		// A missing or empty string leaves the JSON null, and so does a parse error; both lead to
		// the defaults below.
		if (jsonBeaconsConfigString != null && !jsonBeaconsConfigString.equals("")) {
			try {
				jsonBeaconsConfig = new JSONObject(jsonBeaconsConfigString);
			} catch (JSONException e) {
				Log.e("BEACONS", "Error al obtener configuración de beacons desde shared preferences");
				e.printStackTrace();
			}
		}

		// Both first keys must exist, or the catalog is ignored entirely.
		if (jsonBeaconsConfig != null && jsonBeaconsConfig.has("UUID_ALTA_1") && jsonBeaconsConfig.has("UUID_BAJA_1")) {
			// Beacons Config loaded
			// UUID_ALTA
			for (int i = 1; i < 15; i++) {
				String key = "UUID_ALTA_" + String.valueOf(i);
				if (!jsonBeaconsConfig.has(key)) {
					break;
				} else {
					// A malformed UUID only skips that index; the loop continues with the next
					// key.
					try {
						Identifier uuidIdentifier = Identifier.parse(jsonBeaconsConfig.getString(key).toUpperCase());
						highPowerRegions.add(new Region("RegionHighPower_" + String.valueOf(i), uuidIdentifier, null, null));
					} catch (Exception e) {
						Log.e("BEACONS", "Error al obtener beacon RegionHighPower_ desde shared preferences");
						e.printStackTrace();
					}
				}
			}
			// UUID_BAJA
			for (int i = 1; i < 15; i++) {
				String key = "UUID_BAJA_" + String.valueOf(i);
				if (!jsonBeaconsConfig.has(key)) {
					break;
				} else {
					try {
						Identifier uuidIdentifier = Identifier.parse(jsonBeaconsConfig.getString(key).toUpperCase());
						lowPowerRegions.add(new Region("RegionLowPower_" + String.valueOf(i), uuidIdentifier, null, null));
					} catch (Exception e) {
						Log.e("BEACONS", "Error al obtener beacon RegionLowPower_ desde shared preferences");
						e.printStackTrace();
					}
				}
			}

			// Defaults are added to both lists even if only one of them is empty; with 3 high and
			// 0 low regions, the result is 4 high regions and 1 low region.
			if (lowPowerRegions.size() == 0 || highPowerRegions.size() == 0) {
				// Fall back to the default UUIDs
				this.setDefaultUUIDS();
			}
		} else {
			// No catalog in shared preferences, fall back to the default UUIDs
			this.setDefaultUUIDS();
		}

		// High-power regions come first, so ranging starts and stops in that order.
		regionArrayList.addAll(highPowerRegions);
		regionArrayList.addAll(lowPowerRegions);

	}

	private void setDefaultUUIDS(){
		Identifier IDENTIFIER_RANGING = Identifier.parse("294BF989-E92A-4ACC-986C-F34E6C1FA70D");
		highPowerRegions.add(new Region("RegionHighPower_1", IDENTIFIER_RANGING, null, null));

		Identifier IDENTIFIER_MONITORING = Identifier.parse("1A640482-40EF-4C23-8673-F028CB8F89A6");
		lowPowerRegions.add(new Region("RegionLowPower_1", IDENTIFIER_MONITORING, null, null));
	}

	/**
	 * Despite its name, this only removes range notifiers and clears the flag; the manager stays
	 * bound until the next initializeBeaconsConfig unbinds it before rebuilding.
	 */
	public void unbindBeaconManager() {
		if (beaconManager != null) {
			beaconManager.removeAllRangeNotifiers();
			beaconManagerInitialized = false;
		}
	}


	/**
	 * CONFIGURE MONITORING AND RANGING TIMERS
	 */
	private void setBeaconsLibTimers(long millisBetweenScanPeriod, long millisScanPeriod) {
		// Scheduled scan jobs are enabled only above API 25, and only while no consumer is bound:
		// the library refuses the change afterwards.
		if (Build.VERSION.SDK_INT > 25 && !beaconManager.isAnyConsumerBound()) {
			beaconManager.setEnableScheduledScanJobs(true);
		}
		// The same period is used for foreground and background, so scan rates do not change when
		// the app changes state.
		beaconManager.setForegroundBetweenScanPeriod(millisBetweenScanPeriod);
		beaconManager.setBackgroundBetweenScanPeriod(millisBetweenScanPeriod);
		beaconManager.setForegroundScanPeriod(millisScanPeriod);
		beaconManager.setBackgroundScanPeriod(millisScanPeriod);
		try {
			// Applies the new periods to the running scan service; a RemoteException is only
			// printed, and the stored values remain set.
			beaconManager.updateScanPeriods();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		ToolsMiOrange.showCustomDebugLog("Beacons", "change timers: background:" + beaconManager.getBackgroundBetweenScanPeriod());
		ToolsMiOrange.showCustomDebugLog("Beacons", "change timers: foreground:" + beaconManager.getForegroundBetweenScanPeriod());
	}

	@Override
	public void didEnterRegion(Region region) {
		Log.d("Beacons", "Got a didEnterRegion call in region with " + region.toString());
		if (Build.VERSION.SDK_INT > 25) {
			if (beaconsOrangeBehaviour == null) {
				beaconsOrangeBehaviour = new BeaconsOrangeBehaviour();
			}
			if (!MFPApplication.isAppForeground && region.getId1() != null) { // Region Notification on background
				this.checkAndroidOreoOrangeBeacons(region);
			}
		}
		initBeaconsRanging();
	}

	/**
	 * Precondition: monitorRegion.getId1() is non-null, which didEnterRegion checks before
	 * calling. Matches by the first identifier only, high-power list first, then low-power.
	 */
	private void checkAndroidOreoOrangeBeacons(Region monitorRegion){
		// If the entered region is an Orange beacon region, show a notification
		boolean isOrangeBeaconRegion = false; // MONITOR REGION RANGING
		for (Region beaconRegionCheck : MFPApplication.this.highPowerRegions) { // RANGING REGIONS
			if (monitorRegion.getId1().equals(beaconRegionCheck.getId1())) {
				isOrangeBeaconRegion = true;
				break;
			}
		}
		if(!isOrangeBeaconRegion) {
			for (Region beaconRegionCheck : MFPApplication.this.lowPowerRegions) { // MONITOR REGIONS
				if (monitorRegion.getId1().equals(beaconRegionCheck.getId1())) {
					isOrangeBeaconRegion = true;
					break;
				}
			}
		}
		if(isOrangeBeaconRegion){
			beaconsOrangeBehaviour.showAndroid8DidEntenNotification(this);
		}
	}

	@Override
	public void didExitRegion(Region region) {
		Log.d("Beacons", "Got a didExitRegion call for region " + region.toString());

		// If an Orange beacon, show a notification.
		for (Region beaconRegionCheck : MFPApplication.this.highPowerRegions) { // RANGING REGIONS
			if (region.getId1().equals(beaconRegionCheck.getId1())) {
				if (beaconsOrangeBehaviour == null) {
					beaconsOrangeBehaviour = new BeaconsOrangeBehaviour();
				}
				beaconsOrangeBehaviour.showHighPowerBeaconExitNotification(MFPApplication.this);
				if (beaconManager.getRangingNotifiers().size() > 0) {
					stopBeaconsRanging();
				}
				break;
			}
		}
	}

	@Override
	public void didDetermineStateForRegion(int i, Region region) {
		ToolsMiOrange.showCustomDebugLog("Beacons", "Got a didDetermineStateForRegion call in region with " + region.toString());
	}

	@Override
	public void onBeaconServiceConnect() {
		Log.d("Beacons", "Got a onBeaconServiceConnect call");
		this.setBeaconsLibTimers(BeaconsOrangeBehaviour.monitorMillisBetweenScanPeriod,
				BeaconsOrangeBehaviour.monitorMillisScanPeriod);

		if (beaconManager.getRangingNotifiers().size() == 0) {
			beaconManager.addRangeNotifier(new RangeNotifier() {
				@Override
				public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
					ToolsMiOrange.showCustomDebugLog("Beacons", "Got a didRangeBeaconsInRegion call in region with " + region.toString());
					// Ranged beacons for any region go to the behaviour object, which filters them
					// against the catalog.
					checkBeaconsActions(beacons);
				}
			});
		}
	}

	private void checkBeaconsActions(Collection<Beacon> beacons) {
		// Fill current beacons in this ranging area.
		ArrayList<Beacon> beaconList = new ArrayList<Beacon>(beacons);
		if (beaconsOrangeBehaviour == null) {
			beaconsOrangeBehaviour = new BeaconsOrangeBehaviour();
		}
		beaconsOrangeBehaviour.filterSortAndCheckCatalogBeacons(getApplicationContext(), beaconList);
	}

	private void initBeaconsRanging() {
		Log.d("Beacon", "initBeaconsRanging");
		try {
			// Scan rates are switched to ranging values before ranging starts so that the first
			// ranging cycles already use the faster rates.
			this.setBeaconsLibTimers(BeaconsOrangeBehaviour.rangingMillisBetweenScanPeriod,
					BeaconsOrangeBehaviour.rangingMillisScanPeriod);

			for (Region region : MFPApplication.this.regionArrayList) {
				beaconManager.startRangingBeaconsInRegion(region);
			}
		} catch (RemoteException e) {
			Log.e("Beacon", "Cant start ranging in beacon regions");
		}
		// The timeout is armed even if starting ranging failed, so timers are still restored
		// later.
		this.setRangingTimeout();
	}

	/**
	 * Cancelling the previous Timer keeps only one pending timeout. Each call starts a new Timer
	 * thread that fires once after rangingTimeoutMillis and calls stopBeaconsRanging from that
	 * thread.
	 */
	private void setRangingTimeout() {
		Log.d("Beacon", "setRangingTimeout");
		if (rangingTimeout != null) {
			rangingTimeout.cancel();
		}
		rangingTimeout = new Timer();
		rangingTimeout.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.d("Beacon", "TIMEOUT RANGING TRIGGERED");
				stopBeaconsRanging();
			}
		}, BeaconsOrangeBehaviour.rangingTimeoutMillis);
	}

	/**
	 * Nulling the field lets setRangingTimeout skip the cancel next time.
	 */
	private void stopRangingTimer() {
		if (rangingTimeout != null) {
			Log.d("Beacon", "TIMEOUT RANGING CANCEL");
			rangingTimeout.cancel();
			rangingTimeout = null;
		}
	}


	/**
	 * Restores monitoring scan rates, stops ranging in every region and cancels the pending
	 * timeout. It is reached from the timer thread, from didExitRegion, or both; a later call
	 * finds the timer already null.
	 */
	private void stopBeaconsRanging() {
		try {
			this.setBeaconsLibTimers(BeaconsOrangeBehaviour.monitorMillisBetweenScanPeriod, BeaconsOrangeBehaviour.monitorMillisScanPeriod);
			for (Region region : MFPApplication.this.regionArrayList) {
				beaconManager.stopRangingBeaconsInRegion(region);
				beaconManager.stopRangingBeaconsInRegion(region);
			}
			this.setBeaconsLibTimers(BeaconsOrangeBehaviour.monitorMillisBetweenScanPeriod, BeaconsOrangeBehaviour.monitorMillisScanPeriod);
			this.stopRangingTimer();
			Log.d("Beacons", "stopRangingBeaconsInRegion OK");
		} catch (RemoteException e) {
			Log.e("Beacon", "Cant stop ranging in beacon regions");
		}
	}

	/**
	 * Each check only logs an error; none of them returns a result or prevents initialization.
	 */
	public void checkIncompatibilityReason(Context context) {
		if (Build.VERSION.SDK_INT < 18) {
			Log.e("Beacon ERROR", "Beacons requires Android 4.3");
		}
		if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
			Log.e("Beacon ERROR", "Beacons requires Bluetooth LE");
		}

		if (Build.VERSION.SDK_INT >= 23) {
			// The runtime permission check is needed only from API 23 onward; on earlier versions
			// the permission is granted at install time.
			if (checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
				Log.e("Beacon ERROR", "Beacons requires Location Permission");
			}
		}
	}
}
