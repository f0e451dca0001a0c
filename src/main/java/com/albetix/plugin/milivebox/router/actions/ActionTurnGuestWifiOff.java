/*
 * Ignores args and asks the inherited router to turn the guest Wi-Fi off, passing this action.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;

public class ActionTurnGuestWifiOff extends AbstractRouterAction {

	@Override
	public String getName() {
		return "turnGuestWifiOff";
	}

	@Override
	public void execute(JSONArray args) {
		router.turnGuestWifiOff(this);

	}

}
