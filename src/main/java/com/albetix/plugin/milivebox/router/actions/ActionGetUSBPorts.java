/*
 * Ignores args and asks the inherited router for its USB ports; nothing in the body throws the
 * declared JSONException.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionGetUSBPorts extends AbstractRouterAction {

	@Override
	public String getName() {
		return "getUsbPorts";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {
		router.getUsbPorts(this);

	}

}
