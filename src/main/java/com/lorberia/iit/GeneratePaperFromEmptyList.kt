/*
 * Calls the activity's generatePaper with an empty question list.
 */
package com.lorberia.iit

private suspend fun DailyPaperActivity.generatePaperFromEmptyList() = generatePaper(emptyList())
