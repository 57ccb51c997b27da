/*
 * Paging states the view model posts and the fragment maps onto adapter calls.
 */
package com.dalnobex.anhuo.base

enum class LoadMoreStatus {
    LOADING,
    COMPLETED,
    ERROR,
    END
}
