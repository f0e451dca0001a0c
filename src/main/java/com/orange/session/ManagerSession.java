/*
 * Keeps a single active login session on the device. The session's fields go into Qlassified
 * storage, which is backed by SharedPreferences named after the app, while a separate marker key
 * in the default SharedPreferences records that a session is active. The instance must be obtained
 * through getInstance before the other methods are used, since its constructor starts and
 * configures the static Qlassified service they call. saveActiveSession writes every field and
 * then the marker, getActiveSession rebuilds a Session only when the marker exists, and
 * removeActiveSession blanks the fields and deletes the marker.
 */
package com.orange.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.orange.app.util.security.HelperSecurity;
import com.orange.miorange.R;
import com.orange.session.model.Session;
import com.q42.qlassified.Qlassified;
import com.q42.qlassified.Storage.QlassifiedSharedPreferencesService;

public class ManagerSession {
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static ManagerSession instancia = null;

	/**
	 * Name of the marker key in the default SharedPreferences; only its presence is checked when
	 * reading a session back.
	 */
	private static final String SDKORANGE_STORAGE_KEY_ACTIVE_SESSION = "SDKOrangeUserIDactiveSession";

	/**
	 * The context matters only on the first call, when it starts the storage service; later calls
	 * ignore it.
	 */
	public static ManagerSession getInstance(Context context) {
		if (instancia == null) {
			instancia = new ManagerSession(context);
			Log.d("ManagerSession", "Creando instancia ManagerSession");
		}
		return instancia;
	}

	/**
	 * Points Qlassified at a SharedPreferences file named by the app_name_real string resource, so
	 * all put and get calls below read and write there.
	 */
	private ManagerSession(Context context) {
		Qlassified.Service.start(context);
		Qlassified.Service
				.setStorageService(new QlassifiedSharedPreferencesService(
						context, context.getString(R.string.app_name_real)));
	}

	/**
	 * Returns null when the marker is absent or the stored username is empty.
	 */
	public Session getActiveSession(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Session session = null;
		// A missing marker also blanks any stored fields, so values left over without a marker are
		// wiped and null is returned.
		if (prefs.getString(SDKORANGE_STORAGE_KEY_ACTIVE_SESSION, null) == null) {
			removeActiveSession(context);
		} else if (!TextUtils.isEmpty(Qlassified.Service.getString("username"))) {
			session = new Session();
			session.setPassword(Qlassified.Service.getString("password"));
			session.setUsername(Qlassified.Service.getString("username"));
			session.type = Qlassified.Service.getString("type");
			session.setCustom(Qlassified.Service.getBoolean("custom"));
			session.setRemember(Qlassified.Service.getBoolean("remember"));
			session.setMSISDN(Qlassified.Service.getString("MSISDN"));
			session.setCif(Qlassified.Service.getString("cif"));
			session.setImageURI(Qlassified.Service.getString("imageURI"));
			session.setAutologin(Qlassified.Service.getBoolean("autologin"));
			session.setLastLine(Qlassified.Service.getString("lastLine"));
			session.setName(Qlassified.Service.getString("name"));
			// Key names here must match those in saveActiveSession and removeActiveSession, or a
			// field written on save will not come back on load.
			session.setCookie(Qlassified.Service.getString("cookie"));
			
			session.setHuellaSolicitada(Qlassified.Service
					.getBoolean("huellaSolicitada"));
			session.setImplicitLogin(Qlassified.Service
					.getBoolean("implicitLogin"));
			session.setLogadoHuella(Qlassified.Service
					.getBoolean("logadoHuella"));
			session.setLoginMethod(Qlassified.Service.getString("loginMethod"));
			session.setApp(Qlassified.Service.getString("app"));
			session.setSalvadoNativo(Qlassified.Service.getBoolean("salvadoNativo"));
			
		}
		return session;
	}

	/**
	 * A null session writes nothing and leaves any existing session as it is.
	 */
	public void saveActiveSession(Context context, Session session) {
		if (session != null) {
			Qlassified.Service.put("password", session.getPassword());
			Qlassified.Service.put("username", session.getUsername());
			Qlassified.Service.put("type", session.type);
			Qlassified.Service.put("custom", session.getCustom());
			Qlassified.Service.put("remember", session.getRemember());
			Qlassified.Service.put("MSISDN", session.getMSISDN());
			Qlassified.Service.put("cif", session.getCif());
			Qlassified.Service.put("imageURI", session.getImageURI());
			Qlassified.Service.put("autologin", session.getAutologin());
			Qlassified.Service.put("lastLine", session.getLastLine());
			Qlassified.Service.put("name", session.getName());
			Qlassified.Service.put("cookie", session.getCookie());
			Qlassified.Service.put("huellaSolicitada",
					session.getHuellaSolicitada());
			Qlassified.Service.put("implicitLogin",
					session.getImplicitLogin());
			Qlassified.Service.put("logadoHuella",
					session.getLogadoHuella());
			Qlassified.Service.put("loginMethod",
					session.getLoginMethod());
			Qlassified.Service.put("app", session.getApp());
			Qlassified.Service.put("salvadoNativo", session.getSalvadoNativo());
			
			
			
			// The marker is written after the fields, so its presence means the fields were
			// already put. commit() writes synchronously before the method returns.
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			// The Base64 username serves only as a non-null value; getActiveSession checks only
			// that the key exists.
			editor.putString(SDKORANGE_STORAGE_KEY_ACTIVE_SESSION,
					HelperSecurity.encodeBase64(session.getUsername()));
			editor.commit();
		}
	}

	/**
	 * Blanks every stored field instead of deleting it, then removes the marker, after which
	 * getActiveSession returns null.
	 */
	public void removeActiveSession(Context context) {

		// Password, username and type get an empty string; the remaining keys get a single space.
		Qlassified.Service.put("password", "");
		Qlassified.Service.put("username", "");
		Qlassified.Service.put("type", "");
		Qlassified.Service.put("custom", " ");
		Qlassified.Service.put("remember", " ");
		Qlassified.Service.put("MSISDN", " ");
		Qlassified.Service.put("cif", " ");
		Qlassified.Service.put("imageURI", " ");
		Qlassified.Service.put("autologin", " ");
		Qlassified.Service.put("lastLine", " ");
		Qlassified.Service.put("name", " ");
		Qlassified.Service.put("cookie", " ");
		Qlassified.Service.put("huellaSolicitada", " ");
		Qlassified.Service.put("implicitLogin", " ");
		Qlassified.Service.put("logadoHuella", " ");
		Qlassified.Service.put("loginMethod", " ");
		Qlassified.Service.put("app", " ");
		Qlassified.Service.put("salvadoNativo", " ");
		
		
		// The marker is removed last with a synchronous commit.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(SDKORANGE_STORAGE_KEY_ACTIVE_SESSION);
		editor.commit();
	}
}
