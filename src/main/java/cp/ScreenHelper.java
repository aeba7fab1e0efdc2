/*
 * Screen size of the default display, in pixels.
 */
package cp;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenHelper {

	public static Point getScreenSize(Context context) {
		Point size = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getSize(size);
		return size;
	}
}
