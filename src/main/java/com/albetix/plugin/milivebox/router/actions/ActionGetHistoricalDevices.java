/*
 * Ignores args and asks the inherited router for historical devices, passing this action as the
 * only argument.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;

public class ActionGetHistoricalDevices extends AbstractRouterAction {

	@Override
	public String getName() {
		return "getHistoricalDevices";
	}

	@Override
	public void execute(JSONArray args) {
		router.getHistoricalDevices(this);

	}

}
