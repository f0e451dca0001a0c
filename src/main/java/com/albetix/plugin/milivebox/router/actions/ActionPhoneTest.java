/*
 * Ignores args and starts the router's phone test through testPhones, passing this action.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;

public class ActionPhoneTest extends AbstractRouterAction {

	@Override
	public String getName() {
		return "phoneTest";
	}

	@Override
	public void execute(JSONArray args) {
		router.testPhones(this);
	}

}
