/*
 * Colours the given activity's status bar with the theme colour from resources.
 */
package com.dalvazo.gnsssurveyor.utilitymanager;

import android.app.Activity;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.dalvazo.gnsssurveyor.R;

/**
 * Paints the status bar in the theme colour.
 */
public class PGGStatusBarColor {

    public static void pGGAppStatusbarColor(Activity activity) {
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // which this flag turns on.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorTheme));
    }
}
