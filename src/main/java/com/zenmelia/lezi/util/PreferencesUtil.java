/*
 * Keeps values in one private SharedPreferences file: booleans natively, any other non-null value
 * as Java-serialized bytes in Base64 text, and screen width, height and density as numbers.
 * setPreferences and getPreferences work as a pair: one serializes and encodes, the other decodes
 * and deserializes, giving null for a missing or unreadable entry. Every write uses commit, so it
 * has finished when the call returns.
 */
package com.zenmelia.lezi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zenmelia.lezi.finals.PreferenceFinals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 共享参数：布尔值、对象（如登录用户）和屏幕尺寸
 */
public class PreferencesUtil {

	/**
	 * Every method here opens this same file, so keys share one namespace; a boolean and an object
	 * must not use the same key.
	 */
	private static final String NAME = "lezi";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Stores a boolean or a serializable object under key; null removes the key.
	 */
	public static void setPreferences(Context context, String key, Object value) {
		SharedPreferences.Editor editor = get(context).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject((Serializable) value);
				out.close();
				// Base64 turns the serialized bytes into text, because SharedPreferences holds
				// strings, not byte arrays.
				editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// commit writes synchronously, so a getPreferences right after this call already sees the
		// new value or the removal.
		editor.commit();
	}

	/**
	 * The object stored under key, or null.
	 */
	public static Object getPreferences(Context context, String key) {
		// If the key holds a boolean, getString throws ClassCastException; read such keys with
		// getBooleanPreferences instead.
		String text = get(context).getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(text, Base64.DEFAULT)));
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			// Corrupt text, or a stored class that has since changed, returns the same null as a
			// missing key.
			e.printStackTrace();
			return null;
		}
	}

	public static boolean getBooleanPreferences(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	/**
	 * All three values go in one commit; the keys come from PreferenceFinals, and nothing in this
	 * class reads them back.
	 */
	public static void setTotalScreen(Context context, int width, int height, float density) {
		get(context).edit().putInt(PreferenceFinals.KEY_WIDTH, width)
				.putInt(PreferenceFinals.KEY_HEIGHT, height)
				.putFloat(PreferenceFinals.KEY_DEN, density).commit();
	}
}
