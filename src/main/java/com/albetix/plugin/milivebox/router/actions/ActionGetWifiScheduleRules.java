/*
 * Ignores args and asks the inherited router for all Wi-Fi schedule rules, passing this action.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;

public class ActionGetWifiScheduleRules extends AbstractRouterAction {

	@Override
	public String getName() {
		return "getWifiScheduleRules";
	}

	@Override
	public void execute(JSONArray args) {
		router.getWifiScheduleRules(this);

	}

}
