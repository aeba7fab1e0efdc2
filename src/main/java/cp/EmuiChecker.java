/*
 * Tells EMUI apart by its system version property.
 */
package cp;

public class EmuiChecker {

	public static boolean isEmui() {
		return !MiuiChecker.getProperty("ro.build.version.emui").isEmpty();
	}
}
