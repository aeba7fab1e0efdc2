/*
 * Holds app-wide constants and a static handle to the Application: preference keys, the action
 * codes that GuideActivity switches on, and the default overlay window type. attachBaseContext
 * sets the handle, so getInstance returns null only if it is called before the framework attaches
 * the app.
 */
package com.gartaro.nighttoolt;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

public class App extends Application {

    public static final boolean DEBUG = false;
    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Assigned before super so that code running during base-context attachment can already
        // reach the instance.
        instance = this;
        super.attachBaseContext(base);
    }

    public static final String TAG = "NightTools";

    public static final String PROGRESS_KEY = "progress";

    public static final String COLOR_KEY = "color";

    public static final String FIRST_GUIDE_SHOWED_KEY = "first_guide_showed";
    public static final String FLOAT_WINDOW_TYPE_KEY = "float_window_type";
    public static final String COMPAT_ACTION_KEY = "compat_action";

    /**
     * Values sent under COMPAT_ACTION_KEY; GuideActivity finishes on ACTION_NONE or on any code
     * not listed here.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_MIUI_HELPER = 1;
    public static final int ACTION_EMUI_HELPER = 2;
    public static final int ACTION_MODE_GUIDE = 3;
    public static final int ACTION_EXCEPTION_HELPER = 4;
    public static final int ACTION_EXCEPTION_GUIDE = 5;

    public static final String FIRST_GUIDE_ACTION_KEY = "key_first_guide_action";
    /**
     * Fallback for FLOAT_WINDOW_TYPE_KEY; because it is not 2005, a fresh install is labelled
     * general mode wherever the stored type is shown.
     */
    public static int getDefaultWindowType() {
        return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    }
}
