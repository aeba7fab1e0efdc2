/*
 * The app's SharedPreferences, opened through App.getInstance() on each call, so every caller
 * reads and writes the same file.
 */
package cp;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartaro.nighttoolt.App;

public class PrefsHelper {

	private static final PrefsHelper INSTANCE = new PrefsHelper();

	public static PrefsHelper getInstance() {
		return INSTANCE;
	}

	private SharedPreferences prefs() {
		return App.getInstance().getSharedPreferences(App.TAG, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}
}
