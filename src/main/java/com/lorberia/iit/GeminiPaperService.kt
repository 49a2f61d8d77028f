/*
 * Builds daily multiple-choice exam papers by asking the Gemini generateContent REST endpoint for
 * questions, and keeps each paper in a Firestore document whose id is a date that rolls over at 5
 * AM. A caller first asks getExistingPaper, which answers Found, NeedsTranslation or NotFound.
 * NotFound leads to generatePaperStreaming, which asks for one subject at a time; NeedsTranslation
 * leads to translatePaperStreaming, which sends the stored paper in batches of ten. Both streaming
 * methods send every request through callGemini and parseQuestionsFromJson, report progress on the
 * Main dispatcher and write results with savePaperToFirestore. The mutable language and testType
 * fields pick the prompt text, the Firestore collection and the per-language field, and they are
 * read again on every call.
 */
package com.lorberia.iit

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps no paper in memory: each lookup reads Firestore again, and each Gemini request rebuilds
 * its URL from the current configuration.
 */
class GeminiPaperService {

    private val db = FirebaseFirestore.getInstance()

    // Dynamic Getters for Remote Config
    private val apiKey: String
        get() = RemoteConfigManager.geminiApiKey

    private val model: String
        get() = RemoteConfigManager.geminiModel

    /**
     * The JVM system property gemini.host can replace the host, which defaults to the public
     * Gemini host. The model name is read on every access, so a configuration change applies to
     * the next request.
     */
    private val baseUrl: String
        get() = "${System.getProperty("gemini.host", "https://generativelanguage.googleapis.com")}/v1beta/models/$model:generateContent"

    /**
     * One client serves every call. A slow generation may wait up to 120 s between reads before
     * the call fails, and callGemini turns that failure into an exception.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Only "hindi" switches prompts to Hindi and makes English the other language. Any other value
     * gets English prompts and treats questions_hindi as the other language, while its own value
     * still names the field questions_<language>.
     */
    var language: String = "english"
    /**
     * Values other than "class11" and "class12" select dailyPapers and the full-syllabus prompt.
     * The value is also written into the saved document.
     */
    var testType: String = "daily" // "daily", "class11", "class12"
    var isAdvancedMode: Boolean = false

