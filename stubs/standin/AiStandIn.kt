// A stand-in for the AI services the app calls (Gemini's generateContent and an OpenAI-style chat
// completions API), not a model: a small local HTTP server on 127.0.0.1 that builds each answer
// from the prompt it receives (the number and subject of questions asked for, the items to
// translate, the task format, the user's message), so that the app's own code runs.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

class AiStandIn private constructor(private val server: HttpServer) {

    /** One request received: its path with the query, its body, and the prompt text it carried. */
    data class Call(val path: String, val body: String, val prompt: String)

    /** Every request received, in order. */
    val requests: MutableList<Call> = CopyOnWriteArrayList()

    /** Base URL, e.g. http://127.0.0.1:PORT; the app takes it through [pointAppHere]. */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    /** Status of the failing answers. */
    @Volatile var failStatus = 500

    private val answersLeft = AtomicInteger(Int.MAX_VALUE)
    private val replies = ConcurrentLinkedQueue<String>()
    private val asked = ConcurrentHashMap<String, AtomicInteger>()

    /** When true, every request is answered with HTTP [failStatus]. */
    var failing: Boolean
        get() = answersLeft.get() <= 0
        set(value) = answersLeft.set(if (value) 0 else Int.MAX_VALUE)

    /** The next [count] requests are answered; every one after them gets HTTP [failStatus]. */
    fun failAfter(count: Int) = answersLeft.set(count)

    /** The next answer carries this text as it is, instead of one built from the prompt. */
    fun replyNext(text: String) {
        replies.add(text)
    }

    /** Points GeminiPaperService ("gemini.host") and OpenAIService ("openai.host") at this server. */
    fun pointAppHere(): AiStandIn {
        System.setProperty("gemini.host", url)
        System.setProperty("openai.host", url)
        return this
    }

