/*
 * Mode guide button for general mode: marks the first guide as done and has TransitActivity
 * switch the overlay to the mode named by the extra, then closes the guide.
 */
package cp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gartaro.nighttoolt.App;
import com.gartaro.nighttoolt.activity.TransitActivity;

public class CommonModeClickListener implements View.OnClickListener {

	private final Activity activity;
	private final String modeExtra;

	public CommonModeClickListener(Activity activity) {
		this(activity, "common");
	}

	protected CommonModeClickListener(Activity activity, String modeExtra) {
		this.activity = activity;
		this.modeExtra = modeExtra;
	}

	@Override
	public void onClick(View v) {
		PrefsHelper.getInstance().putBoolean(App.FIRST_GUIDE_SHOWED_KEY, true);
		Intent intent = new Intent(activity, TransitActivity.class);
		intent.putExtra(modeExtra, true);
		activity.startActivity(intent);
		activity.finish();
	}
}
