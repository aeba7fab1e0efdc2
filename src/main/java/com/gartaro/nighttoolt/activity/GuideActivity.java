/*
 * Shows a full-screen helper page picked by the COMPAT_ACTION_KEY extra, each with its own click
 * listener, or a two-button mode chooser for ACTION_MODE_GUIDE. An unknown action or any throwable
 * while building the view finishes the activity before a content view is set.
 */
package com.gartaro.nighttoolt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.denger.black.R;
import com.gartaro.nighttoolt.App;

import cp.CommonModeClickListener;
import cp.CompatModeClickListener;
import cp.EmuiHelperClickListener;
import cp.ExceptionGuideClickListener;
import cp.ExceptionHelperClickListener;
import cp.MiuiHelperClickListener;
import cp.PrefsHelper;

public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero for both animations makes the page appear with no transition.
		overridePendingTransition(0, 0);
		// Inflated up front because most cases reuse this layout and its helper_text view; the
		// mode guide case replaces it with a different layout.
		View rootView = View.inflate(this, R.layout.compat_setting, null);
		TextView helper = rootView.findViewById(R.id.helper_text);
		try {
			switch (getIntent().getIntExtra(App.COMPAT_ACTION_KEY,
					App.ACTION_NONE)) {
			case App.ACTION_MIUI_HELPER:
				helper.setText(R.string.miui_helper_text);
				rootView.setOnClickListener(new MiuiHelperClickListener(this));
				break;
			case App.ACTION_EMUI_HELPER:
				helper.setText(R.string.emui_helper_text);
				rootView.setOnClickListener(new EmuiHelperClickListener(this));
				break;
			case App.ACTION_MODE_GUIDE:
				rootView = View.inflate(this, R.layout.mode_guide_view, null);
				rootView.findViewById(R.id.common_mode).setOnClickListener(
						new CommonModeClickListener(this));
				rootView.findViewById(R.id.compat_mode).setOnClickListener(
						new CompatModeClickListener(this));
				// On the first-launch guide, which FloatWindowService opens with this extra set to
				// true, the buttons keep the labels from the layout and neither is marked current.
				if (!getIntent().getBooleanExtra(App.FIRST_GUIDE_ACTION_KEY,
						false)) {
					// A stored type of 2005 marks compatibility mode as current; any other value,
					// including the default 2010, marks general mode.
					if (WindowManager.LayoutParams.TYPE_TOAST == PrefsHelper.getInstance().getInt(
							App.FLOAT_WINDOW_TYPE_KEY,
							App.getDefaultWindowType())) {
						((TextView) rootView.findViewById(R.id.compat_mode))
								.setText("兼容模式(当前)");
						((TextView) rootView.findViewById(R.id.common_mode))
								.setText("通用模式");
					} else {
						((TextView) rootView.findViewById(R.id.compat_mode))
								.setText("兼容模式");
						((TextView) rootView.findViewById(R.id.common_mode))
								.setText("通用模式(当前)");
					}
				}
				break;
			case App.ACTION_EXCEPTION_HELPER:
				helper.setText(R.string.exception_helper_text);
				// Both exception variants hide the more_imageview arrow and differ only in their
				// click listener.
				rootView.findViewById(R.id.more_imageview).setVisibility(
						View.GONE);
				rootView.setOnClickListener(new ExceptionHelperClickListener(
						this));
				break;
			case App.ACTION_EXCEPTION_GUIDE:
				helper.setText(R.string.exception_helper_text);
				rootView.findViewById(R.id.more_imageview).setVisibility(
						View.GONE);
				rootView.setOnClickListener(new ExceptionGuideClickListener(
						this));
				break;
			default:
				finish();
				return;
			}
		} catch (Throwable e) {
			finish();
			return;
		}
		setContentView(rootView);
	}
}
