/*
 * Tells MIUI apart by its system version property, and keeps the flag that the MIUI helper page
 * sets once it has been shown.
 */
package cp;

import com.gartaro.nighttoolt.App;

public class MiuiChecker {

	static final String MIUI_GUIDE_SHOWED_KEY = "miui_guide_showed";

	public static boolean isMiui() {
		return !getProperty("ro.miui.ui.version.name").isEmpty();
	}

	public static boolean hasShownMiuiGuide() {
		return PrefsHelper.getInstance().getBoolean(MIUI_GUIDE_SHOWED_KEY, false);
	}

	/** android.os.SystemProperties is hidden, so it is reached by reflection; "" when unset. */
	static String getProperty(String name) {
		try {
			Object value = Class.forName("android.os.SystemProperties")
					.getMethod("get", String.class).invoke(null, name);
			return value == null ? "" : (String) value;
		} catch (Exception e) {
			return "";
		}
	}
}
