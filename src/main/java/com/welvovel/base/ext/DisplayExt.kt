package com.welvovel.base.ext

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.WindowManager

/**
 * dp to pixels for the current screen density.
 */
fun Int.toPx(): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics)

/**
 * Draws the activity under a transparent status bar, with dark status bar icons in light mode.
 */
fun immersiveSystemUi(activity: Activity, lightMode: Boolean) {
    val window = activity.window
    // Without this flag the window does not draw statusBarColor.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = Color.TRANSPARENT
    // LAYOUT_FULLSCREEN puts content under the status bar; LAYOUT_STABLE keeps the insets fixed
    // when the bars change.
    var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    if (lightMode) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    // Replaces every earlier system UI flag instead of adding to them.
    window.decorView.systemUiVisibility = flags
}
