/*
 * Reads interfaceId and accessPointIdx from the first object in args and asks the router for that
 * single Wi-Fi access point, passing this action. Both keys are required; if either is missing,
 * JSONException is thrown before the router call.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionGetWifiAccessPoint extends AbstractRouterAction {

	@Override
	public String getName() {
		return "getWifiAccessPoint";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {
		JSONObject info = args.getJSONObject(0);

		String interfaceId = info.getString("interfaceId");
		String accessPointIdx = info.getString("accessPointIdx");

		router.getWifiAccessPoint(interfaceId, accessPointIdx, this);

	}

}
