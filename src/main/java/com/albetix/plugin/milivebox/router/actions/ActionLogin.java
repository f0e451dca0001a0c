/*
 * Reads user and password from the first object in args and passes both, with this action, to the
 * router's login. If either key is missing, JSONException is thrown before login is attempted.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionLogin extends AbstractRouterAction {

	@Override
	public String getName() {
		return "login";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {

		JSONObject info = args.getJSONObject(0);
		String user = info.getString("user");
		String password = info.getString("password");

		router.login(user, password, this);
	}
}
