/*
 * Ignores args and asks the inherited router for the connected access point, passing this action.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;

public class ActionGetConnectedAccessPoint extends AbstractRouterAction {

	@Override
	public String getName() {
		return "getConnectedAccessPoint";
	}

	@Override
	public void execute(JSONArray args) {
		router.getConnectedAP(this);

	}

}
