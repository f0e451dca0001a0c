/*
 * Login screen that runs as a child inside AuthGroupActivity. On creation it fills the phone field
 * from saved preferences, or from the SIM line number, and the password from the encrypted
 * preference editor, then logs a screen view to Webtrends. Submitting strips country-code prefixes
 * from the phone number. It saves or clears both fields according to the checkbox and asks the
 * group to host WebActivity with the credentials, the target URI and the login URL. The static
 * Self lets clearEditTexts act on the current screen from static code.
 */
package com.orange.miorange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.orange.helpers.CommonTasksHelper;
import com.orange.secure.SecurePreferencesEditor;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

public class AuthActivity extends Activity implements View.OnClickListener {
	private final String TAG = SplashScreen.TAG;

	public static final String PREFS_NAME = "LastPhonePass";
	public static final String SAVE_PASS_KEY = "save_pass";
	public static final String PASS_KEY = "password";
	public static final String PHONE_KEY = "phone_number";
	/**
	 * Read by AuthGroupActivity.reset to choose between popping back to login and resetting
	 * WebActivity; nothing here assigns it.
	 */
	public static boolean hasLogged = false;
	/**
	 * Set to the most recently created instance in onCreate, for use by the static clearEditTexts.
	 */
	private static Activity Self;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);
		Self = this;
		MainActivity.setIconMenuColor(this);
		configureLoginScreen();

		try {
			WebtrendsDataCollector.getInstance().onScreenView(
					"MiOrange/Mi cuenta", "Mi cuenta : Login", "", null, null);
		} catch (IllegalWebtrendsParameterValueException e) {
			WebtrendsDataCollector.getInstance().getLog().d(e.getMessage());
		}
	}
	
	/**
	 * Back is always consumed here. When hosted in the group, it is forwarded so the group decides
	 * whether to pop a screen or show its exit dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	    	// Propagate event to main group screen
	    	if (getParent() instanceof AuthGroupActivity) {
	    		((AuthGroupActivity)getParent()).onKeyDown(keyCode, event);
	    	}
	        return true;
	    default:
	        return super.onKeyDown(keyCode, event);
	    }
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyBoard();
	}

	private String getPhoneNumber() {
		TelephonyManager tMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getLine1Number may return null; clearCountryCode passes null through, and it ends up in
		// the phone field.
		String phone = tMgr.getLine1Number();
		phone = clearCountryCode(phone);
		return phone;
	}

	/**
	 * Strips at most one prefix, testing in order: international code plus country code, "+" plus
	 * country code, the bare country code, then the combined code without its first character. The
	 * longer forms come first so a shorter match cannot leave part of a longer prefix behind. A
	 * null input returns null without trimming.
	 */
	private String clearCountryCode(String phone) {
		if (phone == null) {
			phone = null;
		} else {
			String intCode = getString(R.string.phone_int_code);
			Character plus = getString(R.string.phone_plus).charAt(0);
			String spCode = getString(R.string.phone_sp_code);
			String code = intCode + spCode;
			String codePlus = plus + spCode;

			if (phone.startsWith(code)) {
				// startsWith guarantees indexOf returns 0 here, so index is just the prefix
				// length. The same holds in the branches below.
				int index = phone.indexOf(code) + code.length();
				phone = phone.substring(index);
			} else if (phone.startsWith(codePlus)) {
				int index = phone.indexOf(codePlus) + codePlus.length();
				phone = phone.substring(index);
			} else if (phone.startsWith(spCode)) {
				int index = phone.indexOf(spCode) + spCode.length();
				phone = phone.substring(index);
			} else if (phone.startsWith(code.substring(1))) {
				int index = phone.indexOf(code.substring(1))
						+ code.substring(1).length();
				phone = phone.substring(index);
			}

			phone = phone.trim();
		}

		return phone;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen wipes both fields unless "save password" is checked.
		clearEditTexts();
	}

	/**
	 * Does nothing if no AuthActivity has been created yet.
	 */
	public static void clearEditTexts() {
		if (Self != null) {
			EditText etPhone = (EditText) Self.findViewById(R.id.editText1);
			EditText etPass = (EditText) Self.findViewById(R.id.editText2);
			CheckBox cb = (CheckBox) Self.findViewById(R.id.checkBoxSavePass);
			boolean savePass = cb.isChecked();
			if (!savePass) {
				etPhone.setText(null);
				etPass.setText(null);
			}
		}
	}

	public void hideKeyBoard() {
		EditText et = (EditText) findViewById(R.id.editText1);
		// Closes the keyboard from whichever field has focus. If the phone field lacks focus, the
		// password field's window token is used.
		if (!et.hasFocus())
			et = (EditText) findViewById(R.id.editText2);
		hideKeyBoard(et);
	}

	private void hideKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	private void changeToWebView() {
		EditText etPhone = (EditText) findViewById(R.id.editText1);
		String phone = etPhone.getText().toString();
		phone = clearCountryCode(phone);

		EditText etPass = (EditText) findViewById(R.id.editText2);
		String passw = etPass.getText().toString();
		// Saving happens before navigation, so the checkbox state at each submit is what the next
		// visit shows.
		hideKeyBoard(etPass);

		CheckBox cb = (CheckBox) findViewById(R.id.checkBoxSavePass);
		boolean savePass = cb.isChecked();
		savePhonePass(phone, passw, savePass);

		Intent intent = null;
		if (getParent() instanceof AuthGroupActivity) {
			// KEY_GOTO passes on this activity's own data URI, which AuthGroupActivity copied from
			// its launch intent. KEY_POSTDATA tells WebActivity to post the credentials to
			// url_login.
			intent = new Intent(getParent(), WebActivity.class)
					.putExtra(getString(R.string.KEY_PHONE), phone)
					.putExtra(getString(R.string.KEY_PASSW), passw)
					.putExtra(getString(R.string.KEY_GOTO),
							getIntent().getDataString())
					.putExtra(getString(R.string.KEY_POSTDATA), true)
					.setData(Uri.parse(getString(R.string.url_login)));
		}
		((AuthGroupActivity) getParent()).startChildActivity(
				getString(R.string.CHILDACTIVITY_NAME_WEBVIEW), intent);
	}

	private String formatPhone(String phone) {
		String hint = getString(R.string.phone_hint);

		if (phone.startsWith(hint)) {
			int index = phone.indexOf(hint) + hint.length();
			phone = phone.substring(index);
		}

		return phone.trim();
	}

	/**
	 * With the box unchecked, both values are written as null, which overwrites anything saved
	 * earlier. The password goes through SecurePreferencesEditor with the ENCRIPTION_KEY resource,
	 * while the phone and the flag go through the plain editor.
	 */
	private void savePhonePass(String phone, String passw, boolean savePass) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		SecurePreferencesEditor passeditor = new SecurePreferencesEditor(this,
				settings, getString(R.string.ENCRIPTION_KEY), true);
		editor.putBoolean(SAVE_PASS_KEY, savePass);

		passw = !savePass ? null : passw;
		passeditor.put(PASS_KEY, passw);
		phone = !savePass ? null : phone;
		editor.putString(PHONE_KEY, phone);

		editor.commit();
	}

	private void configureLoginScreen() {
		EditText etPhone = (EditText) findViewById(R.id.editText1);
		CheckBox cb = (CheckBox) findViewById(R.id.checkBoxSavePass);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SecurePreferencesEditor passeditor = new SecurePreferencesEditor(this,
				settings, getString(R.string.ENCRIPTION_KEY), true);
		// Defaults to unchecked when nothing was ever saved.
		boolean savePass = settings.getBoolean(SAVE_PASS_KEY, false);
		cb.setChecked(savePass);
		cb.setOnClickListener(this);

		String mPhoneNumber = settings.getString(PHONE_KEY, "");
		// A missing or empty saved number falls back to the device line number, which may itself
		// be null.
		if (mPhoneNumber == null || mPhoneNumber.equals(""))
			mPhoneNumber = getPhoneNumber();
		etPhone.setText(mPhoneNumber);

		EditText etPass = (EditText) findViewById(R.id.editText2);
		etPass.setText(passeditor.getString(PASS_KEY));
		etPass.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter in the password field submits directly, without the mobile-number check
				// that button2 applies.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					changeToWebView();
					return true;
				}
				return false;
			}
		});

		Button button2 = (Button) findViewById(R.id.button2);
		if (button2 != null)
			button2.setOnClickListener(this);

		Button button1 = (Button) findViewById(R.id.button1);
		if (button1 != null)
			button1.setOnClickListener(this);
	}

	/**
	 * Valid only for exactly 9 characters starting with 6 or 7. For example, "612345678" passes,
	 * "61234567" fails on length, and "" leaves c null and fails.
	 */
	private boolean is_valid_mobile_number(String numero) {
		Character c = null;
		boolean valid = false;

		if (numero.length() > 0)
			c = numero.charAt(0);

		if (c != null && (c.equals('6') || c.equals('7')) && numero.length()==9)
			valid = true;

		return valid;
	}

	private boolean is_valid_mobile_number(Character c) {
		return (c.equals('6') || c.equals('7'));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// When another activity is on top, the dialog is built by it, cast as MainActivity;
		// otherwise the default handling applies.
		Activity top = CommonTasksHelper.getTopActivity(this);

		Dialog dialog;
		if (top != null && !top.equals(this)) {
			MainActivity ma = (MainActivity) CommonTasksHelper
					.getTopActivity(this);
			dialog = ma.onCreateDialog(id);
		} else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	public void onClick(View v) {
		EditText etPhone = (EditText) findViewById(R.id.editText1);

		switch (v.getId()) {
		case R.id.button1:
			// Sleeps 100 ms on a worker thread, then posts back to the UI thread to open the
			// password-hint splash. Because this activity is a child, startActivity goes to
			// AuthGroupActivity.startActivityFromChild, which stacks the splash inside the group.
			new Thread(new Runnable() {
				// Created while this Runnable is constructed in onClick, on the UI thread, so the
				// posted code runs on the UI thread.
				Handler h = new Handler();

				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						Log.e(TAG, "LoginActivity.java, configureLoginButton InterruptedException "  + e.getMessage(), e);
					}
					h.post(new Runnable() {
						public void run() {
							// Start child activity of AuthGroupActivity
        	    			if (getParent() instanceof AuthGroupActivity) {
        	    				startActivity(new Intent(AuthActivity.this, SplashActivity.class)
        						.putExtra(getString(R.string.CHILDACTIVITY_SPLAH_EXTRA_KEY), R.layout.password_hint_screen));
        	    			}
						}
					});
				}
			}).start();
			break;

		case R.id.checkBoxSavePass:
			hideKeyBoard(v);
			break;

		case R.id.button2:
			String phone = clearCountryCode(etPhone.getText().toString());
			if (is_valid_mobile_number(phone)) {
				changeToWebView();
			} else {
				// Dialog 1007 is built by MainActivity through the onCreateDialog delegation
				// above.
				showDialog(1007);
			}
			break;

		default:
			break;
		}
	}
}
