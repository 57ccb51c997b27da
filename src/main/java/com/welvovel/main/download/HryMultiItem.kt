package com.welvovel.main.download

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A list row of the multi-type adapters: a head or a content row holding its data.
 */
class HryMultiItem<T>(private val type: Int, val data: T) : MultiItemEntity {

    override fun getItemType() = type

    companion object {
        const val ITEM_HEAD = 0
        /**
         * getItemType returns the type given to the constructor; the adapter picks the row layout
         * by it.
         */
        const val ITEM_CONTENT = 2
    }
}
