/*
 * Ignores args and asks the inherited router to reboot, passing this action.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;

public class ActionReboot extends AbstractRouterAction {

	@Override
	public String getName() {
		return "reboot";
	}

	@Override
	public void execute(JSONArray args) {
		router.reboot(this);
	}

}
