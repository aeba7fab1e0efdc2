/*
 * MIUI helper page: records that the page was shown, shows the overlay, and opens MIUI's
 * floating-window permission page for this app.
 */
package cp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gartaro.nighttoolt.App;

public class MiuiHelperClickListener implements View.OnClickListener {

	private final Activity activity;

	public MiuiHelperClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PrefsHelper.getInstance().putBoolean(MiuiChecker.MIUI_GUIDE_SHOWED_KEY, true);
		FloatWindowHelper.showWindow(PrefsHelper.getInstance().getInt(App.FLOAT_WINDOW_TYPE_KEY,
				App.getDefaultWindowType()));
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.putExtra("extra_pkgname", activity.getPackageName());
		ExceptionHelperClickListener.open(activity, intent);
		activity.finish();
	}
}
