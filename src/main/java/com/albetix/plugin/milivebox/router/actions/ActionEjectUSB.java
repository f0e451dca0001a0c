/*
 * Reads the USB port from index 1 and the device from index 2 of args, leaving index 0 unread, and
 * asks the router to eject it; an array that is too short throws JSONException.
 */
package com.albetix.plugin.milivebox.router.actions;

import com.albetix.plugin.milivebox.router.AbstractRouterAction;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionEjectUSB extends AbstractRouterAction {

	@Override
	public String getName() {
		return "ejectUsb";
	}

	@Override
	public void execute(JSONArray args) throws JSONException {
		String usbPort = args.getString(1);
		String usbDevice = args.getString(2);
		router.ejectUsb(usbPort, usbDevice, this);
	}

}
