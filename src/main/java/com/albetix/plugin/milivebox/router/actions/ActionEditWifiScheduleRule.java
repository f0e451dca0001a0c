/*
 * Rewrites an existing Wi-Fi schedule rule from JSON. It reads ruleId, start, end and a day-letter
 * list from the first object in args and fills a DaysObject. It then passes everything, with this
 * action, to the router's editWifiScheduleRule.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.orange.liveboxlib.domain.router.model.DaysObject;
import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionEditWifiScheduleRule extends AbstractRouterAction {

	public ActionEditWifiScheduleRule() {
		super();
	}

	@Override
	public String getName() {
		return "editWifiScheduleRule";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {

		JSONObject info = args.getJSONObject(0);
		String ruleId = info.getString("ruleId");
		String start = info.getString("start");
		String end = info.getString("end");
		JSONArray daysAux = info.getJSONArray("days");

		// Every day is cleared explicitly before the loop, so only the letters in the request end
		// up true; an empty days array sends a rule with all seven flags false.
		DaysObject days = new DaysObject();
		days.setMon(false);
		days.setTue(false);
		days.setWed(false);
		days.setThu(false);
		days.setFri(false);
		days.setSat(false);
		days.setSun(false);

		// The letters map as when adding a rule: L, M, X, J, V, S and D give Monday to Sunday, and
		// unknown strings are ignored, so ["S","D"] yields a weekend-only rule.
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

		router.editWifiScheduleRule(ruleId, start, end, days, this);
	}

}
