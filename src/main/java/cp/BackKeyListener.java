/*
 * Hides the settings panel when the back key is released; the back key is consumed.
 */
package cp;

import android.view.KeyEvent;
import android.view.View;

public class BackKeyListener implements View.OnKeyListener {

	private final View panel;

	public BackKeyListener(View panel) {
		this.panel = panel;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			panel.setVisibility(View.GONE);
		}
		return true;
	}
}
