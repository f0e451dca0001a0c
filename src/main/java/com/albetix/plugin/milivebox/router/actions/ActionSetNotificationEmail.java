/*
 * Reads emailAddress from the first object in args and passes it, with this action, to the
 * router's setNotificationEmail; the string is not checked here.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionSetNotificationEmail extends AbstractRouterAction {

	@Override
	public String getName() {
		return "setNotificationEmail";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {

		String emailAddress = args.getJSONObject(0).getString("emailAddress");
		router.setNotificationEmail(emailAddress, this);
	}

}
