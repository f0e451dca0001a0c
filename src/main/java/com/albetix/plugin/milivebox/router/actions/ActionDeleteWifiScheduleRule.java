/*
 * Takes ruleId from the first object in args and asks the inherited router to delete that Wi-Fi
 * schedule rule, passing this action; a missing key throws JSONException before any router call.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionDeleteWifiScheduleRule extends AbstractRouterAction {

	@Override
	public String getName() {
		return "deleteWifiScheduleRule";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {

		String ruleId = args.getJSONObject(0).getString("ruleId");
		router.deleteWifiScheduleRule(ruleId, this);
	}

}
