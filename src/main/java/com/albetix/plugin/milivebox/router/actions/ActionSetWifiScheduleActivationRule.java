/*
 * Reads the activationRule boolean from the first object in args and passes it, with this action,
 * to setWifiScheduleActivationRule. A missing or unreadable value throws JSONException before the
 * router call.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionSetWifiScheduleActivationRule extends AbstractRouterAction {

	@Override
	public String getName() {
		return "setWifiScheduleActivationRule";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {

		boolean activationRule = args.getJSONObject(0).getBoolean(
				"activationRule");
		router.setWifiScheduleActivationRule(activationRule, this);

	}

}
