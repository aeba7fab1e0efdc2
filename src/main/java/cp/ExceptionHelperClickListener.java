/*
 * Exception helper page: opens the system page where this app may be allowed to draw over other
 * apps (the app's details settings below API 23), then closes the page.
 */
package cp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

public class ExceptionHelperClickListener implements View.OnClickListener {

	private final Activity activity;

	public ExceptionHelperClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				? Settings.ACTION_MANAGE_OVERLAY_PERMISSION
				: Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
		open(activity, new Intent(action, Uri.parse("package:" + activity.getPackageName())));
		activity.finish();
	}

	/** Starts the page, or the app's details settings when no activity answers it. */
	static void open(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + activity.getPackageName())));
		}
	}
}
