/*
 * Handles the openCalendar action by showing an Android date picker that starts at a given
 * day/month/year string or at today's date. When the user picks a date, it is formatted with a
 * pattern derived from the caller's format and returned to the callback as a JSON object. execute
 * dispatches to the private helper, which parses the arguments on the calling thread and hands the
 * dialog to the UI thread, where the picker's listener sends the result.
 */
package com.albetix.plugin.calendar;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a native date picker and returns the selected date to JavaScript.
 */
public class CalendarPlugin extends CordovaPlugin {

    /**
     * Only openCalendar is handled; any other action returns false, which Cordova reports to
     * JavaScript as an invalid action.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

        boolean execOk = false;
        if ("openCalendar".equals(action)) {

            executeOpenNativeCalendarAction(args, callbackContext);
            execOk = true;

        }

        return execOk;
    }


    private void executeOpenNativeCalendarAction(JSONArray args, final CallbackContext callbackContext) {
        try {
            JSONObject arg_object = args.getJSONObject(0);

            // Expects an object at args[0]; a missing or null dateFormat falls back to DD/MM/YYYY.
            final String dateFormat = !arg_object.isNull("dateFormat") ? arg_object.getString("dateFormat") : "DD/MM/YYYY";
            final String dateValue = !arg_object.isNull("dateValue") ? arg_object.getString("dateValue") : null;

            String[] splittedDate = null;
            if(dateValue != null && dateValue.length() > 0) {
                // dateValue is always read as day/month/year separated by slashes, whatever
                // dateFormat says.
                splittedDate = dateValue.split("/");
            }

            // Uppercase Y and D are lowered so the caller's pattern suits SimpleDateFormat, where
            // uppercase D means day-of-year: DD/MM/YYYY becomes dd/MM/yyyy, and MM stays month.
            final String pattern = dateFormat.replaceAll("Y", "y").replaceAll("D", "d");

            int year, month, day;
            // Only exactly three parts are used, for example 25/12/2020 gives day 25, month 11
            // (Calendar months count from 0) and year 2020; non-numeric parts throw
            // NumberFormatException, which is not caught here, and any other shape falls back to
            // today.
            if(splittedDate != null && splittedDate.length > 0 && splittedDate.length == 3){
                year = Integer.parseInt(splittedDate[2]);
                month = Integer.parseInt(splittedDate[1]) - 1;
                day = Integer.parseInt(splittedDate[0]);
            } else {
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }

            System.out.println("the selected " + day);
            // Final copies are needed because the anonymous Runnable can only read final locals.
            final int initialYear = year, initialMonth = month, initialDay = day;
            // The dialog is built and shown on the UI thread; execute runs on the bridge's thread.
            cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
            DatePickerDialog dialog = new DatePickerDialog(cordova.getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(android.widget.DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    JSONObject obj = new JSONObject();
                    // A fresh Calendar keeps the current time of day; only day, month and year are
                    // replaced before formatting.
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth); // set is used to set a value for the
                    // fields
                    c.set(Calendar.MONTH, monthOfYear);
                    c.set(Calendar.YEAR, year);

                    Date date = c.getTime();
                    DateFormat sdf = new SimpleDateFormat(pattern);
                    String text = sdf.format(date);
                    try {
                        obj.put("status", "OK");
                        obj.put("date", text);
                        // The listener runs only when the user confirms a date; if the dialog is
                        // dismissed, no result is sent for this call.
                        callbackContext.success(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, initialYear, initialMonth, initialDay);
            dialog.show();
            }
            });
        } catch (JSONException ex) {
            // A malformed argument array is only printed, so the callback receives no result.
            ex.printStackTrace();
        }

    }
}
