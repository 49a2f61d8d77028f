/*
 * Runs a multiple-choice quiz whose questions come from one text prompt sent to OpenAIService, are
 * parsed as a JSON array and are kept in memory. loadQuestions fetches the batch in a lifecycle
 * coroutine, and parseQuestions strips code fences and fills the list. showQuestion, checkAnswer
 * and the next button then walk through the list using currentQuestionIndex. The isAnswered flag
 * ties answering to moving on: showQuestion clears it and the first option tap sets it. After the
 * last question, showResult turns the score into an estimated IQ and offers to finish or to load a
 * fresh batch.
 */
package com.lorberia.iit

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class IncreaseIQActivity : AppCompatActivity() {

    private val openAIService = OpenAIService()

    private lateinit var questionText: TextView
    private lateinit var feedbackText: TextView
    private lateinit var loadingContainer: LinearLayout
    private lateinit var optionsContainer: LinearLayout
    private lateinit var nextButton: MaterialButton
    private lateinit var iqScoreText: TextView

    // Progress
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null

    /**
     * Holds the four option buttons in layout order, so a button's position in this list is the
     * option index compared against correct_index.
     */
    private val buttons = mutableListOf<Button>()
    private val questions = mutableListOf<JSONObject>() // Stored locally
    /**
     * Both the index and the score are set back to 0 only in parseQuestions, once a non-empty
     * batch has been stored.
     */
    private var currentQuestionIndex = 0
    private var score = 0
    private val totalQuestions get() = questions.size // Shown in the question counter
    /**
     * Set by checkAnswer and cleared by showQuestion, so a second tap on an option cannot score
     * twice and Next only moves on after an answer.
     */
    private var isAnswered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_increase_iq)

        findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            finish()
        }

        initViews()
        
        // Load Questions (AI Generated Batch)
        loadQuestions()

        nextButton.setOnClickListener {
            // With no questions loaded the button reads "Retry" and loads them again.
            if (questions.isEmpty()) {
                loadQuestions()
            } else if (isAnswered) {
                // On the last index the button finishes instead of advancing: with 10 questions, a
                // tap at index 9 calls showResult.
                if (currentQuestionIndex < questions.size - 1) {
                    currentQuestionIndex++
                    showQuestion(currentQuestionIndex)
                } else {
                    showResult()
                }
            } else {
                Toast.makeText(this, "Answer the question first!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initViews() {
        questionText = findViewById(R.id.questionText)
        feedbackText = findViewById(R.id.feedbackText)
        loadingContainer = findViewById(R.id.loadingContainer)
        optionsContainer = findViewById(R.id.optionsContainer)
        nextButton = findViewById(R.id.nextButton)
        iqScoreText = findViewById(R.id.iqScoreText)
        
        // Options
        buttons.add(findViewById(R.id.option1))
        buttons.add(findViewById(R.id.option2))
        buttons.add(findViewById(R.id.option3))
        buttons.add(findViewById(R.id.option4))
        
        // Each listener captures its own i, so tapping option2 calls checkAnswer(1).
        for (i in buttons.indices) {
            buttons[i].setOnClickListener { checkAnswer(i) }
        }
    }

    private fun loadQuestions() {
        // Hides the quiz views and disables the button while the request runs, so it cannot start
        // a second load.
        loadingContainer.visibility = View.VISIBLE
        optionsContainer.visibility = View.GONE
        questionText.visibility = View.GONE
        feedbackText.visibility = View.GONE
        nextButton.isEnabled = false
        nextButton.text = "Loading Test..."

        // The language is read once, before the coroutine starts, and picks the instruction line
        // placed in the prompt.
        val isHindi = LanguageManager.getLanguage(this) == "hindi"

        lifecycleScope.launch {
            try {
                val langInstruction = if (isHindi) "Generate content in Hindi (Devanagari)." else "Generate content in English."
                val prompt = """
                    Generate exactly 10 difficult logic, reasoning, or lateral thinking MCQ questions to test IQ.
                    $langInstruction
                    If the question involves math, use simple plain text (e.g. 10/2=5, x^2).
                    DO NOT use LaTeX or special symbols (no $, no \frac).
                    Return ONLY a valid JSON array of objects:
                    [
                        {
                            "question": "The question text...",
                            "options": ["Option A", "Option B", "Option C", "Option D"],
                            "correct_index": 0,
                            "explanation": "Why it is correct..."
                        }
                    ]
                """.trimIndent()
                
                // The request runs in lifecycleScope, so it is cancelled if the activity is
                // destroyed. parseQuestions handles its own errors, so the catch below only sees
                // failures from building the prompt or from this call.
                val response = openAIService.generateContent(prompt)
                parseQuestions(response)
                
            } catch (e: Exception) {
                loadingContainer.visibility = View.GONE
                nextButton.isEnabled = true
                nextButton.text = "Retry"
                Toast.makeText(this@IncreaseIQActivity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun parseQuestions(jsonStr: String) {
        try {
            // Clean up potential markdown code blocks
            var cleanJson = jsonStr.trim()
            // Example: "```json\n[...]\n```" loses "```json" here, and the next check fails
            // because the text now starts with a newline. The trailing fence is then cut and the
            // final trim leaves "[...]".
            if (cleanJson.startsWith("```json")) cleanJson = cleanJson.substring(7)
            if (cleanJson.startsWith("```")) cleanJson = cleanJson.substring(3)
            if (cleanJson.endsWith("```")) cleanJson = cleanJson.substring(0, cleanJson.length - 3)
            cleanJson = cleanJson.trim()

            // JSONArray throws on text that is not a top-level array, which lands in the catch
            // below and offers Retry.
            val jsonArray = JSONArray(cleanJson)
            questions.clear()
            for (i in 0 until jsonArray.length()) {
                questions.add(jsonArray.getJSONObject(i))
            }
            
            if (questions.isNotEmpty()) {
                loadingContainer.visibility = View.GONE
                currentQuestionIndex = 0
                score = 0
                showQuestion(0)
            } else {
                // An empty array is treated as a failure, so it gets the same Retry handling as
                // malformed text.
                throw Exception("No questions found")
            }
            
        } catch (e: Exception) {
             Toast.makeText(this, "Failed to parse questions", Toast.LENGTH_SHORT).show()
             nextButton.text = "Retry"
             nextButton.isEnabled = true
        }
    }
    
    private fun showQuestion(index: Int) {
        isAnswered = false
        val q = questions[index]
        
        // The counter shows totalQuestions, the number of questions the response actually held.
        questionText.text = "Q${index+1}/$totalQuestions: ${q.getString("question")}"
        
        val opts = q.getJSONArray("options")
        // All four buttons are visited: options past the fourth are never shown, and a button with
        // no matching option is hidden. Re-enabling each button and resetting its colours undoes
        // what checkAnswer painted on the previous question.
        for(i in 0 until 4) {
            if (i < opts.length()) {
                 buttons[i].text = opts.getString(i)
                 buttons[i].visibility = View.VISIBLE
            } else {
                 buttons[i].visibility = View.GONE
            }
            buttons[i].isEnabled = true
            buttons[i].setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
            buttons[i].setTextColor(ContextCompat.getColor(this, R.color.white))
        }
        
        optionsContainer.visibility = View.VISIBLE
        questionText.visibility = View.VISIBLE
        feedbackText.visibility = View.GONE
        
        nextButton.text = if (index == questions.size - 1) "Finish" else "Next"
        // The button stays disabled until checkAnswer enables it, so a question cannot be skipped
        // unanswered.
        nextButton.isEnabled = false
    }

    private fun checkAnswer(index: Int) {
        if (isAnswered) return
        isAnswered = true
        
        val currentQ = questions[currentQuestionIndex]
        // A correct_index outside 0 to 3 marks no button as right.
        val correctIndex = currentQ.getInt("correct_index")
        // If the question has no explanation key, the fallback text is shown after either outcome.
        val explanation = currentQ.optString("explanation", "Correct!")
        
        if (index == correctIndex) {
            score++
            buttons[index].setBackgroundColor(ContextCompat.getColor(this, R.color.success))
            feedbackText.text = "✅ Correct!\n\n$explanation"
            feedbackText.setTextColor(ContextCompat.getColor(this, R.color.success))
        } else {
            buttons[index].setBackgroundColor(ContextCompat.getColor(this, R.color.error))
            buttons.getOrNull(correctIndex)?.setBackgroundColor(ContextCompat.getColor(this, R.color.success))
            feedbackText.text = "❌ Wrong!\n\n$explanation"
            feedbackText.setTextColor(ContextCompat.getColor(this, R.color.error))
        }
        
        feedbackText.visibility = View.VISIBLE
        nextButton.isEnabled = true
    }
    
    private fun showResult() {
        // Each correct answer adds 5 to a base of 100, so 7 right gives 135 and 0 right gives 100.
        val iq = 100 + (score * 5) // Basic algorithm
        val message = "You got $score/$totalQuestions correct.\n\nEstimated IQ: $iq"
        
        // Retry loads a new batch, which restarts the quiz from its first question.
        AlertDialog.Builder(this, com.google.android.material.R.style.ThemeOverlay_Material3_MaterialAlertDialog)
            .setTitle("🧠 IQ Test Result")
            .setMessage(message)
            .setPositiveButton("Share / Finish") { _, _ -> finish() }
            .setNegativeButton("Retry") { _, _ -> questions.clear(); loadQuestions() }
            .show()
    }
}
