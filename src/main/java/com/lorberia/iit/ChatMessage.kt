package com.lorberia.iit

/**
 * One turn of a chat sent to OpenAIService: role is "system", "user" or "assistant".
 */
data class ChatMessage(val role: String, val content: String)
