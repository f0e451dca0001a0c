/*
 * Cordova plugin that lets the web layer manage data for a native home-screen widget. initialize
 * stores the webview's Context, and execute uses it later. execute hands each action to Cordova's
 * thread pool and returns true at once, for any action, without using callbackContext. The actions
 * store, select or remove line numbers, store an alias and image for a line, or broadcast an
 * update to every placed widget instance.
 */
package com.quadevio.plugin.widget.consumo;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.orange.widget.LineaWidget;
import com.orange.widget.ManagerWidgetConsumo;
import com.orange.widget.WidgetConsumo;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetConsumoPlugin extends CordovaPlugin {

	/**
	 * TAG de la clase
	 */
	public static final String TAG = "WidgetConsumoPlugin";
	/**
	 * Contexto
	 */
	private Context mContext;
	
	@Override
	/**
	 * Plugin initializacion
	 */
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		// mContext must be set here before execute runs, since every action passes it to the
		// widget manager or uses it to send the broadcast.
		mContext = webView.getContext();

		System.out.println("WidgetConsumoPlugin Inicializado");
	}
	
	@Override
	/**
	 * Ejecuta la accion dada si existe, actualmente el WidgetConsumo nativo
	 * se implementa en varias acciones:
	 * setLinesForWidgetNative()
	 * saveImageAliasForWidgetNative()
	 * removeLinesForWidgetNative()
	 * selectLineForWidgetNative()
	 * updateWidgetNative()
	 */
	public boolean execute (final String action, final JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		System.out.println("WidgetConsumoPluginExecuted!");

		// The work runs off the caller's thread, so results are not ordered with the true returned
		// below, and errors are only printed.
		cordova.getThreadPool().execute(new Runnable() {
			public void run() {
				System.out
						.println(TAG
								+ " Ejecutado con action: "
								+ (action != null ? action
										: "null"));

				if (action != null) {
					if (action.equals("setLinesForWidgetNative")) {
						ArrayList<String> listMSISDN = new ArrayList<String>();
						// Null and empty entries are skipped; ["a", "", "b"] stores [a, b]. A
						// JSONException at one index is printed and the loop goes on.
						for (int i = 0; i < args.length(); i++)
							try {
								if (!args.isNull(i)
										&& !args.getString(i).equals("")) {
									listMSISDN.add(args.getString(i));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						// Guarda las lineas MSISDN para el widget
						ManagerWidgetConsumo.storeLinesToSelect(mContext,
								listMSISDN);
						
					} else if(action.equals("selectLineForWidgetNative")){
						
						// Stores a list with at most one entry. With no arguments, isNull(0) is
						// true and an empty list is stored.
						ArrayList<String> listMSISDN = new ArrayList<String>(); 
						try {
							if (!args.isNull(0) && !args.getString(0).equals("")) {
								listMSISDN.add(args.getString(0));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						ManagerWidgetConsumo.storeLinesToSelect(mContext,
								listMSISDN);
						
					} else if (action.equals("saveImageAliasForWidgetNative")) {
						LineaWidget imageAlias = null;
						try {
							// A JSONObject argument passes the non-empty string check, but a plain
							// string then fails in getJSONObject; the exception is printed,
							// imageAlias stays null and nothing is stored.
							if (!args.isNull(0) && !args.getString(0).equals("")) {
									JSONObject json = args.getJSONObject(0);
									if (json != null) {
										imageAlias = new LineaWidget();
										if(json.has("alias") && json.getString("alias") != null && !"".equals(json.getString("alias"))) {
											imageAlias.setAlias(json.getString("alias"));
										}
										if(json.has("imageUri") && json.getString("imageUri") != null && !"".equals(json.getString("imageUri"))) {
											imageAlias.setImageUri(json.getString("imageUri"));
										}
									}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (imageAlias != null) {
							ManagerWidgetConsumo.storeImageAliasToSelect(
									mContext, imageAlias);
						}
						
					} else if (action.equals("removeLinesForWidgetNative")) {
						ManagerWidgetConsumo.removeLinesToSelect(mContext);
						
					} else if (action.equals("updateWidgetNative")) {
						// Collects the ids of every placed instance of the widget provider; the
						// broadcast is sent even when the array is empty.
						int[] ids = AppWidgetManager
								.getInstance(mContext)
								.getAppWidgetIds(
										new ComponentName(mContext,
												WidgetConsumo.class));
						
						Intent intent = new Intent(mContext,
								WidgetConsumo.class);
						intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
						intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
								ids);
						// This extra tells the widget provider that the update comes from a line
						// change.
						intent.putExtra("UPDATE_LINE", true);
						
						mContext.sendBroadcast(intent);

					}else if(action.equals("sendDataToWidgetNative")){ // unused
						
					}
				}
			}
		});

		return true;
	}
}
