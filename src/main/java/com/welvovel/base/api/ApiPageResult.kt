package com.welvovel.base.api

/**
 * One page of a cursor-paged list.
 */
data class ApiPageResult<T>(val list: List<T>, val page: Page) {
    /**
     * has_more false marks the last page; next_cursor is what asks for the following page.
     */
    data class Page(val has_more: Boolean, val next_cursor: String)
}
