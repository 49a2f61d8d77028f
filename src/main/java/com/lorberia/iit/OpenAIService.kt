package com.lorberia.iit

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Client of an OpenAI-style chat completions API. The host is BuildConfig.OPENAI_HOST unless the
 * "openai.host" system property names another one.
 */
class OpenAIService {

    private val model = "gpt-4o-mini"

    private val endpoint: String
        get() = "${System.getProperty("openai.host", BuildConfig.OPENAI_HOST)}/v1/chat/completions"

    private val client = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Sends the prompt as one user message and returns the reply's text. Throws on any failure.
     */
    suspend fun generateContent(prompt: String): String = withContext(Dispatchers.IO) {
        client.newCall(buildRequest(listOf(ChatMessage("user", prompt)), stream = false)).execute().use { response ->
            val text = response.body?.string() ?: throw Exception("Empty response")
            if (!response.isSuccessful) throw Exception("HTTP ${response.code}: $text")
            JSONObject(text).getJSONArray("choices").getJSONObject(0)
                .getJSONObject("message").getString("content")
        }
    }

    /**
     * Streams the reply to the messages: onToken for each piece, then onComplete with the whole
     * reply, or onError with the failure's message. The callbacks run on the main thread.
     */
    suspend fun streamChat(
        messages: List<ChatMessage>,
        onToken: (String) -> Unit,
        onComplete: (String) -> Unit,
        onError: (String) -> Unit
    ): Unit = withContext(Dispatchers.IO) {
        val fullResponse = StringBuilder()
        try {
            client.newCall(buildRequest(messages, stream = true)).execute().use { response ->
                if (!response.isSuccessful) {
                    throw Exception("HTTP ${response.code}: ${response.body?.string() ?: "Unknown error"}")
                }
                val source = response.body?.source() ?: throw Exception("Empty response")
                // Server-sent events: each "data:" line holds one chunk, and "[DONE]" ends the reply.
                while (true) {
                    val line = source.readUtf8Line() ?: break
                    if (!line.startsWith("data:")) continue
                    val data = line.removePrefix("data:").trim()
                    if (data == "[DONE]") break
                    val delta = JSONObject(data).getJSONArray("choices").optJSONObject(0)?.optJSONObject("delta")
                    if (delta == null || delta.isNull("content")) continue
                    val token = delta.getString("content")
                    if (token.isEmpty()) continue
                    fullResponse.append(token)
                    withContext(Dispatchers.Main) { onToken(token) }
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { onError(e.message ?: "Unknown error") }
            return@withContext
        }
        withContext(Dispatchers.Main) { onComplete(fullResponse.toString()) }
    }

    private fun buildRequest(messages: List<ChatMessage>, stream: Boolean): Request {
        val body = JSONObject().apply {
            put("model", model)
            put("messages", JSONArray().apply {
                messages.forEach { m ->
                    put(JSONObject().apply {
                        put("role", m.role)
                        put("content", m.content)
                    })
                }
            })
            put("stream", stream)
        }
        return Request.Builder()
            .url(endpoint)
            .addHeader("Authorization", "Bearer ${BuildConfig.OPENAI_API_KEY}")
            .addHeader("Content-Type", "application/json")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
    }
}
