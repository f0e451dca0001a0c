/*
 * Reads the planned flag from the first object in args and passes it, with this action, to the
 * router's setWifiSchedule; a missing flag throws JSONException.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionSetWifiSchedule extends AbstractRouterAction {

	@Override
	public String getName() {
		return "setWifiSchedule";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {
		boolean planned = args.getJSONObject(0).getBoolean("planned");
		router.setWifiSchedule(planned, this);
	}

}
