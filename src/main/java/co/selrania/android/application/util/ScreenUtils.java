/*
 * Converts dp to pixels and reads the screen size and orientation, all from the given context's
 * resources, so results follow that context's current display metrics and configuration.
 */
package co.selrania.android.application.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ScreenUtils {

    public static float dp2px(Context context, float dp) {
        // The result is dp times the display density and is not rounded, e.g. 16 dp at density 2.0
        // gives 32.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    public static float dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int getWidthPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getHeightPx(Context context) {
        return metrics(context).heightPixels;
    }

    /** One of Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE. */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
