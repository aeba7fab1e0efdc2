/*
 * Robolectric tests follow the app from a launch through TransitActivity and FloatWindowService
 * into the overlay and the guide pages. Each test sets the overlay permission, preferences or
 * vendor properties, launches, and then builds by hand each activity or service the app asked to
 * start. Results are read from the shadow window manager's overlay views, the stored preferences,
 * the recorded started intents and the posted notification. The overlay lives in static state, so
 * the service is destroyed after each test to remove it.
 */
package com.gartaro.nighttoolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.denger.black.R;
import com.gartaro.nighttoolt.activity.GuideActivity;
import com.gartaro.nighttoolt.activity.TransitActivity;
import com.gartaro.nighttoolt.service.FloatWindowService;
import com.gartaro.nighttoolt.view.SettingView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cp.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class NightToolsTest {

	private ServiceController<FloatWindowService> service;

	@After
	public void stopService() {
		// The overlay lives in static fields, so each test ends by removing it.
		if (service != null) {
			service.destroy();
		}
	}

	private static Context app() {
		return App.getInstance();
	}

	/** Taps the launcher icon and runs the start command that TransitActivity sends. */
	private void launch(Intent transit) {
		Robolectric.buildActivity(TransitActivity.class, transit).create();
		Intent started = shadowOf(App.getInstance()).getNextStartedService();
		assertEquals(FloatWindowService.class.getName(), started.getComponent().getClassName());
		// Flags 0 and start id 1; the service handles the intent TransitActivity sent.
		service = Robolectric.buildService(FloatWindowService.class, started).create()
				.startCommand(0, 1);
	}

	private static Intent nextActivity() {
		return shadowOf(App.getInstance()).getNextStartedActivity();
	}

	private static Activity guide(Intent intent) {
		assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
	}

	/** The overlay windows, without the activities' own. */
	private static List<View> windows() {
		WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
		// Copied into a new ArrayList so removeIf leaves the shadow's own list as it is.
		List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
		// Types below FIRST_SYSTEM_WINDOW are application windows such as the activities' decor
		// views; both overlay windows use larger types.
		views.removeIf(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type
				< WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW);
		return views;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int prefInt(String key) {
		// -1 marks a key that was never written.
		return PrefsHelper.getInstance().getInt(key, -1);
	}

	private static void allowOverlays(boolean allowed) {
		// With the first guide marked as shown, a launch goes past the first-run guide.
		PrefsHelper.getInstance().putBoolean(App.FIRST_GUIDE_SHOWED_KEY, true);
		ShadowSettings.setCanDrawOverlays(allowed);
	}

	@Test
	public void firstRunGuideChoosesMode() {
		ShadowSettings.setCanDrawOverlays(true);
		launch(new Intent());
		// On a first run no window is added until a mode is chosen.
		assertTrue(windows().isEmpty());
		Activity first = guide(nextActivity());
		assertTrue(first.getIntent().getBooleanExtra(App.FIRST_GUIDE_ACTION_KEY, false));
		assertEquals("兼容模式", text(first.getWindow().getDecorView(), R.id.compat_mode));

		first.findViewById(R.id.compat_mode).performClick();
		assertTrue(first.isFinishing());
		// The compat button started TransitActivity with its extra; following it stores type 2005
		// and adds the dim view and the panel.
		launch(nextActivity());
		assertEquals(2005, prefInt(App.FLOAT_WINDOW_TYPE_KEY));
		assertEquals(2, windows().size());
		Notification n = shadowOf((NotificationManager) app().getSystemService(
				Context.NOTIFICATION_SERVICE)).getNotification(9529);
		// The notification's RemoteViews are inflated to read the current mode label.
		assertEquals("兼容模式", text(n.contentView.apply(app(), null), R.id.current_mode));

		// The guide opened again from the notification marks the current mode, and general mode
		// moves the running overlay to its window type.
		Intent again = new Intent(app(), GuideActivity.class).putExtra(App.COMPAT_ACTION_KEY,
				App.ACTION_MODE_GUIDE);
		Activity modes = guide(again);
		assertEquals("兼容模式(当前)", text(modes.getWindow().getDecorView(), R.id.compat_mode));
		modes.findViewById(R.id.common_mode).performClick();
		// Only the activity is built and no start command runs, yet the window type changes with
		// it.
		Robolectric.buildActivity(TransitActivity.class, nextActivity()).create();
		assertEquals(2010, prefInt(App.FLOAT_WINDOW_TYPE_KEY));
		// The dim view is added before the panel, so it is the first overlay window.
		assertEquals(2010, ((WindowManager.LayoutParams) windows().get(0).getLayoutParams()).type);
		assertEquals("通用模式(当前)", text(guide(again).getWindow().getDecorView(), R.id.common_mode));
	}

	@Test
	public void panelDimsAndHides() {
		allowOverlays(true);
		// Stored before launch so the new panel pushes it back: progress 100 is expected to give
		// alpha 155.
		PrefsHelper.getInstance().putInt(App.PROGRESS_KEY, 100);
		launch(new Intent());
		List<View> views = windows();
		assertEquals(2, views.size());
		View dim = views.get(0);
		SettingView panel = (SettingView) views.get(1);
		assertEquals(155, Color.alpha(((ColorDrawable) dim.getBackground()).getColor()));

		SeekBar bar = panel.findViewById(R.id.glass_bar);
		bar.setProgress(200);
		// setProgress alone is not asserted on; the stop-tracking callback applies progress 200,
		// expected as alpha 55, and saves it.
		panel.onStopTrackingTouch(bar);
		assertEquals(55, Color.alpha(((ColorDrawable) dim.getBackground()).getColor()));
		assertEquals(200, prefInt(App.PROGRESS_KEY));

		int black = ((ColorDrawable) dim.getBackground()).getColor();
		// Color mode 1 swaps the black tint for the brown one, so the color changes while the
		// alpha stays.
		panel.findViewById(R.id.night_imageview).performClick();
		assertEquals(1, prefInt(App.COLOR_KEY));
		assertTrue(black != ((ColorDrawable) dim.getBackground()).getColor());

		// The panel needs a size and focus before it receives key events; the back key hides it on
		// the up event.
		panel.layout(0, 0, 100, 100);
		panel.requestFocus();
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, panel.getVisibility());

		// The notification's night_setting starts TransitActivity, which shows the panel again.
		Notification n = shadowOf((NotificationManager) app().getSystemService(
				Context.NOTIFICATION_SERVICE)).getNotification(9529);
		// The pending intent behind night_setting is recorded as a started activity, which launch
		// then follows.
		n.contentView.apply(app(), null).findViewById(R.id.night_setting).performClick();
		launch(nextActivity());
		// The same panel instance comes back, because showWindow reuses it while the overlay is
		// shown.
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.GONE, panel.getVisibility());

		// Destroying here removes both windows; clearing the field keeps @After from destroying it
		// twice.
		service.destroy();
		service = null;
		assertTrue(windows().isEmpty());
	}

	@Test
	public void deniedOverlayOpensHelpers() {
		// Without overlay permission the launch adds no window and opens the helper page instead.
		allowOverlays(false);
		launch(new Intent());
		assertTrue(windows().isEmpty());
		Activity helper = guide(nextActivity());
		((View) helper.findViewById(R.id.helper_text).getParent().getParent()).performClick();
		Intent settings = nextActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
		assertEquals("package:com.denger.black", settings.getDataString());

		Activity exceptionGuide = guide(new Intent(app(), GuideActivity.class).putExtra(
				App.COMPAT_ACTION_KEY, App.ACTION_EXCEPTION_GUIDE));
		((View) exceptionGuide.findViewById(R.id.helper_text).getParent().getParent()).performClick();
		assertEquals(App.ACTION_MODE_GUIDE, nextActivity().getIntExtra(App.COMPAT_ACTION_KEY, -1));

		// An unknown action value makes the guide finish during create.
		Activity unknown = Robolectric.buildActivity(GuideActivity.class, new Intent().putExtra(
				App.COMPAT_ACTION_KEY, 99)).create().get();
		assertTrue(unknown.isFinishing());
	}

	@Test
	public void vendorHelpers() {
		allowOverlays(true);
		// A MIUI version property with the guide flag unset: the first launch shows the overlay
		// and opens the MIUI helper.
		ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
		launch(new Intent());
		assertEquals(2, windows().size());
		Activity miui = guide(nextActivity());
		((View) miui.findViewById(R.id.helper_text).getParent().getParent()).performClick();
		Intent perm = nextActivity();
		assertEquals("miui.intent.action.APP_PERM_EDITOR", perm.getAction());
		assertEquals("com.denger.black", perm.getStringExtra("extra_pkgname"));
		service.destroy();
		// Once the MIUI page has been shown, a new launch adds no window and asks for the MIUI
		// helper again.
		launch(new Intent());
		assertTrue(windows().isEmpty());
		assertEquals(App.ACTION_MIUI_HELPER, nextActivity().getIntExtra(App.COMPAT_ACTION_KEY, -1));
		service.destroy();

		// EMUI leaves the overlay to its helper page; with no permission manager on this host the
		// page falls back to the app's details settings.
		ShadowSystemProperties.override("ro.miui.ui.version.name", "");
		ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9");
		launch(new Intent());
		assertTrue(windows().isEmpty());
		Activity emui = guide(nextActivity());
		// Only the details settings page is registered and activity checks are on, so starting the
		// permission manager throws and open falls back.
		ComponentName details = new ComponentName("com.android.settings", "Details");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(details);
		IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		filter.addDataScheme("package");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(details, filter);
		shadowOf(App.getInstance()).checkActivities(true);
		((View) emui.findViewById(R.id.helper_text).getParent().getParent()).performClick();
		// The EMUI page shows the overlay itself, since the service left it to this page.
		assertEquals(2, windows().size());
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextActivity().getAction());
		// The failed start records nothing, so the fallback is the only started activity.
		assertNull(nextActivity());
	}
}
