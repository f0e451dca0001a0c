/*
 * Turns a JSON request into a new Wi-Fi schedule rule. It reads the start and end strings and a
 * list of day letters from the first object in args. It sets one DaysObject flag per recognised
 * letter, then calls the inherited router's addWifiScheduleRule with this action as the last
 * argument.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.orange.liveboxlib.domain.router.model.DaysObject;
import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionAddWifiScheduleRule extends AbstractRouterAction {

	@Override
	public String getName() {
		return "addWifiScheduleRule";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {

		JSONObject info = args.getJSONObject(0);
		String start = info.getString("start");
		String end = info.getString("end");
		JSONArray daysAux = info.getJSONArray("days");

		DaysObject days = new DaysObject();

		// The letters L, M, X, J, V, S and D set Monday through Sunday. Any other string matches
		// no case and is skipped, and a repeat only sets the same flag again, so ["L","V","L"]
		// marks Monday and Friday.
		for (int i = 0; i < daysAux.length(); i++) {
			switch (daysAux.getString(i)) {
			case "L":
				days.setMon(true);
				break;
			case "M":
				days.setTue(true);
				break;
			case "X":
				days.setWed(true);
				break;
			case "J":
				days.setThu(true);
				break;
			case "V":
				days.setFri(true);
				break;
			case "S":
				days.setSat(true);
				break;
			case "D":
				days.setSun(true);
				break;
			}
		}

		router.addWifiScheduleRule(start, end, days, this);
	}

}
