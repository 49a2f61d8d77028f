/*
 * Holds one test card's text lines, background colour string and click action.
 */
package com.lorberia.iit.ui.adapter

data class TestData(
    val titleTop: String,
    val titleMiddle1: String,
    val titleMiddle2: String,
    val subtitle1: String,
    val subtitle2: String,
    val bgColor: String,
    val intentAction: () -> Unit
)
