/*
 * Ignores args and asks the inherited router for WAN details, passing this action.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;

public class ActionGetWan extends AbstractRouterAction {

	@Override
	public String getName() {
		return "getWan";
	}

	@Override
	public void execute(JSONArray args) {
		router.getWan(this);

	}

}
