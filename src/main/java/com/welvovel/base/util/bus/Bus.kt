package com.welvovel.base.util.bus

import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Observes an event of LiveEventBus while the owner lives.
 */
object Bus {
    /**
     * inline and reified so T's class picks the channel type; posters must use the same key and
     * class.
     */
    inline fun <reified T> observe(key: String, owner: LifecycleOwner, crossinline observer: (T) -> Unit) {
        LiveEventBus.get(key, T::class.java).observe(owner) { observer(it) }
    }
}
