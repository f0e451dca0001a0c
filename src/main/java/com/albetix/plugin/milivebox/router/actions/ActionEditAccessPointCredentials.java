/*
 * Sets SSID and password in one router call. It reads interfaceId, accessPointIdx, ssid and
 * password from the first object in args and passes all four, plus this action, to
 * editAccessPointCredentials; any missing key throws JSONException first.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionEditAccessPointCredentials extends AbstractRouterAction {

	@Override
	public String getName() {
		return "editAccessPointCredentials";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {

		JSONObject info = args.getJSONObject(0);
		String interfaceId = info.getString("interfaceId");
		String accessPointIdx = info.getString("accessPointIdx");
		String ssid = info.getString("ssid");
		String password = info.getString("password");
		router.editAccessPointCredentials(interfaceId, accessPointIdx, ssid,
				password, this);

	}
}
