/*
 * Serializable value pairing a question's text and options with its correct answer and subject.
 */
package com.lorberia.iit

import java.io.Serializable

data class Question(val question: String, val options: List<String>, val correct: Int, val subject: String) : Serializable
