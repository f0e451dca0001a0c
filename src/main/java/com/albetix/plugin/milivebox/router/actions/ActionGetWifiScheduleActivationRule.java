/*
 * Ignores args and asks the inherited router for the Wi-Fi schedule activation rule, passing this
 * action.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;

public class ActionGetWifiScheduleActivationRule extends AbstractRouterAction {

	@Override
	public String getName() {
		return "getWifiScheduleActivationRule";
	}

	@Override
	public void execute(JSONArray args) {
		router.getWifiScheduleActivationRule(this);

	}

}
