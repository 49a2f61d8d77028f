package com.lorberia.iit

/**
 * One chapter card of the premium dashboard.
 */
data class Chapter(
    val id: Int,
    val title: String,
    val subtitle: String,
    val progress: String
)
