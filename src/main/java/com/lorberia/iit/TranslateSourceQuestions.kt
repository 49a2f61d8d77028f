/*
 * Passes the source questions unchanged to the activity's translatePaper.
 */
package com.lorberia.iit

private suspend fun DailyPaperActivity.translateSourceQuestions(
    sourceQuestions: List<Question>
) = translatePaper(sourceQuestions)
