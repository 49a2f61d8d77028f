/*
 * Reports a translation failure through onError, with the given message appended.
 */
package com.lorberia.iit

internal fun reportTranslationError(onError: (String) -> Unit, errorMsg: String?) {
    onError("Failed to translate questions: $errorMsg")
}
