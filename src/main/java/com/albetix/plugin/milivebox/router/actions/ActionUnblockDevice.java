/*
 * Reads deviceMac from the first object in args and passes it, with this action, to the router's
 * unblockDevice; a missing key throws JSONException.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionUnblockDevice extends AbstractRouterAction {

	@Override
	public String getName() {
		return "unblockDevice";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {

		String deviceMac = args.getJSONObject(0).getString("deviceMac");
		router.unblockDevice(deviceMac, this);
	}

}
