/*
 * Holds a title and its content text as two plain strings.
 */
package com.welvovel.base.bean

data class PayKnownBean(val title: String, val content: String)
