/*
 * Converts dp to whole pixels using the activity's display density, so 10 dp at density 2.0 gives
 * 20; the int cast truncates any fraction.
 */
package com.ralmetix.x.sdk.pay.util;

import android.app.Activity;
import android.util.TypedValue;

public class DensityUtil {

    public static int dpToPx(final Activity activity, final int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

}
