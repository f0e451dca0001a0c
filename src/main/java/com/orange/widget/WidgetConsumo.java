/*
 * Drives a home-screen widget that shows one line's call, data and balance counters. onUpdate
 * checks connectivity and a time gate and shows a spinner. It then either queries a remote feature
 * toggle or reuses the cached toggle state, and update() sends each widget to an error view or to
 * initializeData. Data then moves from actualizarWidget to getData (or to login, then getData,
 * when no cookie is stored), then setContadores and updateBucket. Each network step is an
 * asynchronous Retrofit call whose callback ends in updateBucket or fail. Static fields keep
 * counters, the last drawn view and timestamps across broadcasts, and onDeleted and onReceive
 * reset them.
 */
package com.orange.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.orange.app.util.security.HelperSecurity;
import com.orange.constant.APIConstants;
import com.orange.miorange.R;
import com.orange.session.ManagerSession;
import com.orange.session.model.Session;
import com.orange.widget.provider.FeatureToggleService;
import com.orange.widget.provider.LoginAppService;
import com.orange.widget.provider.ServiceGenerator;
import com.orange.widget.provider.UsageReportsAdapter;
import com.orange.widget.provider.UsageReportsService;
import com.orange.widget.provider.models.FeatureTogglesResponse;
import com.orange.widget.provider.models.LoginResponse;
import com.orange.widget.provider.models.UsageReport;
import com.orange.widget.provider.models.UsageReports;
import com.orange.widget.provider.models.Values;
import com.albetix.plugin.logingidf.LoginGidfPlugin;

import java.io.File;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Provider instances are created per broadcast, so anything that must survive between updates
 * lives in the static fields below, while instance fields only last for one onUpdate and the
 * callbacks it starts.
 */
public class WidgetConsumo extends AppWidgetProvider {

	/**
	 * Last fully drawn counters view, set only at the end of updateBucket and replayed by
	 * mostrarCacheContadores when an update is refused by the time gate.
	 */
	private static RemoteViews viewCache = null;
	/**
	 * Number of permitted updates since the toggle service was last queried;
	 * comprobarRealizarLlamadaToggles queries again whenever it is a multiple of
	 * NUM_ACCESOS_ACTUALIZAR_TOGGLES.
	 */
	private static int contadorAccesosToggles = 0;
	/**
	 * Time of the last successful counters draw; permiteActualizacion compares it with
	 * NUM_SEGUNDOS_PERMITE_ACTUALIZACION, and null means an update is always allowed.
	 */
	private static Date ultimaActualizacion;
	/**
	 * Set when the toggle request is enqueued, not when it answers, so a failed request still
	 * restarts the hour count.
	 */
	private static Date ultimoAccesoToggles;
	/**
	 * Username reused by the analytics event so the session store is not read on every update;
	 * cleared on delete and on a line change.
	 */
	private static String usernameCache = null;
	/**
	 * Last toggle result, used when the toggle service is not queried on this update; it only
	 * changes on a successful toggle response.
	 */
	private static boolean isWidgetContingencyToggleEnabled = false;
	/**
	 * Created lazily in registrarEventoFirebase; being an instance field it is rebuilt for each
	 * provider instance.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;

	// Contadores
	private static Values bucketSaldo = null;
	/**
	 * Buckets filled by setContadores and read by updateBucket right after; shared by every widget
	 * id, so the last response drawn wins.
	 */
	private static Values bucketMB = null;
	private static Values bucketMinutes = null;

	@Override
	public void onEnabled(Context context) {
		Log.d("widget", "onEnabled");
		super.onEnabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.d("widget", "onDeleted");
		// Also reset the static gates so a widget added later starts fresh: the zero counter
		// forces a toggle query and the null timestamp lets the next update through.
		allWidgetIds=null;

		//reseteo flags
		contadorAccesosToggles = 0;
		ultimaActualizacion = null;
		ultimoAccesoToggles = null;
		usernameCache = null;
		isWidgetContingencyToggleEnabled = false;
		viewCache = null;

		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		Log.d("widget", "onDisabled");
		super.onDisabled(context);
	}

	/**
	 * Ids of the current onUpdate call, put in the refresh intent built by initializeLayout so a
	 * tap re-updates all of them.
	 */
	private int[] allWidgetIds = null;

	// Actualizamos la vista del widget
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.d("widget", "onUpdate");
		allWidgetIds = appWidgetIds;

