/*
 * Reads interfaceId from the first object in args and requests that Wi-Fi interface from the
 * router with this action; a missing key throws JSONException.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionGetWifiInterface extends AbstractRouterAction {

	@Override
	public String getName() {
		return "getWifiInterface";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {

		String interfaceId = args.getJSONObject(0).getString("interfaceId");
		router.getWifiInterface(interfaceId, this);

	}

}
