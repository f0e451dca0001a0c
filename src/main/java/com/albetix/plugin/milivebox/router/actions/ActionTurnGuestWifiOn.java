/*
 * Reads an integer duration from the first object in args and turns guest Wi-Fi on through one of
 * two router overloads.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionTurnGuestWifiOn extends AbstractRouterAction {

	@Override
	public String getName() {
		return "turnGuestWifiOn";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {
		int duration = args.getJSONObject(0).getInt("duration");
		// A positive value calls the overload that takes the duration, so 60 gives
		// turnGuestWifiOn(60, this); 0 or a negative value calls the overload with no duration.
		if (duration > 0)
			router.turnGuestWifiOn(duration, this);
		else
			router.turnGuestWifiOn(this);
	}

}
