/*
 * Ignores args and asks the inherited router to turn Wi-Fi off, passing this action.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;

public class ActionTurnWifiOff extends AbstractRouterAction {

	@Override
	public String getName() {
		return "turnWifiOff";
	}

	@Override
	public void execute(JSONArray args) {
		router.turnWifiOff(this);

	}

}
