/*
 * Owns the two overlay windows: a full-screen dim view that lets touches through, and the
 * SettingView panel above it. The dim view is tinted by the color mode (0 black, 1 warm brown)
 * at the alpha that the panel's seek bar gives.
 */
package cp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.gartaro.nighttoolt.App;
import com.gartaro.nighttoolt.view.SettingView;

public class FloatWindowHelper {

	/**
	 * Indexed by colorMode, so the mode must be 0 or 1; only the RGB of each entry is used, since
	 * applyColor takes the alpha from the alpha field.
	 */
	private static final int[] TINTS = { Color.rgb(0, 0, 0), Color.rgb(80, 45, 0) };

	private static WindowManager windowManager;
	private static View dimView;
	private static SettingView settingView;
	/**
	 * True from the first addView in showWindow until hideWindow removes both views; isReady
	 * reports it.
	 */
	private static boolean shown;
	private static int alpha = 255;
	private static int colorMode;

	/**
	 * The new type only takes effect when the windows are added, so a shown overlay is removed and
	 * added again with the same panel.
	 */
	public static void setWindowType(int type) {
		PrefsHelper.getInstance().putInt(App.FLOAT_WINDOW_TYPE_KEY, type);
		if (shown) {
			hideWindow();
			showWindow(type);
		}
	}

	/**
	 * Below API 23 this never throws; the type only goes into the message.
	 */
	public static void checkWindow(int type) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& !Settings.canDrawOverlays(App.getInstance())) {
			throw new SecurityException("overlay of type " + type + " not permitted");
		}
	}

	public static void showWindow(int type) {
		// Already added: the panel is only laid out again and made visible, for example after the
		// back key set it to GONE.
		if (shown) {
			settingView.relayout();
			settingView.setVisibility(View.VISIBLE);
			return;
		}
		Context context = App.getInstance();
		if (windowManager == null) {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		dimView = new View(context);
		// Not touchable and not focusable, so touches and keys pass to the apps below.
		windowManager.addView(dimView, params(type, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
		shown = true;
		if (settingView == null) {
			// A new panel pushes its stored progress and color mode back here.
			alpha = 255;
			settingView = new SettingView(context);
		}
		settingView.setVisibility(View.VISIBLE);
		// Flags 0 let the panel take touches and focus, which the back key handling needs.
		windowManager.addView(settingView, params(type, 0));
		applyColor();
	}

	private static WindowManager.LayoutParams params(int type, int flags) {
		return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, type,
				flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
	}

	public static boolean isReady() {
		return shown;
	}

	public static void setAlpha(int value) {
		alpha = value;
		applyColor();
	}

	public static void setColorMode(int mode) {
		colorMode = mode;
		applyColor();
	}

	/**
	 * With alpha 155 and mode 1 the dim view becomes argb(155, 80, 45, 0).
	 */
	private static void applyColor() {
		if (dimView != null) {
			int tint = TINTS[colorMode];
			dimView.setBackgroundColor(Color.argb(alpha, Color.red(tint), Color.green(tint),
					Color.blue(tint)));
		}
	}

	public static void hideWindow() {
		if (shown) {
			windowManager.removeView(dimView);
			windowManager.removeView(settingView);
			shown = false;
		}
	}

	/**
	 * Only drops references without removing views or touching shown; the next show fetches the
	 * WindowManager and builds a new panel.
	 */
	public static void releaseWindow() {
		dimView = null;
		settingView = null;
		windowManager = null;
	}
}
