/*
 * Floating settings panel over the overlay: a seek bar sets the overlay alpha, and a round image
 * switches between two color modes while a large mode name flashes above it. Progress and color
 * mode are read from preferences when the view is inflated, written back when they change, and
 * each change is pushed to FloatWindowHelper. SettingHandler shows and hides the mode name and
 * BackKeyListener handles keys. Releasing a touch on the outer frame, or clicking the panel
 * background, hides the view.
 */
package com.gartaro.nighttoolt.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.denger.black.R;
import com.gartaro.nighttoolt.App;

import cp.BackKeyListener;
import cp.FloatWindowHelper;
import cp.PrefsHelper;
import cp.ScreenHelper;
import cp.SettingHandler;

public class SettingView extends FrameLayout implements View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

	private Context context;

	private ViewGroup settingLayout;
	public TextView modeText;
	private SeekBar glassBar;
	private View nightImageView;
	private ViewGroup rootView;
	private String[] modeNames = { "清晰模式", "护眼模式" };
    Handler handler;
	@SuppressLint("NewApi")
	public SettingView(Context context) {
		super(context);
		this.context = context;
        handler=new SettingHandler(this);
        // Must run before the mode text is built, because it loads colorMode from preferences.
        inflateView();
		Point screenSize = ScreenHelper.getScreenSize(context);
		android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		// The panel starts at half the screen height and the mode name at a third, both centred
		// horizontally; on a 1920-pixel-tall screen these are 960 and 640. relayout repeats the
		// same math.
		layoutParams.topMargin = screenSize.y / 2;
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		addView(rootView, layoutParams);
		android.widget.FrameLayout.LayoutParams modeTextLayoutParams = new android.widget.FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		modeTextLayoutParams.topMargin = screenSize.y / 3;
		modeTextLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		modeText = new TextView(context);
		modeText.setTextSize(36);
		modeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// Relies on the stored color mode being 0 or 1, the two indices of modeNames.
		modeText.setText(modeNames[colorMode]);
		modeText.setVisibility(View.GONE);
		addView(modeText, modeTextLayoutParams);
		// Focus in touch mode lets the key listener receive key events while the panel is shown.
		setFocusableInTouchMode(true);
		setOnKeyListener(new BackKeyListener(this));
		setOnTouchListener(this);
	}

	@SuppressLint("NewApi")
	public void relayout() {
		Point screenSize =  ScreenHelper.getScreenSize(context);
		android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = screenSize.y / 2;
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		rootView.setLayoutParams(layoutParams);
		android.widget.FrameLayout.LayoutParams modeTextLayoutParams = new android.widget.FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		modeTextLayoutParams.topMargin = screenSize.y / 3;
		modeTextLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		modeText.setLayoutParams(modeTextLayoutParams);
	}

	private View inflateView() {
		rootView = (ViewGroup) View.inflate(context, R.layout.setting, null);
		nightImageView = rootView.findViewById(R.id.night_imageview);
		settingLayout = rootView.findViewById(R.id.setting_layout);
		glassBar = rootView.findViewById(R.id.glass_bar);
		glassBar.setOnSeekBarChangeListener(this);
		// The field values 125 and 0 are the defaults when nothing is stored; Java runs field
		// initializers before the constructor body calls this method.
		progress = PrefsHelper.getInstance().getInt(App.PROGRESS_KEY, progress);
		// setProgress may fire onProgressChanged, which applies the alpha only once
		// FloatWindowHelper reports ready.
		glassBar.setProgress(progress);
		colorMode = PrefsHelper.getInstance().getInt(App.COLOR_KEY, colorMode);
		FloatWindowHelper.setColorMode(colorMode);
		nightImageView.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		rootView.setOnClickListener(this);
		return rootView;
	}

	private int colorMode = 0;

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.night_imageview:
            // message 1 hides the mode hint, message 0 shows it
            handler.removeMessages(1);
            handler.sendEmptyMessage(0);
            // Switches 0 to 1 and 1 to 0.
            colorMode = (colorMode + 1) % 2;
			modeText.setText(modeNames[colorMode]);
			FloatWindowHelper.setColorMode(colorMode);
			PrefsHelper.getInstance().putInt(App.COLOR_KEY, colorMode);
			// Mode 0 spins counter-clockwise (360 to 0 degrees) and mode 1 clockwise, one turn in
			// 1000 ms.
			if (colorMode == 0) {
				stopRotation();
				startRotation(0, 1, 1000L, true);
			} else {
				stopRotation();
				startRotation(0, 1, 1000L, false);
			}
            // The hide message is queued 300 ms after the show; removeMessages(1) above cancels a
            // pending hide, so quick repeated taps keep the name visible.
            handler.sendEmptyMessageDelayed(1, 300L);
			break;
		case R.id.setting_layout:
			// Clicks on the inner layout are consumed here, so they never reach the root click
			// that hides the panel.
			break;
		default:
			// A click on rootView outside the inner layout hides the panel.
			setVisibility(View.GONE);
			break;
		}
	}

	private int progress = 125;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.glass_bar:
			// Moves made before the window is ready are ignored and not kept, so
			// onStopTrackingTouch then saves the previous value.
			if (FloatWindowHelper.isReady()) {
				this.progress = progress;
				FloatWindowHelper.setAlpha(toAlpha(this.progress));
			}
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Saved only when a drag ends, not on every step.
		PrefsHelper.getInstance().putInt(App.PROGRESS_KEY, progress);
	}

	private int toAlpha(int progress) {
		// Maps progress in reverse: 0 gives 255, 125 gives 130, and each step up lowers the value
		// by one.
		return 125 - progress + 130;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			stopRotation();
			setVisibility(View.GONE);
			break;
		case MotionEvent.ACTION_DOWN:
			// A press starts an endless spin of five turns over 2500 ms that reverses direction
			// each cycle; the release stops it and hides the view.
			startRotation(-1, 5, 500L, false);
			break;
		}
		// Returning true consumes every touch on the frame, so the frame itself never produces a
		// click.
		return true;
	}

	RotateAnimation rotateAnimation;

	private void startRotation(int repeat, int factor, long duration,
			boolean negative) {
		float from, to;
		if (negative) {
			from = 360.0f;
			to = 0.0f;
		} else {
			from = 0.0f;
			to = 360.0f;
		}
		// factor scales both the end angle and the duration; for example, factor 5 with 500 ms
		// spins 0 to 1800 degrees over 2500 ms. With negative true the end is 0, so only the
		// duration scales.
		rotateAnimation = new RotateAnimation(from, to * factor,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(duration * factor);
		rotateAnimation.setRepeatCount(repeat);
		rotateAnimation.setInterpolator(new AnticipateOvershootInterpolator());
		// REVERSE is set only for endless repeats, so the spin swings back and forth rather than
		// jumping back to its start.
		if (-1 == repeat) {
			rotateAnimation.setRepeatMode(Animation.REVERSE);
		}
		nightImageView.startAnimation(rotateAnimation);
	}

	private void stopRotation() {
		// clearAnimation stops the spin, and the image is drawn unrotated again.
		nightImageView.clearAnimation();
	}
}
