package com.welvovel.base.bean

/**
 * System notice; id 0 means there is none.
 */
data class FunctionBean(val id: Int, val title: String, val content: String)