    /**
     * Moving the clock back five hours makes the key change at 5 AM local time: at 04:59 it is
     * still the previous day's date, and from 05:00 it is the current date. Reads and saves made
     * on either side of 5 AM therefore address different documents.
     */
    fun getTodayKey(): String {
        val cal = Calendar.getInstance()
        cal.add(Calendar.HOUR_OF_DAY, -5) // Expires at 5 AM
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.time)
    }

    /**
     * NeedsTranslation carries questions found only under the other language, for the caller to
     * pass to translatePaperStreaming.
     */
    sealed class PaperResult {
        data class Found(val questions: List<Question>) : PaperResult()
        data class NeedsTranslation(val sourceQuestions: List<Question>) : PaperResult()
        object NotFound : PaperResult()
    }

    /**
     * Check Firestore for an existing paper for today.
     */
    suspend fun getExistingPaper(): PaperResult = withContext(Dispatchers.IO) {
        // Network, permission and cast failures anywhere in the lookup all end as NotFound instead
        // of an exception.
        try {
            val todayKey = getTodayKey()

            // Query based on testType
            val collectionName = when (testType) {
                "class11" -> "class11Papers"
                "class12" -> "class12Papers"
                else -> "dailyPapers"
            }

            // Check if document exists (id = date)
            val doc = db.collection(collectionName)
                .document(todayKey)
                .get()
                .await()

            if (!doc.exists()) return@withContext PaperResult.NotFound

            // The current language's field is tried first, then the other language's field, then
            // the plain "questions" field.
            val langKey = "questions_$language"
            val otherLangKey = if (language == "hindi") "questions_english" else "questions_hindi"

            // Try to get existing language questions
            if (doc.contains(langKey)) {
                val questionsRaw = doc.get(langKey) as? List<*> ?: return@withContext PaperResult.NotFound
                // Entries rejected by parseQuestionFromMap are dropped, so the parsed list can be
                // shorter than the stored one.
                val questions = questionsRaw.mapNotNull { parseQuestionFromMap(it as? Map<*, *>) }
                // A translation that stopped part way is shorter than its source, which is then
                // translated again below.
                if (questions.isNotEmpty() && questionsRaw.size >= ((doc.get(otherLangKey) as? List<*>)?.size ?: 0)) {
                    // With 10 stored Hindi entries and 25 English ones, 10 < 25, so this return is
                    // skipped and the English list comes back as NeedsTranslation. The check
                    // counts raw entries, so entries that fail to parse still count.
                    return@withContext PaperResult.Found(questions)
                }
            }

            // Check if other language exists and enforce translation
            if (doc.contains(otherLangKey)) {
                val questionsRaw = doc.get(otherLangKey) as? List<*> ?: return@withContext PaperResult.NotFound
                val questions = questionsRaw.mapNotNull { parseQuestionFromMap(it as? Map<*, *>) }
                if (questions.isNotEmpty()) {
                    // The other language's questions are only ever returned as a translation
                    // source, never as Found.
                    return@withContext PaperResult.NeedsTranslation(questions)
                }
            }

            // Fall back to the plain "questions" field
            if (doc.contains("questions")) {
                val questionsRaw = doc.get("questions") as? List<*> ?: return@withContext PaperResult.NotFound
                val questions = questionsRaw.mapNotNull { parseQuestionFromMap(it as? Map<*, *>) }
                if (questions.isNotEmpty()) {
                    // This field is returned as Found whatever the current language is.
                    return@withContext PaperResult.Found(questions)
                }
            }
        } catch (e: Exception) {
            // Any failure is treated as no paper found
        }
        PaperResult.NotFound
    }

    /**
     * Generate a full paper using Gemini REST API.
     * Reports progress via callbacks.
     */
    suspend fun generatePaperStreaming(
        questionCount: Int = 75,
        existingQuestions: List<Question> = emptyList(),
        onBatchReady: (List<Question>, Int) -> Unit,
        onComplete: (List<Question>) -> Unit,
        onError: (String) -> Unit
    ): Unit = withContext(Dispatchers.IO) {
        val subjects = listOf("Physics", "Chemistry", "Maths")
        // existingQuestions stay at the front of the paper and count toward totalGenerated, so the
        // progress counts and the partial save include them.
        var totalGenerated = existingQuestions.size
        // onBatchReady gets a toList snapshot of this list, while onComplete receives the list
        // object itself.
        val allQuestions = CopyOnWriteArrayList(existingQuestions)

        try {
            for (subject in subjects) {
                val subjectCount = questionCount / subjects.size
                val remainder = questionCount % subjects.size
                // Subjects keep this order, and the remainder goes to the earliest ones. For
                // example, 75 gives 25 each, and 77 gives Physics 26, Chemistry 26 and Maths 25.
                val actualCount = if (subjects.indexOf(subject) < remainder) subjectCount + 1 else subjectCount

                // Generate subject by subject
                val batch = generateBatch(subject, actualCount)
                // An empty batch would leave the subject out of the paper, so it ends the whole
                // loop as unparseable replies, HTTP and response-shape failures do.
                if (batch.isNotEmpty()) {
                    allQuestions.addAll(batch)
                    totalGenerated += batch.size
                    // Each onBatchReady call receives the whole paper so far, not just the new
                    // batch, together with the running total.
                    withContext(Dispatchers.Main) { onBatchReady(allQuestions.toList(), totalGenerated) }
                } else throw Exception("No $subject questions in the reply")
            }
            // Success - Save all to Firestore
            savePaperToFirestore(allQuestions)
            // The save runs before onComplete, so a Firestore failure here lands in the catch
            // block. There onError is reported and the save is tried once more; if that second
            // save also throws, the exception leaves this method.
            withContext(Dispatchers.Main) { onComplete(allQuestions) }
        } catch (e: Exception) {
            // onError is delivered before the partial save, so the caller hears of the failure
            // without waiting for Firestore.
            withContext(Dispatchers.Main) { onError(e.message ?: "Failed to generate paper") }
            // Even on partial failure, save whatever was generated
            if (totalGenerated > 0) savePaperToFirestore(allQuestions)
        }
    }

    /**
     * The prompt asks for hard, calculation-heavy questions within the syllabus chosen by
     * testType, written in the current language, and returned as a bare JSON array. This method
     * does not switch dispatcher: callGemini blocks the thread it runs on, and
     * generatePaperStreaming supplies Dispatchers.IO.
     */
    internal suspend fun generateBatch(subject: String, count: Int, firstNumber: Int = 1): List<Question> {
        val langInstruction = if (language == "hindi") {
            "Generate the questions and all options entirely in Hindi (Devanagari script). Use Hindi for everything except mathematical formulas and chemical equations."
        } else {
            "Generate the questions and all options entirely in English."
        }

        val formattingInstruction = "ABSOLUTELY NO MARKDOWN: DO NOT use bold (**), italics (*), or any lists. Give completely unformatted plain text.\n" +
                "Do not output weird tags like `^%4% swl`."

        // PYQ-based difficulty requirement
        val difficultyPrompt = "CRITICAL REQUIREMENT: Ensure ALL questions are heavily based on actual Previous Year Questions (PYQs) for JEE Advanced. These MUST be extremely difficult. The user wants to practice HIGHLY CALCULATIVE questions. You MUST provide complex, multi-concept problems that force deep logical reasoning and extremely heavy calculation. Provide long, multi-step numerical calculation questions. DO NOT provide simple theoretical or direct formula based questions. Focus heavily on numerical intensive problem solving."

        val classSyllabusText = if (testType == "class11") {
            "ONLY include questions from the Class 11th JEE Syllabus."
        } else if (testType == "class12") {
            "ONLY include questions from the Class 12th JEE Syllabus."
        } else {
            "Include questions from both Class 11th and 12th JEE Syllabus (Full Syllabus)."
        }

        // The reply is not checked against count. Whatever parseQuestionsFromJson keeps is used,
        // whether that is more or fewer questions than requested.
        val prompt = """
            You are an expert IIT JEE Mains & Advanced question paper generator. 
            Generate exactly $count multiple choice questions for $subject subject.
            $difficultyPrompt
            $classSyllabusText
            Cover different topics within $subject.
            
            $langInstruction
            $formattingInstruction
            
            - IMPORTANT: 
            - Use "human readable" plain text for math.
            - DO NOT use LaTeX formatting (no $, no \frac, no \sqrt).
            - Use "x^2" for x squared, "sqrt()" for square root, "/" for division.
            - Example: "10/2 = 5", "x^2 + y^2 = z^2".
            - Return ONLY a valid JSON array, no other text. Each object must have:
            - "question": the question text (string)
            - "options": array of exactly 4 option strings [A, B, C, D]
            - "correct": index of correct answer (0=A, 1=B, 2=C, 3=D)
            - "subject": "$subject"
            
            Example format:
            [{ "question": "...", "options": ["A", "B", "C", "D"], "correct": 0, "subject": "$subject" }]
            
            Generate $count questions:
        """.trimIndent()

        val jsonBody = JSONObject().apply {
            put("contents", JSONArray().apply {
                put(JSONObject().apply {
                    put("parts", JSONArray().apply {
                        put(JSONObject().apply { put("text", prompt) })
                    })
                })
            })
            // responseMimeType asks for JSON output. Temperature is 0.7 here, against 0.3 for
            // translation.
            put("generationConfig", JSONObject().apply {
                put("temperature", 0.7)
                // If the reply is cut off at this limit, parsing fails and throws.
                put("maxOutputTokens", 8192)
                put("responseMimeType", "application/json")
            })
        }

        return callGemini(jsonBody, subject)
    }

    /**
     * The API key travels as a query parameter. The text of the first part of the first candidate
     * goes to parseQuestionsFromJson. Every failure, including HTTP and parse errors, is rethrown
     * with a "Gemini API failed:" prefix, for example "Gemini API failed: HTTP 429: <body>".
     */
    private suspend fun callGemini(jsonBody: JSONObject, fallbackSubject: String): List<Question> {
        try {
            val request = Request.Builder()
                .url("$baseUrl?key=$apiKey")
                .addHeader("Content-Type", "application/json")
                .post(jsonBody.toString().toRequestBody("application/json".toMediaType()))
                .build()

            // execute blocks until the reply arrives or a timeout fires.
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                val errBody = response.body?.string() ?: "Unknown error"
                // The error body is read before close. The status code used in the message is
                // still readable after close.
                response.close()
                throw Exception("HTTP ${response.code}: $errBody")
            }

            val responseText = response.body?.string() ?: throw Exception("Empty response")
            response.close()

            val geminiResponse = JSONObject(responseText)
            // The expected shape is candidates[0].content.parts[0].text. Anything else ends in "No
            // valid text in response".
            val candidates = geminiResponse.optJSONArray("candidates")
            if (candidates != null && candidates.length() > 0) {
                val parts = candidates.getJSONObject(0)
                    .optJSONObject("content")
                    ?.optJSONArray("parts")
                if (parts != null && parts.length() > 0) {
                    val text = parts.getJSONObject(0).optString("text", "")
                    return parseQuestionsFromJson(text, fallbackSubject)
                }
            }
            throw Exception("No valid text in response")
        } catch (e: Exception) {
            throw Exception("Gemini API failed: ${e.message}")
        }
    }

    /**
     * Parse questions from Gemini JSON response
     */
    private fun parseQuestionsFromJson(text: String, fallbackSubject: String): List<Question> {
        // When the reply holds no bracketed array, extractJsonArray returns "[]", which yields an
        // empty list rather than an exception. generatePaperStreaming then treats that empty list
        // as a failure.
        val jsonStr = extractJsonArray(text)
        val jsonArray = try {
            JSONArray(jsonStr)
        } catch (e: Exception) {
            // A malformed array, such as a reply cut off at the token limit, fails the call.
            throw Exception("Unreadable questions for $fallbackSubject: ${e.message}")
        }

        val questions = mutableListOf<Question>()
        // Each element needs a question string, an options array and an integer correct; otherwise
        // it is skipped. Elements without exactly four options, or with correct outside 0..3, are
        // also dropped without notice. A subject in the reply overrides fallbackSubject.
        for (i in 0 until jsonArray.length()) {
            try {
                val obj = jsonArray.getJSONObject(i)
                val question = obj.getString("question")

                val optionsArr = obj.getJSONArray("options")
                val options = (0 until optionsArr.length()).map { optionsArr.getString(it) }

                val correct = obj.getInt("correct")
                val subject = obj.optString("subject", fallbackSubject)

                if (options.size == 4 && correct in 0..3) {
                    questions.add(Question(question, options, correct, subject))
                }
            } catch (e: Exception) {
                // Skip invalid objects
            }
        }
        return questions
    }

    /**
     * Extract the JSON array from potential markdown code blocks
     */
    private fun extractJsonArray(text: String): String {
        // For a reply wrapped in markdown fences around [ ... ], the slice runs from the first '['
        // to the last ']', which drops the fences. With no brackets, or with ']' before '[', the
        // result is "[]".
        val startIdx = text.indexOf('[')
        val endIdx = text.lastIndexOf(']')
        return if (startIdx >= 0 && endIdx > startIdx) {
            text.substring(startIdx, endIdx + 1)
        } else {
            "[]"
        }
    }

    /**
     * Saves the paper to today's Firestore document, merged with its existing fields.
     */
    internal suspend fun savePaperToFirestore(questions: List<Question>) {
        // The document id is computed at save time. A paper generated before 5 AM but saved after
        // it therefore goes to the new day's document.
        val todayKey = getTodayKey()

        // Map to generic Map for Firestore
        val questionsPayload = questions.map {
            hashMapOf(
                "question" to it.question,
                "options" to it.options,
                "correct" to it.correct,
                "subject" to it.subject
            )
        }

        val langKey = "questions_$language"

        // Each language is stored under its own key
        val dataMap = hashMapOf<String, Any>(
            langKey to questionsPayload,
            "generatedAt" to Timestamp.now(),
            "totalQuestions" to questions.size,
            "testType" to testType
        )

        // This mapping must match the one in getExistingPaper, or saved papers are not found.
        val collectionName = when (testType) {
            "class11" -> "class11Papers"
            "class12" -> "class12Papers"
            else -> "dailyPapers"
        }

        db.collection(collectionName)
            .document(todayKey)
            .set(dataMap, SetOptions.merge())
            .await()
    }

    /**
     * Firestore returns stored integers as Long, so correct must be a Long; any other type drops
     * the entry. Options are turned into text with toString, and a missing subject becomes
     * "General".
     */
    private fun parseQuestionFromMap(map: Map<*, *>?): Question? {
        if (map == null) return null
        return try {
            val questionStr = map["question"] as? String ?: return null
            val optsList = map["options"] as? List<*> ?: return null
            val options = optsList.map { it.toString() }
            val correctNum = map["correct"] as? Long ?: return null
            val correct = correctNum.toInt()
            val subject = map["subject"] as? String ?: "General"

            if (options.size == 4 && correct in 0..3) {
                Question(questionStr, options, correct, subject)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Translate a source paper from Firestore into the other language.
     * Reports progress via callbacks.
     */
    suspend fun translatePaperStreaming(
        sourceQuestions: List<Question>,
        onBatchReady: (List<Question>, Int) -> Unit,
        onComplete: (List<Question>) -> Unit,
        onError: (String) -> Unit
    ): Unit = withContext(Dispatchers.IO) {
        val allQuestions = CopyOnWriteArrayList<Question>()
        val batchSize = 10
        var totalTranslated = 0

        try {
            // With 25 source questions the slices are 0-9, 10-19 and 20-24, which makes three
            // Gemini calls in order.
            for (i in sourceQuestions.indices step batchSize) {
                val endIdx = minOf(i + batchSize, sourceQuestions.size)
                val sourceBatch = sourceQuestions.subList(i, endIdx)

                // A failed call throws and ends the loop, so no later batch is attempted.
                val translatedBatch = translateBatch(sourceBatch)
                
                // align the correct answers and topics (they don't translate)
                val adjustedTranslatedBatch = adjustTranslationBatch(sourceBatch, translatedBatch)

                // Batches are appended one by one, so allQuestions keeps the source order.
                allQuestions.addAll(adjustedTranslatedBatch)
                totalTranslated += adjustedTranslatedBatch.size

                // Unlike generatePaperStreaming, onBatchReady here receives only the new batch and
                // the running total.
                withContext(Dispatchers.Main) { onBatchReady(adjustedTranslatedBatch, totalTranslated) }
            }

            // Save the new language into Firestore
            savePaperToFirestore(allQuestions)

            withContext(Dispatchers.Main) { onComplete(allQuestions) }

        } catch (e: Exception) {
             withContext(Dispatchers.Main) { onError(e.message ?: "Translation failed") }
             // A partial save stores only the translated prefix under the target language key. On
             // a later load, getExistingPaper finds it shorter than its source and translates again.
             if (totalTranslated > 0) savePaperToFirestore(allQuestions)
        }
    }

    /**
     * The batch is sent as JSON inside the prompt, with temperature 0.3 and no output token limit
     * set. The first question's subject becomes the fallback subject, and "Mixed" is used for an
     * empty batch.
     */
    internal suspend fun translateBatch(sourceBatch: List<Question>): List<Question> {
        val targetLangName = if (language == "hindi") "Hindi (Devanagari script)" else "English"

        // Serialize the batch as JSON input for the prompt
        val inputJsonArray = JSONArray()
        sourceBatch.forEach { q ->
            inputJsonArray.put(JSONObject().apply {
                put("question", q.question)
                put("options", JSONArray(q.options))
                put("correct", q.correct)
                put("subject", q.subject)
            })
        }

        val prompt = """
            You are an expert translator. 
            Translate the following JSON array of multiple-choice questions into $targetLangName.
            Do not translate mathematical formulas, digits, or chemical equations; keep them as they are.
            Only translate the textual language. 
            
            IMPORTANT FORMATTING RULES:
            - Return ONLY a valid JSON array, strictly structured exactly like the input.
            - Keep the "correct" and "subject" fields exactly the same as the input.
            - Do NOT use markdown.
            - Ensure there are exactly ${sourceBatch.size} items in the output array.
            
            Input JSON to translate:
            $inputJsonArray
        """.trimIndent()

        val jsonBody = JSONObject().apply {
            put("contents", JSONArray().apply {
                put(JSONObject().apply {
                    put("parts", JSONArray().apply {
                        put(JSONObject().apply { put("text", prompt) })
                    })
                })
            })
            put("generationConfig", JSONObject().apply {
                put("temperature", 0.3)
                put("responseMimeType", "application/json")
            })
        }

        return callGemini(jsonBody, sourceBatch.firstOrNull()?.subject ?: "Mixed")
    }

    /**
     * Items are paired by position: the i-th translated item supplies the text and options, and
     * the source supplies correct and subject. The result always has source.size items, and extra
     * translated items are ignored. For example, if 8 of 10 come back, items 9 and 10 stay in the
     * source language.
     */
    internal fun adjustTranslationBatch(source: List<Question>, translated: List<Question>): List<Question> {
        val result = mutableListOf<Question>()
        for (i in source.indices) {
            if (i < translated.size) {
                val t = translated[i]
                val s = source[i]
                // Keep the source's correct answer and subject
                result.add(Question(
                    question = t.question,
                    options = t.options,
                    correct = s.correct,
                    subject = s.subject
                ))
            } else {
                result.add(source[i]) // keep the source question if the translation came back short
            }
        }
        return result
    }
}
