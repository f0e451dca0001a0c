/*
 * Ignores args and requests the list of connected devices from the inherited router, passing this
 * action.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;

public class ActionGetConnectedDevices extends AbstractRouterAction {

	@Override
	public String getName() {
		return "getConnectedDevices";
	}

	@Override
	public void execute(JSONArray args) {
		router.getConnectedDevices(this);

	}

}
