/*
 * Keeps reader and app settings as key/value pairs in one named shared-preferences store, reached
 * through BaseApp.getInstance() and the getSpValue/putSpValue extensions. Each property reads the
 * store on every get and writes it on every set, so no value is held in memory and the last write
 * is what later reads see. Each getter passes a fallback next to its key, which is either one of
 * the public default constants or a literal.
 */
package com.welvovel.base.store

import com.welvovel.base.BaseApp
import com.welvovel.base.util.getSpValue
import com.welvovel.base.util.putSpValue

object SettingsStore {


    /**
     * Every accessor below passes this same store name, so all these settings live together in one
     * preferences file.
     */
    private const val SP_SETTINGS = "sp_settings"

    private const val KEY_WEB_TEXT_ZOOM = "key_web_text_zoom"
    private const val KEY_WEB_TEXT_COLOR = "key_web_text_color"
    private const val KEY_WEB_TEXT_BG_COLOR = "key_web_text_bg_color"
    private const val KEY_WEB_TEXT_SPEED = "key_web_text_speed"
    private const val KEY_WEB_TEXT_HEIGHT = "key_web_text_height"
    private const val KEY_NIGHT_MODE = "key_night_mode"
    private const val KEY_FIRST_LAUNCH = "key_first_launch"
    private const val KEY_SHOW_AD = "key_show_ad"

    private const val KEY_LAST_ID = "key_last_id"

    /**
     * These defaults are public, and the matching getters below also pass them as their fallbacks.
     */
    const val DEFAULT_WEB_TEXT_ZOOM = 30
    const val DEFAULT_WEB_TEXT_COLOR = 6
    const val DEFAULT_WEB_TEXT_BG_COLOR = 0
    const val DEFAULT_WEB_TEXT_SPEED = 6
    const val DEFAULT_WEB_TEXT_HEIGHT = 300


    var webTextZoom: Int
        get() = BaseApp.getInstance().getSpValue(KEY_WEB_TEXT_ZOOM, DEFAULT_WEB_TEXT_ZOOM, SP_SETTINGS)
        set(value) = BaseApp.getInstance().putSpValue(KEY_WEB_TEXT_ZOOM, value, SP_SETTINGS)


    var webTextColor: Int
        get() = BaseApp.getInstance().getSpValue(KEY_WEB_TEXT_COLOR, DEFAULT_WEB_TEXT_COLOR, SP_SETTINGS)
        set(value) = BaseApp.getInstance().putSpValue(KEY_WEB_TEXT_COLOR, value, SP_SETTINGS)

    var webTextBgColor: Int
        get() = BaseApp.getInstance().getSpValue(KEY_WEB_TEXT_BG_COLOR, DEFAULT_WEB_TEXT_BG_COLOR, SP_SETTINGS)
        set(value) = BaseApp.getInstance().putSpValue(KEY_WEB_TEXT_BG_COLOR, value, SP_SETTINGS)

    var webTextSpeed: Int
        get() = BaseApp.getInstance().getSpValue(KEY_WEB_TEXT_SPEED, DEFAULT_WEB_TEXT_SPEED, SP_SETTINGS)
        set(value) = BaseApp.getInstance().putSpValue(KEY_WEB_TEXT_SPEED, value, SP_SETTINGS)

    var webTextHeight: Int
        get() = BaseApp.getInstance().getSpValue(KEY_WEB_TEXT_HEIGHT, DEFAULT_WEB_TEXT_HEIGHT, SP_SETTINGS)
        set(value) = BaseApp.getInstance().putSpValue(KEY_WEB_TEXT_HEIGHT, value, SP_SETTINGS)

    /**
     * Falls back to false, so night mode is off until something writes true.
     */
    var nightMode: Boolean
        get() = BaseApp.getInstance().getSpValue(KEY_NIGHT_MODE, false, SP_SETTINGS)
        set(value) = BaseApp.getInstance().putSpValue(KEY_NIGHT_MODE, value, SP_SETTINGS)

    /**
     * Unlike the other flags, this falls back to true, so it reads true until something writes
     * false.
     */
    var firstLaunch: Boolean
        get() = BaseApp.getInstance().getSpValue(KEY_FIRST_LAUNCH, true, SP_SETTINGS)
        set(value) = BaseApp.getInstance().putSpValue(KEY_FIRST_LAUNCH, value, SP_SETTINGS)

    var showAd: Boolean
        get() = BaseApp.getInstance().getSpValue(KEY_SHOW_AD, false, SP_SETTINGS)
        set(value) = BaseApp.getInstance().putSpValue(KEY_SHOW_AD, value, SP_SETTINGS)


    /**
     * The last id has no property; it is written here and read back only through getLast, under
     * KEY_LAST_ID.
     */
    fun setLastId(lastId: Int) {
        BaseApp.getInstance().putSpValue(KEY_LAST_ID, lastId, SP_SETTINGS)
    }

    /**
     * Returns 0 when no id has been saved, because 0 is the fallback passed here.
     */
    fun getLast(): Int {
        return BaseApp.getInstance().getSpValue(KEY_LAST_ID, 0, SP_SETTINGS)
    }

}
