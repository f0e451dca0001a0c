/*
 * Reads interfaceId, accessPointIdx and ssid from the first object in args and passes them, with
 * this action, to the router's editAccessPointCredentialSsid. getString throws JSONException for
 * any absent key, so the router is called only when all three keys are present.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acción para modificar el SSID de un acceso WiFi existente
 * 
 */
public class ActionEditAccessPointCredentialSSID extends
		AbstractRouterAction {

	@Override
	public String getName() {
		return "editAccessPointCredentialSSID";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {
		JSONObject info = args.getJSONObject(0);
		String interfaceId = info.getString("interfaceId");
		String accessPointIdx = info.getString("accessPointIdx");
		String ssid = info.getString("ssid");
		router.editAccessPointCredentialSsid(interfaceId, accessPointIdx, ssid,
				this);

	}

}
