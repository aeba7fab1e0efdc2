/*
 * EMUI helper page: shows the overlay, which the service leaves to this page on EMUI, and opens
 * EMUI's permission manager.
 */
package cp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.gartaro.nighttoolt.App;

public class EmuiHelperClickListener implements View.OnClickListener {

	private final Activity activity;

	public EmuiHelperClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FloatWindowHelper.showWindow(PrefsHelper.getInstance().getInt(App.FLOAT_WINDOW_TYPE_KEY,
				App.getDefaultWindowType()));
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.huawei.systemmanager",
				"com.huawei.permissionmanager.ui.MainActivity"));
		ExceptionHelperClickListener.open(activity, intent);
		activity.finish();
	}
}
