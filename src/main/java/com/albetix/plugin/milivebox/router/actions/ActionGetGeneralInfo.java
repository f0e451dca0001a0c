/*
 * Ignores args and asks the router for general information, passing this action; nothing in the
 * body throws the declared JSONException.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionGetGeneralInfo extends AbstractRouterAction {

    @Override
    public String getName() {
        return "getGeneralInfo";
    }

    @Override
    public void execute(JSONArray args) throws JSONException {
        router.getGeneralInfo(this);

    }

}
