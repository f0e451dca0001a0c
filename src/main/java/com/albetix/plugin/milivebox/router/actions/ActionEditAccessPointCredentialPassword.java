/*
 * Reads interfaceId, accessPointIdx and password as strings from the first object in args and
 * forwards them in that order, with this action last, to the router's
 * editAccessPointCredentialPassword. All three keys are required: a missing one throws
 * JSONException and the router is not called.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionEditAccessPointCredentialPassword extends
		AbstractRouterAction {

	@Override
	public String getName() {
		return "editAccessPointCredentialPassword";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {
		JSONObject info = args.getJSONObject(0);
		String interfaceId = info.getString("interfaceId");
		String accessPointIdx = info.getString("accessPointIdx");
		String password = info.getString("password");
		router.editAccessPointCredentialPassword(interfaceId, accessPointIdx,
				password, this);

	}

}
