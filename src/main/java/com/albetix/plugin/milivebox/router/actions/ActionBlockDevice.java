/*
 * Reads deviceMac from the first object in args and passes it, with this action, to the inherited
 * router's blockDevice; a missing element or key throws JSONException.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionBlockDevice extends AbstractRouterAction {

	@Override
	public String getName() {
		return "blockDevice";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {

		String deviceMac = args.getJSONObject(0).getString("deviceMac");

		router.blockDevice(deviceMac, this);

	}
}
