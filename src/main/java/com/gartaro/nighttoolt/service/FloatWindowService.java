/*
 * Foreground service that owns the dimming overlay window. onCreate posts an ongoing notification
 * whose buttons lead to TransitActivity and GuideActivity. Each start command does one of three
 * things: it sends the user to the first-run mode guide, it opens the exception helper when
 * checking the window type throws, or it shows the overlay, with a vendor helper page on MIUI or
 * EMUI. The notification is kept in a field so that updateNotificationMode can relabel the current
 * mode and repost it, and onDestroy hides and releases the window.
 */
package com.gartaro.nighttoolt.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.denger.black.R;
import com.gartaro.nighttoolt.App;
import com.gartaro.nighttoolt.activity.GuideActivity;
import com.gartaro.nighttoolt.activity.TransitActivity;

import cp.EmuiChecker;
import cp.FloatWindowHelper;
import cp.MiuiChecker;
import cp.PrefsHelper;

import java.util.Random;

public class FloatWindowService extends Service {

	private static final boolean DEBUG = App.DEBUG;

	private static final String TAG = FloatWindowService.class.getSimpleName();

    /**
     * Seeded with the time, so each service instance picks its own PendingIntent request codes.
     */
    private	Random	random =new Random(System.currentTimeMillis());
    /**
     * Shared by startForeground and updateNotificationMode, so the update replaces the foreground
     * notification rather than adding a second one.
     */
    private final int NOTIFICATION_ID=9529;
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only by start intents.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// On API 19 and above, the mode guide opens and the service stops without showing the
		// overlay until the stored FIRST_GUIDE_SHOWED_KEY flag is true.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT&&!PrefsHelper.getInstance().getBoolean(
				App.FIRST_GUIDE_SHOWED_KEY, false)){
			Intent action = new Intent(getApplicationContext(),
					GuideActivity.class);
			action.putExtra(App.COMPAT_ACTION_KEY, App.ACTION_MODE_GUIDE);
			action.putExtra(App.FIRST_GUIDE_ACTION_KEY, true);
			// NEW_TASK is required when starting an activity from a non-activity context.
			action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(action);
			stopSelf();
		} else {
			boolean exception = false;
			int windowType = PrefsHelper.getInstance().getInt(App.FLOAT_WINDOW_TYPE_KEY,
					App.getDefaultWindowType());
			try {
				// Only checks the window type; a throw here routes to the exception helper, and
				// the overlay is not shown.
				FloatWindowHelper.checkWindow(windowType);
			} catch (final Exception e) {
				exception = true;
			}
			if (exception) {
				Intent action = new Intent(getApplicationContext(),
						GuideActivity.class);
				action.putExtra(App.COMPAT_ACTION_KEY, App.ACTION_EXCEPTION_HELPER);
				action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(action);
				stopSelf();
			} else {
				// On MIUI the helper page opens and the overlay is shown only while the MIUI guide
				// has not yet been shown; on EMUI only the helper page opens and showWindow is not
				// called here.
				if (MiuiChecker.isMiui()) {
					Intent action = new Intent(getApplicationContext(),
							GuideActivity.class);
					action.putExtra(App.COMPAT_ACTION_KEY, App.ACTION_MIUI_HELPER);
					action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplicationContext().startActivity(action);
					if (!MiuiChecker.hasShownMiuiGuide()) {
						FloatWindowHelper.showWindow(windowType);
					}
				} else if (EmuiChecker.isEmui()) {
					Intent action = new Intent(getApplicationContext(),
							GuideActivity.class);
					action.putExtra(App.COMPAT_ACTION_KEY, App.ACTION_EMUI_HELPER);
					action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplicationContext().startActivity(action);
				} else {
					FloatWindowHelper.showWindow(windowType);
				}
//        更新通知模式状态
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
					// Only API 19 and above use notification_v2, which holds the current_mode view
					// that this update writes to.
					updateNotificationMode();
				}
			}
		}
		// Returns the base Service result, so the restart policy is the framework default.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The window is hidden before it is released, so the overlay leaves the screen before its
		// resources go.
		FloatWindowHelper.hideWindow();
		FloatWindowHelper.releaseWindow();
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		// startForeground runs here, so the service is in the foreground from creation, before any
		// start command.
		createForegroundNotification();
		super.onCreate();
	}

    private Notification notification;

    private  void createForegroundNotification(){
        PendingIntent contentIntent;
        PendingIntent closeContentIntent;
        PendingIntent modeGuideContentIntent;
        notification=new Notification(R.drawable.notification_status, getResources().getString(R.string.notification_notify),
                System.currentTimeMillis());
        Intent intent=new Intent(this, TransitActivity.class);
        // nextInt(30) gives 0 to 29, and the three intents use nextRandom, +1 and +2, so they
        // never collide within one notification; for example, 17 gives 17, 18 and 19.
        int nextRandom=random.nextInt(30);
        contentIntent= PendingIntent.getActivity(this, nextRandom, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent closeintent=new Intent(this,TransitActivity.class );
        closeintent.putExtra("close",true);
        closeContentIntent= PendingIntent.getActivity(this, nextRandom+1, closeintent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Below API 12 the exit button is hidden, a tap on the whole notification closes the
        // service, and the description reads "touch to exit".
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB_MR1){
            notification.contentView=new RemoteViews(this.getPackageName(), R.layout.notification);
            notification.contentIntent=closeContentIntent;
            notification.contentView.setCharSequence(R.id.noti_msg_desc,"setText","触摸退出");
            notification.contentView.setInt(R.id.exit, "setVisibility", View.GONE);
        }else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
            // From API 12 to 18 the exit button closes the service, and the body opens
            // TransitActivity with no extras, which starts the service again.
            notification.contentView=new RemoteViews(this.getPackageName(), R.layout.notification);
            notification.contentView.setOnClickPendingIntent(R.id.exit,closeContentIntent);
            notification.contentIntent=contentIntent;
        }else {
            // API 19 and above add a mode switch that opens the mode guide, and night_setting
            // behaves the same as a tap on the body.
            notification.contentView=new RemoteViews(this.getPackageName(), R.layout.notification_v2);
//          KitKat 及以上显示模式切换入口
            Intent compatIntent = new Intent(getApplicationContext(),
                    GuideActivity.class);
            compatIntent.putExtra(App.COMPAT_ACTION_KEY, App.ACTION_MODE_GUIDE);
            modeGuideContentIntent=PendingIntent.getActivity(this, nextRandom+2, compatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentView.setOnClickPendingIntent(R.id.compat_change, modeGuideContentIntent);
            notification.contentView.setOnClickPendingIntent(R.id.exit,closeContentIntent);
            notification.contentView.setOnClickPendingIntent(R.id.night_setting,contentIntent);
            notification.contentIntent=contentIntent;
        }
        // Ongoing, so the notification cannot be swiped away while the service runs.
        notification.flags|=Notification.FLAG_ONGOING_EVENT;
        startForeground(NOTIFICATION_ID, notification);
    }
    private void updateNotificationMode(){
        // Same test as GuideActivity: 2005 is compatibility mode, and any other value is general
        // mode.
        if (WindowManager.LayoutParams.TYPE_TOAST==PrefsHelper.getInstance().getInt(App.FLOAT_WINDOW_TYPE_KEY,
                App.getDefaultWindowType())) {
            notification.contentView.setCharSequence(R.id.current_mode,"setText", "兼容模式");
        }else{
            notification.contentView.setCharSequence(R.id.current_mode,"setText", "通用模式");
        }
        // Reposting under NOTIFICATION_ID replaces the foreground notification in place; the
        // notification field was set in onCreate.
        NotificationManager mNotificationManager = (NotificationManager)App.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }
}
