/*
 * Ignores args and fetches the notification configuration through the router's
 * getNotificationConfig, passing this action.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;

public class ActionGetNotificationConfiguration extends AbstractRouterAction {

	@Override
	public String getName() {
		return "getNotificationConfiguration";
	}

	@Override
	public void execute(JSONArray args) {
		router.getNotificationConfig(this);

	}

}
