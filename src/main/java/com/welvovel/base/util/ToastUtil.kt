/*
 * Shows a short toast on the application context, so no activity is needed.
 */
package com.welvovel.base.util

import android.widget.Toast
import com.welvovel.base.BaseApp

object ToastUtil {
    fun show(message: String?) {
        Toast.makeText(BaseApp.getInstance(), message, Toast.LENGTH_SHORT).show()
    }
}
