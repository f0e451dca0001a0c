/*
 * Shows toasts, mapping the LENGTH enum onto Toast durations, where SHORT selects
 * Toast.LENGTH_SHORT and any other value selects LENGTH_LONG.
 */
package com.orange.helpers;

import android.content.Context;
import android.widget.Toast;

public class MessagingHelper {
	public enum LENGTH {
		LONG, SHORT;

		public int toInteger() {
			int result = Toast.LENGTH_LONG;
			switch (this) {
			case SHORT:
				result = Toast.LENGTH_SHORT;
				break;
			default:
				;
			}
			return result;
		}
	}

	public static void showToast(String message, Context cntx, LENGTH length) {
		Toast.makeText(cntx, message, length.toInteger()).show();
	}

}
