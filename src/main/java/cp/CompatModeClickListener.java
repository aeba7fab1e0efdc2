/*
 * Mode guide button for compatibility mode (TYPE_TOAST windows).
 */
package cp;

import android.app.Activity;

public class CompatModeClickListener extends CommonModeClickListener {

	public CompatModeClickListener(Activity activity) {
		super(activity, "compat");
	}
}
