/*
 * Replaces the primary clip with an empty plain-text clip, so the clipboard reads as empty.
 */
package com.welvovel.base.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * Empties the clipboard.
 */
fun Context.clearClipContent() {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
}
