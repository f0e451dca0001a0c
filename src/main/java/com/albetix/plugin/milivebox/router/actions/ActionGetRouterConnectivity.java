/*
 * Ignores args and queries the router's connectivity through getRouterConnectivity, passing this
 * action.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;

public class ActionGetRouterConnectivity extends AbstractRouterAction {

	@Override
	public String getName() {
		return "getRouterConnectivity";
	}

	@Override
	public void execute(JSONArray args) {
		router.getRouterConnectivity(this);
	}

}
