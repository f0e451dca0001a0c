/*
 * Reads three booleans, lostCalls, ipChanged and newLanDevice, from the first object in args and
 * passes them in that order to setNotificationFlags. All three are required: getBoolean throws
 * JSONException for a missing key or a value it cannot read as a boolean.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionSetNotificationFlags extends AbstractRouterAction {

	@Override
	public String getName() {
		return "setNotificationFlags";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {
		JSONObject info = args.getJSONObject(0);
		boolean lostCalls = info.getBoolean("lostCalls");
		boolean ipChanged = info.getBoolean("ipChanged");
		boolean newLanDevice = info.getBoolean("newLanDevice");
		router.setNotificationFlags(lostCalls, ipChanged, newLanDevice, this);

	}

}
