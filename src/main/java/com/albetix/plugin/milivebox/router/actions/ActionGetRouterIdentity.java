/*
 * Ignores args and requests the router identity from the inherited router, passing this action.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;

public class ActionGetRouterIdentity extends AbstractRouterAction {

	@Override
	public String getName() {
		return "getRouterIdentity";
	}

	@Override
	public void execute(JSONArray args) {
		router.getRouterIdentity(this);

	}

}
