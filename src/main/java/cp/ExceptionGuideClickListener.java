/*
 * Exception guide page: opens the mode guide so that another mode can be chosen.
 */
package cp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gartaro.nighttoolt.App;
import com.gartaro.nighttoolt.activity.GuideActivity;

public class ExceptionGuideClickListener implements View.OnClickListener {

	private final Activity activity;

	public ExceptionGuideClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, GuideActivity.class);
		intent.putExtra(App.COMPAT_ACTION_KEY, App.ACTION_MODE_GUIDE);
		activity.startActivity(intent);
		activity.finish();
	}
}
