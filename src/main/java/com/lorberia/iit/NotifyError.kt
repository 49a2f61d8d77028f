/*
 * Sends one failure message built from the subject and error text; a null error appears as "null".
 */
package com.lorberia.iit

fun notifyError(
    onError: (String) -> Unit,
    subject: String,
    errorMsg: String?
) {
    onError.invoke("Failed to generate $subject questions: $errorMsg")
}
