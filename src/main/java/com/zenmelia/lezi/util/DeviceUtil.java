/*
 * Thin wrappers over Android system services that read the device id, read the OS release string
 * and hide the soft keyboard.
 */
package com.zenmelia.lezi.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class DeviceUtil {

	public static String getIMEI(Context context) {
		if (context == null)
			return "";
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null context gives "" instead of this lookup, and reading the device id needs the
		// phone-state permission.
		return tm.getDeviceId();
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	public static void hideKeyboard(Context context, EditText view) {
		// A null view makes this do nothing, but the context must be non-null.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
