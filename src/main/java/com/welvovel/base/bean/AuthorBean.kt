/*
 * Holds an author's uid together with the platform string.
 */
package com.welvovel.base.bean

data class AuthorBean(val author: Author, val platform: String) {
    data class Author(val uid: String)
}