    fun stop() {
        server.stop(0)
        (server.executor as java.util.concurrent.ExecutorService).shutdownNow()
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.toString()
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val json = if (body.isBlank()) JSONObject() else JSONObject(body)
            val gemini = path.contains(":generateContent")
            val chat = path.startsWith("/v1/chat/completions")
            val messages = json.optJSONArray("messages") ?: JSONArray()
            val prompt = when {
                gemini -> json.getJSONArray("contents").getJSONObject(0)
                    .getJSONArray("parts").getJSONObject(0).getString("text")
                chat && messages.length() > 0 -> messages.getJSONObject(messages.length() - 1).getString("content")
                else -> ""
            }
            requests.add(Call(path, body, prompt))

            if (!gemini && !chat) return send(exchange, 404, JSONObject().put("error", "no such endpoint: $path"))
            if (answersLeft.getAndDecrement() <= 0) {
                answersLeft.set(0)
                return send(exchange, failStatus, JSONObject().put("error", JSONObject()
                    .put("code", failStatus).put("message", "AI stand-in answered HTTP $failStatus")))
            }
            val text = replies.poll() ?: if (gemini) geminiAnswer(prompt) else chatAnswer(prompt, messages)

            if (gemini) {
                val part = JSONObject().put("text", text)
                val content = JSONObject().put("role", "model").put("parts", JSONArray().put(part))
                send(exchange, 200, JSONObject().put("candidates", JSONArray().put(JSONObject().put("content", content))))
            } else if (json.optBoolean("stream")) {
                exchange.responseHeaders.add("Content-Type", "text/event-stream")
                exchange.sendResponseHeaders(200, 0)
                val out = exchange.responseBody
                // One event per word, with its following space, so the pieces join into the reply.
                Regex("\\S+\\s*|\\s+").findAll(text).forEach { piece ->
                    val delta = JSONObject().put("content", piece.value)
                    val chunk = JSONObject().put("choices", JSONArray().put(JSONObject().put("index", 0).put("delta", delta)))
                    out.write("data: $chunk\n\n".toByteArray())
                    out.flush()
                }
                out.write("data: [DONE]\n\n".toByteArray())
            } else {
                val message = JSONObject().put("role", "assistant").put("content", text)
                send(exchange, 200, JSONObject().put("choices", JSONArray().put(JSONObject()
                    .put("index", 0).put("message", message).put("finish_reason", "stop"))))
            }
        } finally {
            exchange.close()
        }
    }

    private fun send(exchange: HttpExchange, status: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun geminiAnswer(prompt: String): String {
        Regex("Generate exactly (\\d+) multiple choice questions for (.+?) subject").find(prompt)?.let { m ->
            val hindi = prompt.contains("entirely in Hindi")
            val subject = m.groupValues[2]
            val count = m.groupValues[1].toInt()
            // Numbering goes on across requests, so a resumed paper gets new questions, not repeats.
            val first = asked.computeIfAbsent(subject) { AtomicInteger() }.getAndAdd(count) + 1
            return JSONArray((first until first + count).map { question(subject, it, hindi) }).toString()
        }
        if (prompt.contains("Translate the following JSON array")) {
            val mark = if (prompt.contains("into Hindi")) "[हिंदी] " else "[English] "
            val input = JSONArray(prompt.substring(prompt.indexOf('[', prompt.indexOf("Input JSON to translate:"))))
            val out = JSONArray()
            for (i in 0 until input.length()) {
                val item = input.getJSONObject(i)
                // Options are numbers with units, which the prompt says to keep as they are.
                out.put(JSONObject().put("question", mark + item.getString("question").removePrefix("[हिंदी] ").removePrefix("[English] "))
                    .put("options", item.getJSONArray("options"))
                    .put("correct", item.getInt("correct")).put("subject", item.getString("subject")))
            }
            return out.toString()
        }
        return "[]"
    }

    /** Question [n] of [subject]: a small calculation whose right option sits at index n % 4. */
    private fun question(subject: String, n: Int, hindi: Boolean): JSONObject {
        val a = n + 1
        val b = 2 + (n * 7) % 11
        val (text, answer, unit) = when (subject) {
            "Physics" -> Triple("A body moves at $a m/s for $b s. What distance does it cover?", a * b, " m")
            "Chemistry" -> Triple("How many moles of water (H2O, 18 g/mol) are in ${18 * a * b} g?", a * b, " mol")
            "Maths" -> Triple("If x - $a = ${a * b - a}, what is x / $b?", a, "")
            else -> Triple("What is $a x $b?", a * b, "")
        }
        val correct = n % 4
        val options = (0..3).map { "${answer + it - correct}$unit" }
        val prefix = if (hindi) "[हिंदी] " else ""
        return JSONObject().put("question", "$prefix$subject Q$n: $text").put("options", JSONArray(options))
            .put("correct", correct).put("subject", subject)
    }

    private fun chatAnswer(prompt: String, messages: JSONArray): String {
        if (prompt.contains("TITLE|DESCRIPTION|DURATION")) {
            val weak = Regex("Weakest subject: (\\w+)").find(prompt)?.groupValues?.get(1) ?: "Physics"
            val others = listOf("Physics", "Chemistry", "Maths").filter { it != weak }
            return listOf(
                "$weak Revision|Revise the basic concepts of your weakest subject, $weak|60 min",
                "${others[0]} Practice|Solve 15 numerical problems in ${others[0]}|45 min",
                "${others[1]} Practice|Solve 15 problems in ${others[1]}|45 min",
                "$weak Numericals|Practice 20 problems in $weak|60 min",
                "${others[0]} Notes|Make short notes of one chapter of ${others[0]}|30 min",
                "${others[1]} Formulas|Revise the formula sheet of ${others[1]}|30 min"
            ).joinToString("\n")
        }
        if (prompt.contains("IQ") && prompt.contains("correct_index")) {
            val count = Regex("Generate exactly (\\d+)").find(prompt)?.groupValues?.get(1)?.toInt() ?: 10
            return JSONArray((1..count).map { n ->
                val answer = n * 16
                val correct = n % 4
                JSONObject().put("question", "What comes next: $n, ${n * 2}, ${n * 4}, ${n * 8}, ?")
                    .put("options", JSONArray((0..3).map { "${answer + (it - correct) * n}" }))
                    .put("correct_index", correct)
                    .put("explanation", "Each number doubles, so ${n * 8} x 2 = $answer.")
            }).toString()
        }
        var name = "Beta"
        for (i in 0 until messages.length()) {
            val m = messages.getJSONObject(i)
            if (m.optString("role") == "system") {
                Regex("User Name: (.+)").find(m.getString("content"))?.let { name = it.groupValues[1].trim() }
            }
        }
        return "🧘 $name, tumne pucha: \"$prompt\". Chalo step by step samajhte hain: pehle concept, " +
            "phir formula, phir practice. Tum kar loge! 💪"
    }

    companion object {
        /** Starts a server on a free port of 127.0.0.1. */
        fun start(): AiStandIn {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            server.executor = Executors.newCachedThreadPool { r -> Thread(r, "ai-stand-in").apply { isDaemon = true } }
            val standIn = AiStandIn(server)
            server.createContext("/") { standIn.handle(it) }
            server.start()
            return standIn
        }
    }
}
