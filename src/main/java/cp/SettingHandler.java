/*
 * Shows (message 0) or hides (message 1) the mode name of a SettingView, on the main thread.
 */
package cp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.gartaro.nighttoolt.view.SettingView;

public class SettingHandler extends Handler {

	private final SettingView settingView;

	public SettingHandler(SettingView settingView) {
		super(Looper.getMainLooper());
		this.settingView = settingView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			settingView.modeText.setVisibility(View.VISIBLE);
			break;
		case 1:
			settingView.modeText.setVisibility(View.GONE);
			break;
		}
	}
}
