/*
 * Ignores args and asks the inherited router for Wi-Fi details, passing this action.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;

public class ActionGetWifi extends AbstractRouterAction {

	@Override
	public String getName() {
		return "getWifi";
	}

	@Override
	public void execute(JSONArray args) {
		router.getWifi(this);

	}

}
