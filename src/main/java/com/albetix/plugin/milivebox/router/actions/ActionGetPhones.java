/*
 * Ignores args and asks the inherited router for the phones, passing this action.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;

public class ActionGetPhones extends AbstractRouterAction {

	@Override
	public String getName() {
		return "getPhones";
	}

	@Override
	public void execute(JSONArray args) {
		router.getPhones(this);

	}

}
