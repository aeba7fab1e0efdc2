/*
 * Invisible relay launched from the notification. It stops or starts FloatWindowService, first
 * switching the overlay window type if a mode extra is present, and then finishes at once.
 */
package com.gartaro.nighttoolt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.gartaro.nighttoolt.service.FloatWindowService;

import cp.FloatWindowHelper;

public class TransitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Errors from the service calls are swallowed so that finish is still reached.
		try {
			Intent service = new Intent();
			service.setClass(this, FloatWindowService.class);
			// "close" takes precedence over the mode extras; if neither mode extra is set, the
			// service is started again with the window type it already has.
			if (this.getIntent().getBooleanExtra("close", false)) {
				stopService(service);
			} else {
				if (this.getIntent().getBooleanExtra("compat", false)) {
					FloatWindowHelper.setWindowType(WindowManager.LayoutParams.TYPE_TOAST);
				} else if (this.getIntent().getBooleanExtra("common", false)) {
					FloatWindowHelper.setWindowType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
				}
				startService(service);
			}
		} catch (Throwable t) {
		}
		// finish is called before super.onCreate and no content view is set, so the activity
		// closes as soon as creation completes.
		finish();
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