		// Without an active network every widget shows the connection error straight away and no
		// timer or toggle state is touched.
		if(!conexionInternet(context)){
			for (int appWidgetId : appWidgetIds) {
				fail(context, appWidgetManager, appWidgetId, APIConstants.ERROR_INTERNET_CONECTION_FAILED);
			}
		}else if (permiteActualizacion()) {
			// Paint the spinner layout on each widget first, because the data arrives later
			// through asynchronous callbacks.
			for (int appWidgetId : appWidgetIds) {
				initializeWidget(context, appWidgetManager, appWidgetId);
			}

			// The counter is zeroed before querying and then incremented below, so right after a
			// query it holds 1; with a constant of 3, for example, the next two updates reuse the
			// cached flag and the third queries again.
			if(comprobarRealizarLlamadaToggles()){
				WidgetConsumo.contadorAccesosToggles = 0;
				comprobarEstadoToggle(context, appWidgetManager, appWidgetIds);
			}else{
				if(isWidgetContingencyToggleEnabled) {
					update(context, appWidgetManager, appWidgetIds, APIConstants.CONTINGENCIA_ACTIVADA);
				}else{
					update(context, appWidgetManager, appWidgetIds, APIConstants.CONTINGENCIA_NO_ACTIVADA);
				}
			}

			WidgetConsumo.contadorAccesosToggles = WidgetConsumo.contadorAccesosToggles + 1;
		}else {
			// Updated too recently: replay the last drawn view instead of calling the server.
			mostrarCacheContadores(context, appWidgetManager, appWidgetIds);
		}
	}

	private void comprobarEstadoToggle(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

		// The toggle service is built from ServiceGenerator's public CMS factory, so this request
		// does not carry the line cookie.
		FeatureToggleService featureToggleService = ServiceGenerator.createServiceCmsPublic(FeatureToggleService.class);
		Call<FeatureTogglesResponse> call = featureToggleService.getFeatureToggles();
		call.enqueue(new Callback<FeatureTogglesResponse>() {
			@Override
			public void onResponse(Call<FeatureTogglesResponse> call, Response<FeatureTogglesResponse> response) {
				// Stays ERROR_CONSULTAR_TOGGLES when the HTTP response is unsuccessful, which shows
				// error "8". The cached toggle flag then keeps its previous value.
				int statusContingencia = APIConstants.ERROR_CONSULTAR_TOGGLES;
				if(response.isSuccessful()){
					FeatureTogglesResponse featureTogglesResponse = response.body();
					// Only the exact string "true" enables contingency; a null body or any other
					// value clears the flag.
					if(featureTogglesResponse!=null && "true".equals(featureTogglesResponse.getWidgetContingencyToggleAndroid())){
						WidgetConsumo.isWidgetContingencyToggleEnabled = true;
						statusContingencia=APIConstants.CONTINGENCIA_ACTIVADA;
					}else{
						WidgetConsumo.isWidgetContingencyToggleEnabled = false;
						statusContingencia=APIConstants.CONTINGENCIA_NO_ACTIVADA;
					}
				}else {
					Log.e("Widget", "Error al consultar los toggles, respuesta fallida");
				}
				update(context, appWidgetManager, appWidgetIds, statusContingencia);
			}

			@Override
			public void onFailure(Call<FeatureTogglesResponse> call, Throwable t) {
				Log.e("Widget", "Error al consultar los toggles");
				// A network failure shows the generic error but leaves
				// isWidgetContingencyToggleEnabled as it was, so later cached updates keep using
				// the previous answer.
				update(context, appWidgetManager, appWidgetIds, APIConstants.ERROR_CONSULTAR_TOGGLES);
			}
		});

		WidgetConsumo.ultimoAccesoToggles = new Date();
	}

	private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, int statusContingencia) {
		// Any value other than these three draws nothing.
		if(statusContingencia==APIConstants.CONTINGENCIA_NO_ACTIVADA) {
			for (int appWidgetId : appWidgetIds) {
				initializeData(context, appWidgetManager, appWidgetId);
			}
		}else if(statusContingencia==APIConstants.CONTINGENCIA_ACTIVADA){
			for (int appWidgetId : appWidgetIds) {
				fail(context, appWidgetManager, appWidgetId, APIConstants.ERROR_CONTINGENCIA_ACTIVADA);
			}
		}else if(statusContingencia==APIConstants.ERROR_CONSULTAR_TOGGLES){
			for (int appWidgetId : appWidgetIds) {
				fail(context, appWidgetManager, appWidgetId, APIConstants.ERROR_GENERIC);
			}
		}
	}

	/**
	 * Builds a fresh view each time with every counter block hidden and only the spinner shown;
	 * callers then reveal the blocks they need, so no state leaks from an earlier draw.
	 */
	private RemoteViews initializeLayout(Context context, AppWidgetManager appWidgetManager,  int appWidgetId) {
		Log.d("Widget", "initializeLayout");

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_consumo);

		remoteViews.setViewVisibility(R.id.llContadores, View.GONE);
		remoteViews.setViewVisibility(R.id.llContadoresTxt, View.GONE);
		remoteViews.setViewVisibility(R.id.rlDatos, View.GONE);
		remoteViews.setViewVisibility(R.id.rlDatosTxt, View.GONE);
		remoteViews.setViewVisibility(R.id.rlLlamadasIlimitadas, View.GONE);
		remoteViews.setViewVisibility(R.id.rlIlimitadasTxt, View.GONE);
		remoteViews.setViewVisibility(R.id.rlLlamadas, View.GONE);
		remoteViews.setViewVisibility(R.id.rlLlamadasTxt, View.GONE);
		remoteViews.setViewVisibility(R.id.rlSaldo, View.GONE);
		remoteViews.setViewVisibility(R.id.rlSaldoTxt, View.GONE);
		remoteViews.setViewVisibility(R.id.rlSinContadores, View.GONE);
		remoteViews.setViewVisibility(R.id.bIrAplicacion, View.GONE);
		remoteViews.setViewVisibility(R.id.bSelectLine, View.GONE);
		remoteViews.setViewVisibility(R.id.llSpinner, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.ivAlert, View.GONE);

		// Tapping the refresh area sends this provider the same update broadcast the system sends,
		// carrying the ids from the current onUpdate.
		Intent updateIntent = new Intent(context, WidgetConsumo.class);
		updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
				allWidgetIds);

		// Request code 0 with FLAG_UPDATE_CURRENT means all widgets share one pending broadcast
		// whose extras are replaced by the latest ids.
		PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(context,
				0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.llUpdateWidget,
				pendingUpdateIntent);

		// The app button, the line-selection button and the counters area each open an app deep
		// link through getPendingIntentActivity.
		remoteViews
				.setOnClickPendingIntent(R.id.bIrAplicacion,
						getPendingIntentActivity(context,
								"miorange://portal.example/movilizado/index.html",
								appWidgetId));
		remoteViews
				.setOnClickPendingIntent(R.id.bSelectLine,
						getPendingIntentActivity(context,
								"miorange://portal.example/movilizado/index.html#/deeplink?page=lineaswidget",
								appWidgetId));

		remoteViews
				.setOnClickPendingIntent(R.id.llContadores,
						getPendingIntentActivity(context,
								"miorange://portal.example/movilizado/index.html",
								appWidgetId));

		return remoteViews;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		// A refresh that carries UPDATE_LINE=true means the chosen line changed, so the time gate
		// and cached username are cleared before the normal update handling runs.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
				&& intent.getBooleanExtra("UPDATE_LINE", false)) {
			ultimaActualizacion = null;
			usernameCache = null;
		}
		// The superclass dispatches the broadcast to onUpdate, onDeleted and the other callbacks,
		// which is why it must run after the reset above.
		super.onReceive(context, intent);
	}


	private void initializeWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {
		appWidgetManager.updateAppWidget(appWidgetId,
				initializeLayout(context, appWidgetManager, appWidgetId));
	}

	/**
	 * The widget id is used as the request code, so each widget keeps its own pending intent
	 * instead of overwriting another widget's; a flag value of 0 keeps an existing matching one.
	 */
	protected static PendingIntent getPendingIntentActivity(Context context,
			String linkWeb, int appWidgetId) {
		Uri webpage = Uri.parse(linkWeb);
		return PendingIntent.getActivity(context, appWidgetId, new Intent(
				Intent.ACTION_VIEW, webpage), 0);
	}

	private void initializeData(final Context context,
			final AppWidgetManager appWidgetManager, final int appWidgetId) {
		Log.d("widget", "initializeData");
		// Lines come from ManagerWidgetConsumo; an empty or null list means no line has been
		// chosen yet.
		final ArrayList<String> lineas = ManagerWidgetConsumo
				.getLinesToSelect(context);

		Log.i("Widget", "Runnable running!");

		if(lineas!=null && lineas.size() != 0) {
			Log.d("widget", "initializeData: ActionRefresh");
			actualizarWidget(context, appWidgetManager, appWidgetId);
		}else {

			// With no line, the presence of a stored cookie decides the message: logged in but no
			// line gives the user-not-found text with a select-line button, otherwise a login
			// prompt.
			String cookie = LoginGidfPlugin.getCookie(
					"https://auth.example/osp_auth/"
			);
			String errorMsg = (cookie!=null)?APIConstants.ERROR_USER_NOT_FOUND:APIConstants.ERROR_LOGIN_NECCESSARY;

			Log.d("widget", "initializeData: SinLines");
			fail(context, appWidgetManager, appWidgetId, errorMsg);
		}
	}

	/**
	 * Every error path ends here: it builds a fresh layout, chooses text and buttons from the
	 * error key, and replaces whatever the widget showed, spinner included.
	 */
	private void fail(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId, String error) {
	Log.d("widget", "fail "+error);
		RemoteViews remoteViews = this.initializeLayout(context,
				appWidgetManager, appWidgetId);

		String text = context.getString(R.string.DEFAULT_ERROR_MESSAGE);

		// Buttons start hidden so each case below only turns on the ones it needs.
		remoteViews.setViewVisibility(R.id.rlSinContadores, View.GONE);
		remoteViews.setViewVisibility(R.id.bSelectLine, View.GONE);
		remoteViews.setViewVisibility(R.id.bIrAplicacion, View.GONE);

		if(error!=null){
			switch (error) {
			case APIConstants.ERROR_INTERNET_CONECTION_FAILED:
				text = context
						.getString(R.string.INTERNET_CONECTION_FAILED);
				remoteViews.setViewVisibility(R.id.ivAlert, View.VISIBLE);
				break;
			case APIConstants.ERROR_AUTHENTICATION_ERROR:
				text = context.getString(R.string.AUTHENTICATION_ERROR_511);
				remoteViews.setViewVisibility(R.id.bIrAplicacion, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.ivAlert, View.VISIBLE);
				break;
			case APIConstants.ERROR_COOKIE_ERROR_302:
				text = context.getString(R.string.COOKIE_ERROR_302);
				remoteViews.setViewVisibility(R.id.bIrAplicacion, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.ivAlert, View.VISIBLE);
				break;
			case APIConstants.ERROR_LOGIN_FAILED:
				text = context
						.getString(R.string.USER_OR_PASSWORD_ERROR_403);
				remoteViews.setViewVisibility(R.id.bIrAplicacion, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.ivAlert, View.VISIBLE);
				break;
			case APIConstants.ERROR_USER_NOT_FOUND:
				text = context
						.getString(R.string.USER_NOT_FOUND_ERROR_404);
				remoteViews.setViewVisibility(R.id.bSelectLine, View.VISIBLE);
				break;
			// The login prompt rebinds the app button to the line-selection deep link instead of
			// the plain app link set in initializeLayout.
			case APIConstants.ERROR_LOGIN_NECCESSARY:
				text = context
						.getString(R.string.LOG_IN_NECCESSARY);
				remoteViews.setViewVisibility(R.id.bIrAplicacion, View.VISIBLE);
				remoteViews.setOnClickPendingIntent(R.id.bIrAplicacion,
						getPendingIntentActivity(context,
								"miorange://portal.example/movilizado/index.html#/deeplink?page=lineaswidget",
								appWidgetId));
				break;
			case APIConstants.ERROR_GENERIC:
				text = context.getString(R.string.DEFAULT_ERROR_MESSAGE);
				remoteViews.setViewVisibility(R.id.bIrAplicacion, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.ivAlert, View.VISIBLE);
				break;
			case APIConstants.ERROR_CONTINGENCIA_ACTIVADA:
				text = context
						.getString(R.string.WIDGET_TOGGLE_DISABLE);
				remoteViews.setViewVisibility(R.id.bIrAplicacion, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.ivAlert, View.VISIBLE);
				break;
			default:
				text = context.getString(R.string.DEFAULT_ERROR_MESSAGE);
				remoteViews.setViewVisibility(R.id.bIrAplicacion, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.ivAlert, View.VISIBLE);
				break;
			}
		}else{
			text = context
					.getString(R.string.LOG_IN_NECCESSARY);
			remoteViews.setViewVisibility(R.id.bIrAplicacion, View.VISIBLE);
		}

		// The message replaces the counters; the last-update time is hidden because no fresh data
		// was drawn.
		remoteViews.setTextViewText(R.id.tvLabelSinContador, text);
		remoteViews.setViewVisibility(R.id.rlSinContadores, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.tvAcutalizacion, View.GONE);
		remoteViews.setViewVisibility(R.id.llSpinner, View.GONE);

		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}



	private void actualizarWidget(final Context context,
			final AppWidgetManager appWidgetManager,
			final int appWidgetId){

		// Cookie and lines are read again here, so a line removed between initializeData and this
		// call still ends in an error view.
		String cookie = LoginGidfPlugin.getCookie(
				"https://auth.example/osp_auth/"
		);
		ArrayList<String> lineas = ManagerWidgetConsumo
				.getLinesToSelect(context);

		if (lineas != null && lineas.size() > 0) {
			// Only the first line of the list is shown.
			String lineSelected = lineas.get(0);

			// Every data load is recorded as an analytics event with content type "cont" before
			// the request starts.
			registrarEventoFirebase(context, lineSelected, "cont");

			// A stored cookie goes straight to the usage request; without one the session
			// credentials are used to log in first, and login then calls getData itself.
			if (cookie != null) {// GetData
				getData(cookie, lineSelected, context, appWidgetManager,
						appWidgetId);
			} else {
				login(context, appWidgetManager, appWidgetId, lineSelected);
			}
		}else if (cookie != null) {
			fail(context, appWidgetManager, appWidgetId, APIConstants.ERROR_USER_NOT_FOUND);
		}else{
			fail(context, appWidgetManager, appWidgetId, APIConstants.ERROR_LOGIN_NECCESSARY);
		}
	}

	private void getData(String machineCookie, final String lineSelected,
			final Context context, final AppWidgetManager appWidgetManager,
			final int appWidgetId) {
		Log.d("widget", "getData:" + lineSelected);
		UsageReportsService service = ServiceGenerator
				.createService(UsageReportsService.class);

		// Asks the usage service for the selected line, passing the stored cookie with the
		// request.
		Call<UsageReports> call = service.getData(
				"orange",
				lineSelected,
				"widget_android",
				"line",
				machineCookie
		);

		call.enqueue(new Callback<UsageReports>() {
			@Override
			public void onResponse(Call<UsageReports> call,
					Response<UsageReports> response) {
				// Success stores the buckets in the static fields and draws them; updateBucket
				// reads those fields, so this order matters.
				if (response.isSuccessful()) {
					setContadores(response, lineSelected);

					Log.i("Widget", "Runnable running!");
					Log.d("widget", "initializeData: UpdateBucket ");
					updateBucket(context, appWidgetManager, appWidgetId,
							lineSelected);
				} else {
					int statusCode = response.code();
					Log.i("Widget",
							"code: " + statusCode + " body " + response.message());
					// A failed call whose final URL is a login-failure page means the cookie
					// expired, so it logs in again and then repeats getData.
					if(checkGIDFloginFail(response)){
						login(context, appWidgetManager, appWidgetId, lineSelected);
					}else {
						Log.i("Widget", "Runnable running!");
						// handle request errors depending on status code

						Log.d("widget", "not Successful Bucket");
						String errorMessage = APIConstants.ERROR_GENERIC;

						// 403 is read as "this user cannot see that line"; every other status
						// shows the generic error.
						if (statusCode == 403) {
							errorMessage = APIConstants.ERROR_USER_NOT_FOUND;
						}
						fail(context, appWidgetManager, appWidgetId, errorMessage);
					}
				}
			}

			@Override
			public void onFailure(Call<UsageReports> call, Throwable t) {

				Log.d("Widget Error", String.valueOf(t.getMessage()));
				String error = APIConstants.ERROR_GENERIC;
				// An unknown host is taken as a missing connection; any other throwable is the
				// generic error.
				if (t instanceof UnknownHostException) {
					error = APIConstants.ERROR_INTERNET_CONECTION_FAILED;
				}

				Log.i("Widget", "Runnable running!");
				Log.d("widget", "onFailure Bucket");
				fail(context, appWidgetManager, appWidgetId, error);

			}
		});
	}

	/**
	 * Reads the report for the selected line and fills the three static buckets; balance is loaded
	 * only when fewer than two of minutes and data have a positive maximum. For example minutes
	 * max 100 and data max 0 give one counter, so balance is loaded; both positive give two, so
	 * balance stays null and updateBucket skips it.
	 */
	public void setContadores(Response<UsageReports> response,
			String lineSelected) {
		Log.d("widget", "setContadores");
		UsageReport usageReport = response.body().getUsageReport(lineSelected);

		bucketMinutes = UsageReportsAdapter.getUsedValue(usageReport, "voz");
		int numContadores = 0;
		if(bucketMinutes.getMax()>0){
			numContadores++;
		}

		bucketMB = UsageReportsAdapter.getUsedValue(usageReport, "datos");
		if(bucketMB.getMax()>0){
			numContadores++;
		}

		if(numContadores<2){
			bucketSaldo = UsageReportsAdapter.getUsedValue(usageReport, "saldo");
		}else{
			bucketSaldo = null;
		}
	}

	/**
	 * Logs in with the active session's stored credentials, stores the returned cookie for the
	 * auth address, then loads the usage data; each failure becomes its own error view.
	 */
	public void login(final Context context,
			final AppWidgetManager appWidgetManager, final int appWidgetId,
			final String lineSelected) {
		Log.d("widget", "login");
		Session session = ManagerSession.getInstance(context)
				.getActiveSession(context);
		if (session != null) {
			final String username = session.getUsername();
			String password = session.getPassword();
			final String login_type = session.type;
			// Caching the name here saves registrarEventoFirebase a later session lookup.
			WidgetConsumo.usernameCache = username;
			LoginAppService service = ServiceGenerator
					.createServicePublic(LoginAppService.class);

			Call<LoginResponse> call = null;
			// Session type "NIF" uses the NIF login endpoint; any other type uses the MSISDN
			// endpoint, and both send the same three redirect pages.
			switch (login_type) {
			case "NIF":
				call = service
						.postLoginNif(
								"https://portal.example/ecare/goto_app/goto.html",
								"https://portal.example/ecare/goto_app/gotoOnBlacklist.html",
								"https://portal.example/ecare/goto_app/gotoOnFail.html",
								password, "app", login_type, username);
				break;
			default:
				call = service
						.postLoginMsisdn(
								"https://portal.example/ecare/goto_app/goto.html",
								"https://portal.example/ecare/goto_app/gotoOnBlacklist.html",
								"https://portal.example/ecare/goto_app/gotoOnFail.html",
								password, "app", login_type, username);
				break;

			}

			call.enqueue(new Callback<LoginResponse>() {
				@Override
				public void onResponse(Call<LoginResponse> call,
										Response<LoginResponse> response) {

					if (response.isSuccessful()) {
						String cookie = "";
						LoginResponse loginResponse = response.body();
						if (loginResponse != null && loginResponse.getLoginValidation() != null) {
							cookie = loginResponse.getLoginValidation().getValidation();
						}
						// Both a missing validation object and an empty validation string count as
						// no cookie, shown as the cookie error.
						if (cookie != null && !"".equals(cookie)) {
							Log.d("widget", "setcookie");
							// The cookie is saved before getData so later updates can skip the
							// login.
							LoginGidfPlugin.setCookie(
									"https://auth.example/osp_auth/", cookie);
							getData(cookie, lineSelected, context,
									appWidgetManager, appWidgetId);
						} else {
							Log.d("Widget Error", "onFailure not cookie");
							fail(context, appWidgetManager, appWidgetId, APIConstants.ERROR_COOKIE_ERROR_302);
						}

					} else if (response.code() == 401) {
						Log.d("Widget Error", "onFailure login 401");
						fail(context, appWidgetManager, appWidgetId, APIConstants.ERROR_LOGIN_FAILED);
					} else {
						fail(context, appWidgetManager, appWidgetId, APIConstants.ERROR_GENERIC);
					}
				}

				@Override
				public void onFailure(Call<LoginResponse> call, Throwable t) {
					// Network failures other than an unknown host are reported as an
					// authentication error, not the generic one.
					String error = APIConstants.ERROR_AUTHENTICATION_ERROR;
					if (t instanceof UnknownHostException) {
						error = APIConstants.ERROR_INTERNET_CONECTION_FAILED;
					}

					fail(context, appWidgetManager, appWidgetId, error);
					Log.d("Widget Error", "onFailure " + t.getMessage());
				}
			});
		} else {
				// No active session means there are no credentials to log in with.
				fail(context, appWidgetManager, appWidgetId, APIConstants.ERROR_COOKIE_ERROR_302);
		}
	}

	/**
	 * Looks at the URL of the last request in OkHttp's raw response, which after redirects is
	 * where the call ended up, and matches it case-insensitively against the two login-failure
	 * addresses; any missing part returns false.
	 */
	public static boolean checkGIDFloginFail(Response response){
		if(response==null || response.raw()==null || response.raw().request()==null
				||response.raw().request().url()==null){
			return false;
		}
		HttpUrl url = response.raw().request().url();
		return (url.toString().toLowerCase().contains("https://portal.example/ecare/goto_app/gotoOnFail.html".toLowerCase())
						|| url.toString().toLowerCase().contains("https://portal.example/neosservices/rest/public/failLogin".toLowerCase()));
	}

	/**
	 * Builds the counters view from the static buckets, fills in the line label, time stamp and
	 * avatar, then caches and publishes it.
	 */
	private void updateBucket(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			String lineSelected) {
		int contadoresCount = 0;
		RemoteViews remoteViews = this.initializeLayout(context,
				appWidgetManager, appWidgetId);

		LineaWidget imageAliasToSelect = ManagerWidgetConsumo.getImageAliasToSelect(context);
		// A non-empty alias is shown in place of the number.
		if(imageAliasToSelect!=null && imageAliasToSelect.getAlias()!=null && !"".equals(imageAliasToSelect.getAlias())){
			remoteViews.setTextViewText(R.id.tvTelephoneNumber, imageAliasToSelect.getAlias());
		}else if(lineSelected!=null){
			// Groups the number as 3-3-3, so "123456789" becomes "123 456 789"; the number needs
			// at least nine characters.
			lineSelected = lineSelected.substring(0, 3) + " " + lineSelected.substring(3, 6) + " " + lineSelected.substring(6, 9);
			remoteViews.setTextViewText(R.id.tvTelephoneNumber, lineSelected);
		}

		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		Date date = new Date();
		// Saving the draw time here is what starts the gate in permiteActualizacion, so only a
		// completed draw delays the next update.
		WidgetConsumo.ultimaActualizacion = date;
		remoteViews.setTextViewText(
				R.id.tvAcutalizacion,
				context.getString(R.string.txt_Actualizacion)
						+ dateFormat.format(date));
		remoteViews.setViewVisibility(R.id.tvAcutalizacion, View.VISIBLE);


		// A finite minutes bucket shows its rounded use, maximum text and progress bar; an
		// unlimited one with a positive maximum only shows the unlimited rows.
		if (bucketMinutes != null && bucketMinutes.getMax() > 0
				&& !bucketMinutes.getInfinito("voz")) {
			remoteViews.setTextViewText(R.id.tvLabelLlamadas1,
					Integer.toString((int) Math.round(bucketMinutes.getUse())));
			remoteViews.setTextViewText(R.id.tvMaxLlamadas,
					bucketMinutes.getTxtMax());
			remoteViews.setProgressBar(R.id.progressBarLlamadas, 100,
					bucketMinutes.getProgres(), false);

			remoteViews.setViewVisibility(R.id.rlLlamadas, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.rlLlamadasTxt, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.rlLlamadasIlimitadas, View.GONE);
			remoteViews.setViewVisibility(R.id.rlIlimitadasTxt, View.GONE);
			contadoresCount++;
		} else if (bucketMinutes.getMax() > 0) {
			remoteViews.setViewVisibility(R.id.rlLlamadas, View.GONE);
			remoteViews.setViewVisibility(R.id.rlLlamadasTxt, View.GONE);
			remoteViews.setViewVisibility(R.id.rlLlamadasIlimitadas,
					View.VISIBLE);
			remoteViews.setViewVisibility(R.id.rlIlimitadasTxt, View.VISIBLE);
			contadoresCount++;
		}

		if (bucketMB != null && bucketMB.getMax() > 0) {

				// MB usage is rounded to a whole number and other units show two decimals, so
				// 1.234 GB shows as 1.23 (the separator follows the default locale).
				if (bucketMB.getUnit().equals("MB")) {
					remoteViews.setTextViewText(
							R.id.tvLabelDatos1,
							Integer.toString((int) Math.round(bucketMB
									.getUse())));

				} else {
					remoteViews.setTextViewText(R.id.tvLabelDatos1,
							String.format("%.2f", bucketMB.getUse()));
				}

				// An unlimited data bucket shows the unlimited-GB text in place of the maximum.
				if(!bucketMB.getInfinito("datos")){
					remoteViews.setTextViewText(R.id.tvMaxDatos,
							bucketMB.getTxtMax());
				}else{
					remoteViews.setTextViewText(R.id.tvMaxDatos, context
							.getString(R.string.txt_GB_ilimitados));
				}

			remoteViews.setTextViewText(R.id.tvLabelDatos2, bucketMB.getUnit());
			// Progress is raised to at least 1 so a barely used bucket still shows a visible bar.
			remoteViews.setProgressBar(R.id.progressBarDatos, 100,
					bucketMB.getProgres() < 1 ? 1 : bucketMB.getProgres(),
					false);
			remoteViews.setViewVisibility(R.id.rlDatos, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.rlDatosTxt, View.VISIBLE);
			contadoresCount++;
		}

		// Balance is shown only when it is positive and setContadores loaded it.
		if (bucketSaldo != null && bucketSaldo.getRemaining() > 0) {
			remoteViews.setTextViewText(R.id.tvLabeSaldo,
					String.format("%.2f", bucketSaldo.getRemaining()));

			remoteViews.setViewVisibility(R.id.rlSaldo, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.rlSaldoTxt, View.VISIBLE);
			contadoresCount++;
		}

		// With no counters drawn, the empty message is shown and the time stamp hidden again.
		if (contadoresCount == 0) {
			remoteViews.setTextViewText(R.id.tvLabelSinContador, "No hay contadores para mostrar");
			remoteViews.setViewVisibility(R.id.rlSinContadores, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.tvAcutalizacion, View.GONE);
		} else {

			if (imageAliasToSelect != null
					&& imageAliasToSelect.getImageUri() != null
					&& !"".equals(imageAliasToSelect.getImageUri())) {

				try {
					Uri imageUri;
					if (imageAliasToSelect.getImageUri().indexOf(
							"content://") >= 0) {
						imageUri = Uri.parse(imageAliasToSelect
								.getImageUri());
					} else {
						imageUri = Uri.fromFile(new File(imageAliasToSelect.getImageUri()));
					}
					Drawable d = Drawable.createFromStream(context
							.getContentResolver()
							.openInputStream(imageUri), imageUri.toString());
					Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
					Bitmap circualCrop = getCroppedBitmap(bitmap);
					remoteViews.setImageViewBitmap(R.id.iDefault, circualCrop);
				} catch (Exception e) {
					e.printStackTrace();
					Bitmap bitmap = ((BitmapDrawable) ContextCompat
							.getDrawable(context, R.drawable.default_client))
							.getBitmap();
					Bitmap circualCrop = getCroppedBitmap(bitmap);
					remoteViews.setImageViewBitmap(R.id.iDefault, circualCrop);
				}

			} else {
				Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(
						context, R.drawable.default_client)).getBitmap();
				Bitmap circualCrop = getCroppedBitmap(bitmap);
				remoteViews.setImageViewBitmap(R.id.iDefault, circualCrop);
			}

			remoteViews.setViewVisibility(R.id.llContadores, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.llContadoresTxt, View.VISIBLE);
		}
		remoteViews.setViewVisibility(R.id.llSpinner, View.GONE);

		// Saved for mostrarCacheContadores, which replays it when updates arrive inside the time
		// gate.
		WidgetConsumo.viewCache = remoteViews;
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}

	/**
	 * Draws an opaque circle centred on the image with a radius of half its width, then draws the
	 * image with SRC_IN so only pixels inside the circle are kept and the rest stay transparent.
	 */
	private Bitmap getCroppedBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(0xff424242);

		canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
				bitmap.getWidth() / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	private boolean comprobarRealizarLlamadaToggles() {
		// True when the access counter is a multiple of the constant or the last query is old
		// enough; the hours are integer division of milliseconds, so 1 h 59 min counts as 1 hour.
		return WidgetConsumo.contadorAccesosToggles % APIConstants.NUM_ACCESOS_ACTUALIZAR_TOGGLES == 0
				|| (WidgetConsumo.ultimoAccesoToggles != null
					&& ((new Date().getTime() - WidgetConsumo.ultimoAccesoToggles
					.getTime()) / (1000 * 3600 )) >= APIConstants.NUM_HORAS_ACTUALIZAR_TOGGLES);
	}

	private boolean permiteActualizacion(){
		// Elapsed milliseconds are divided by 1000 and truncated to whole seconds before
		// comparison, so 59.9 s counts as 59.
		return WidgetConsumo.ultimaActualizacion == null
				|| ((new Date().getTime() - WidgetConsumo.ultimaActualizacion
						.getTime()) / (1000 )) >= APIConstants.NUM_SEGUNDOS_PERMITE_ACTUALIZACION;
	}

	private void registrarEventoFirebase(Context context, String lineSelected, String action) {
		// Evento GAC con datos de usuario
		if (this.mFirebaseAnalytics == null) {
            this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
		// Username order: cached name, then the active session's name (which is then cached), else
		// "Anonymous".
		String username = "Anonymous";
		if (WidgetConsumo.usernameCache != null && !"".equals(WidgetConsumo.usernameCache)) {
            username = WidgetConsumo.usernameCache;
        } else {
            Session session = ManagerSession.getInstance(context)
                    .getActiveSession(context);
            if (session != null) {
                username = session.getUsername();
                WidgetConsumo.usernameCache = username;
            }
        }
		Bundle params = new Bundle();
		// Username and line both pass through HelperSecurity.encryptString before being logged as
		// a SELECT_CONTENT event.
		params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-" + HelperSecurity.encryptString(username));
		params.putString(FirebaseAnalytics.Param.ITEM_NAME,
				HelperSecurity.encryptString(lineSelected) );
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, action);
		this.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
	}

	private boolean conexionInternet(Context context) {
		ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as connected.
		boolean isConnected = activeNetwork != null &&
				activeNetwork.isConnectedOrConnecting();
		return isConnected;
	}

	/**
	 * Hides the counters and time stamp on the cached view, pushes it, then shows them again 50 ms
	 * later, so the widget blinks as a sign the tap was received without a new request; the toast
	 * appears even when nothing is cached.
	 */
	private void mostrarCacheContadores(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds){
		if(WidgetConsumo.viewCache!=null){
			WidgetConsumo.viewCache.setViewVisibility(R.id.llContadores, View.GONE);
			WidgetConsumo.viewCache.setViewVisibility(R.id.tvAcutalizacion, View.GONE);

			appWidgetManager.updateAppWidget(appWidgetIds, WidgetConsumo.viewCache);

			Runnable runnable = new Runnable() {
				public void run() {
					WidgetConsumo.viewCache.setViewVisibility(R.id.llContadores, View.VISIBLE);
					WidgetConsumo.viewCache.setViewVisibility(R.id.tvAcutalizacion, View.VISIBLE);

					appWidgetManager.updateAppWidget(appWidgetIds, WidgetConsumo.viewCache);
				}
			};
			// A Handler built this way posts to the current thread's looper, which here is the
			// broadcast thread that called onUpdate.
			Handler handler = new Handler();
			handler.postDelayed(runnable, 50);
		}
		Toast.makeText(context, R.string.txt_informacion_actualizada, Toast.LENGTH_SHORT).show();
	}
}
