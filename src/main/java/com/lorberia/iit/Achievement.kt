package com.lorberia.iit

/**
 * One of ProgressManager's achievements; icon is a drawable resource id.
 */
data class Achievement(
    val id: String,
    val title: String,
    val description: String,
    val icon: Int,
    val isUnlocked: Boolean
)
