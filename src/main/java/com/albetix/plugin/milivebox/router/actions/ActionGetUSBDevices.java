/*
 * Reads the USB port as a plain string at index 1 of args, not from a keyed object at index 0, and
 * asks the router for that port's devices.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionGetUSBDevices extends AbstractRouterAction {

	@Override
	public String getName() {
		return "getUsbDevices";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {
		String usbPort = args.getString(1);
		router.getUsbDevices(usbPort, this);

	}

}
