/*
 * Runs a timed four-option test paper inside one activity. onCreate reads the intent flags, sets
 * the time limit and calls checkAttemptStatus, which looks up today's result document in Firestore
 * to set isFirstAttempt before loadPaper asks paperService for a stored, translatable or missing
 * paper. Translation and generation stream batches through callbacks that replace the shared
 * questions list and reveal the question screen on the first batch, so the user can answer while
 * later batches arrive. userAnswers and bookmarkedQuestions are keyed by positions in that list,
 * and displayQuestion renders currentIndex and chooses the next button's state from isGenerating
 * and isFirstAttempt. submitPaper ends the test from the submit dialog, timer expiry or the pause
 * limit. It scores the paper per subject, records it locally, writes the day's leaderboard
 * document and shows a result dialog, from which a marksheet image can be saved to the gallery.
 */
package com.lorberia.iit

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

/**
 * Keeps all test state in fields shared between the view listeners, the timer and the paperService
 * batch callbacks, so every path that changes questions or currentIndex must redraw through
 * displayQuestion or updateProgress.
 */
class DailyPaperActivity : AppCompatActivity() {

    /**
     * Created and configured in onCreate with language, advanced mode and test type before any
     * load. Its getTodayKey gives the Firestore document id under which attempts and results for
     * the day are stored.
     */
    internal lateinit var paperService: GeminiPaperService
    /**
     * Each batch callback clears and refills this list. Keys in userAnswers and
     * bookmarkedQuestions are positions in it, so a batch that changed the order of earlier
     * questions would attach answers and bookmarks to other questions.
     */
    internal val questions = mutableListOf<Question>()
    /**
     * Holds only answered questions, so its size is the answered count in showSubmitDialog. A
     * value 0..3 is compared with Question.correct when scoring, and a missing entry never counts
     * as correct.
     */
    private val userAnswers = mutableMapOf<Int, Int>() // questionIndex -> selectedOption
    /**
     * Changed only by displayQuestion and only to a valid index, so other methods can read it as
     * the shown question.
     */
    private var currentIndex = 0
    /**
     * True while a translation or generation stream runs. It keeps the last loaded question from
     * offering Finish, and it stops onPause from counting a switch.
     */
    private var isGenerating = false
    /**
     * Set by checkAttemptStatus before loading. On submit, true writes the full result document
     * and false only raises its attempts count.
     */
    internal var isFirstAttempt = true
    /**
     * Defaults to 75, is replaced by the "questionCount" extra, and on translation by the source
     * paper's size. It is the progress bar maximum and the target passed to generation.
     */
    private var totalExpected = 75
    private var timer: CountDownTimer? = null
    private var timerText: TextView? = null
    /**
     * Starts as the whole time limit and is overwritten on every tick, so a later startTimer call
     * continues from the remaining time instead of the full limit.
     */
    private var timeLeftMs: Long = 0L
    /**
     * Reset by each startTimer call, so the time taken reported on submit counts from the latest
     * start.
     */
    private var testStartTimeMs: Long = 0L
    /**
     * With 3, the first and second counted pauses only warn, and the third submits the paper.
     */
    private val MAX_TAB_SWITCHES = 3
    internal var tabSwitchCount = 0
    private var tabWarningText: TextView? = null
    /**
     * Cleared by submitPaper, after which neither onPause nor onResume reacts to leaving the
     * screen.
     */
    internal var antiCheatEnabled = true
    /**
     * Holds question positions. The result dialog offers the neutral button only when this set is
     * not empty.
     */
    private val bookmarkedQuestions = mutableSetOf<Int>() // Pinned for Baba
    /**
     * Its tint follows membership of currentIndex in bookmarkedQuestions, set both on toggling and
     * on every displayQuestion.
     */
    private var bookmarkButton: ImageButton? = null

    /**
     * Checked before isPYQTest in every branch that picks titles, time limits and marksheet
     * labels, so a quick test flag wins when both are set.
     */
    private var isQuickTest = false
    private var isPYQTest = false

    // UI
    private lateinit var questionCounter: TextView
    private lateinit var paperProgress: ProgressBar
    internal lateinit var retryBanner: LinearLayout
    internal lateinit var loadingContainer: LinearLayout
    internal lateinit var loadingText: TextView
    private lateinit var questionScroll: ScrollView
    private lateinit var subjectBadge: TextView
    private lateinit var questionText: TextView
    private lateinit var optionA: MaterialCardView
    private lateinit var optionB: MaterialCardView
    private lateinit var optionC: MaterialCardView
    private lateinit var optionD: MaterialCardView
    private lateinit var optionAText: TextView
    private lateinit var optionBText: TextView
    private lateinit var optionCText: TextView
    private lateinit var optionDText: TextView
    private lateinit var prevButton: MaterialButton
    private lateinit var nextButton: MaterialButton
    private lateinit var bottomNav: LinearLayout

    /**
     * Intent extras are read before initViews, because initViews reads isQuickTest and isPYQTest
     * to set the title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge to edge and hides the status and navigation bars. A swipe shows them only for
        // a moment.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        setContentView(R.layout.activity_daily_paper)

        paperService = GeminiPaperService()
        paperService.language = LanguageManager.getLanguage(this)

        // Read question count from intent
        totalExpected = intent.getIntExtra("questionCount", 75)
        // A missing extra means a normal test, so the default path is the daily paper with a
        // 3-hour limit.
        isQuickTest = intent.getBooleanExtra("isQuickTest", false)
        val isAdvanced = intent.getBooleanExtra("isAdvanced", false)
        isPYQTest = intent.getBooleanExtra("isPYQ", false)

        // Passed to paperService and also stored with the local test history on submit.
        val testType = intent.getStringExtra("testType") ?: "daily"
        paperService.isAdvancedMode = isAdvanced
        paperService.testType = testType

        // Binds every lateinit view. Any code touching these views before this call would throw
        // UninitializedPropertyAccessException.
        initViews()
        findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // 🛡️ Configure Timer based on type
        when {
            // 30 minutes is 1,800,000 ms. The branches are tried in order, so quick test, then
            // PYQ, then advanced take precedence.
            isQuickTest -> {
                timeLeftMs = 30 * 60 * 1000L
                findViewById<TextView>(R.id.paperTitle)?.text = "Quick Test ⚡"
            }
            isPYQTest -> {
                // 3 hours is 10,800,000 ms, the same limit as the advanced and default cases.
                timeLeftMs = 3 * 60 * 60 * 1000L
                findViewById<TextView>(R.id.paperTitle)?.text = "JEE PYQs (2000-2025) 📜"
                findViewById<TextView>(R.id.paperTitle)?.setTextColor(getColor(R.color.primary))
            }
            isAdvanced -> {
                timeLeftMs = 3 * 60 * 60 * 1000L
                findViewById<TextView>(R.id.paperTitle)?.text = "💀 Advanced Paper"
                findViewById<TextView>(R.id.paperTitle)?.setTextColor(getColor(R.color.error))
            }
            else -> {
                // The default daily paper keeps the layout's own title and colour.
                timeLeftMs = 3 * 60 * 60 * 1000L // 3 hours
            }
        }

        // Loading starts only from here, after the attempt lookup has decided isFirstAttempt.
        checkAttemptStatus()
    }

    /**
     * Looks up all views by id and wires their listeners. The three nullable views are accessed
     * with ?. everywhere else, so a layout without them still runs.
     */
    private fun initViews() {
        questionCounter = findViewById(R.id.questionCounter)
        paperProgress = findViewById(R.id.paperProgress)
        retryBanner = findViewById(R.id.retryBanner)
        loadingContainer = findViewById(R.id.loadingContainer)
        loadingText = findViewById(R.id.loadingText)
        questionScroll = findViewById(R.id.questionScroll)
        subjectBadge = findViewById(R.id.subjectBadge)
        questionText = findViewById(R.id.questionText)
        optionA = findViewById(R.id.optionA)
        optionB = findViewById(R.id.optionB)
        optionC = findViewById(R.id.optionC)
        optionD = findViewById(R.id.optionD)
        optionAText = findViewById(R.id.optionAText)
        optionBText = findViewById(R.id.optionBText)
        optionCText = findViewById(R.id.optionCText)
        optionDText = findViewById(R.id.optionDText)
        prevButton = findViewById(R.id.prevButton)
        nextButton = findViewById(R.id.nextButton)
        bottomNav = findViewById(R.id.bottomNav)
        timerText = findViewById(R.id.timerText)
        bookmarkButton = findViewById(R.id.bookmarkButton)
        tabWarningText = findViewById(R.id.tabWarningText)

        // Option click listeners
        optionA.setOnClickListener { selectOption(0) }
        // Indices 0..3 match the order of Question.options shown in displayQuestion and the stored
        // answer values.
        optionB.setOnClickListener { selectOption(1) }
        optionC.setOnClickListener { selectOption(2) }
        optionD.setOnClickListener { selectOption(3) }

        // Navigation
        prevButton.setOnClickListener { navigateQuestion(-1) }
        // On the last loaded question with generation finished this opens the submit dialog.
        // Otherwise it steps forward, which does nothing past the end while more questions are
        // still coming.
        nextButton.setOnClickListener {
            if (currentIndex == questions.size - 1 && !isGenerating) {
                showSubmitDialog()
            } else {
                navigateQuestion(1)
            }
        }

        // The listener is attached only if the layout has a bookmark button.
        bookmarkButton?.setOnClickListener { toggleBookmark() }

        // Hide navigation initially
        questionScroll.visibility = View.GONE
        // The question area and navigation stay hidden until a paper or its first streamed batch
        // is ready.
        bottomNav.visibility = View.GONE

        // Change Title for Quick Test and PYQ Test
        if (isQuickTest) {
            // onCreate's own when block runs after initViews and sets the same titles again, along
            // with colours for PYQ and advanced papers.
            findViewById<TextView>(R.id.paperTitle)?.text = "Quick Test ⚡"
        } else if (isPYQTest) {
            findViewById<TextView>(R.id.paperTitle)?.text = "JEE PYQs (2000-2025) 📜"
        }
    }

    // ─── Anti-cheat & Lifecycle ──────────────────────────────────────

    override fun onPause() {
        super.onPause()
        // A pause counts only during an answerable test that is not still streaming. Example: with
        // count 2, a third pause makes it 3, which reaches the limit and submits.
        if (antiCheatEnabled && questions.isNotEmpty() && !isGenerating) {
            tabSwitchCount++
            if (tabSwitchCount >= MAX_TAB_SWITCHES) {
                runOnUiThread {
                    Toast.makeText(this, "⚠️ Test auto-submitted! Tab switch limit reached.", Toast.LENGTH_LONG).show()
                    submitPaper()
                }
            }
        }
    }

    /**
     * Warns only while 1 or 2 switches have been counted. After the first pause, remaining = 3 − 1
     * = 2.
     */
    override fun onResume() {
        super.onResume()
        if (antiCheatEnabled && tabSwitchCount > 0 && tabSwitchCount < MAX_TAB_SWITCHES) {
            val remaining = MAX_TAB_SWITCHES - tabSwitchCount
            tabWarningText?.visibility = View.VISIBLE
            tabWarningText?.text = "⚠️ Warning: $remaining tab switches left before auto-submit!"
            Toast.makeText(this, "⚠️ Tab switch detected! $remaining chances left.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Cancels any running timer first so only one countdown ticks and only one onFinish can
     * submit. It then counts down from timeLeftMs in 1-second ticks.
     */
    private fun startTimer() {
        timer?.cancel()
        testStartTimeMs = System.currentTimeMillis()
        
        timer = object : CountDownTimer(timeLeftMs, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timeLeftMs = millisUntilFinished
                // Example: 3,723,000 ms gives hours 1, minutes 2 and seconds 3, shown as
                // "1:02:03". Under an hour the format drops to "MM:SS", for example "04:59".
                val hours = millisUntilFinished / (1000 * 60 * 60)
                val minutes = (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60)
                val seconds = (millisUntilFinished % (1000 * 60)) / 1000
                
                val timeStr = if (hours > 0) {
                    String.format("%d:%02d:%02d", hours, minutes, seconds)
                } else {
                    String.format("%02d:%02d", minutes, seconds)
                }
                
                timerText?.text = "⏱ $timeStr"
                
                // Below 300,000 ms (5 minutes) the text turns to the error colour. Nothing sets it
                // back, even if more time were given later.
                if (millisUntilFinished < 5 * 60 * 1000) {
                    timerText?.setTextColor(getColor(R.color.error))
                }
            }

            // Submits whatever has been answered when time runs out.
            override fun onFinish() {
                Toast.makeText(this@DailyPaperActivity, "⏰ Time's up! Auto-submitting...", Toast.LENGTH_LONG).show()
                submitPaper()
            }
        }.start()
    }

    /**
     * Toggles membership of the shown question's position and tints the icon to match, with a
     * toast for each direction.
     */
    private fun toggleBookmark() {
        if (bookmarkedQuestions.contains(currentIndex)) {
            bookmarkedQuestions.remove(currentIndex)
            bookmarkButton?.setColorFilter(getColor(R.color.text_secondary))
            Toast.makeText(this, "Bookmark removed", Toast.LENGTH_SHORT).show()
        } else {
            bookmarkedQuestions.add(currentIndex)
            bookmarkButton?.setColorFilter(getColor(R.color.primary))
            Toast.makeText(this, "Question bookmarked!", Toast.LENGTH_SHORT).show()
        }
    }

    // ─── Load Logic ──────────────────────────────────────────────────

    private fun checkAttemptStatus() {
        // Without a signed-in user nothing loads, and the loading screen keeps its layout text.
        val currentUser = FirebaseAuth.getInstance().currentUser ?: return
        val uid = currentUser.uid
        // This key names the leaderboard document for the day, and submitPaper reads the same key.
        val todayKey = paperService.getTodayKey()

        lifecycleScope.launch {
            // We don't check "attempted" status for Quick Tests
            if (isQuickTest) {
                // Quick tests skip the lookup, so they never see the two-attempt limit and always
                // submit as a first attempt.
                isFirstAttempt = true
                loadPaper()
                return@launch
            }

            try {
                val resultDoc = FirebaseFirestore.getInstance()
                    .collection("leaderboard").document(todayKey)
                    .collection("results").document(uid).get().await()

                if (resultDoc.exists()) {
                    // An existing document without an attempts field counts as 1. A value of 2 or
                    // more stops here without loading. A value of 1 shows the retry banner and
                    // loads with isFirstAttempt false.
                    val prevAttempts = resultDoc.getLong("attempts")?.toInt() ?: 1
                    isFirstAttempt = false
                    if (prevAttempts >= 2) {
                        loadingText.text = "You have used all 2 attempts for today 😔\nSee you tomorrow!"
                        return@launch
                    }
                    retryBanner.visibility = View.VISIBLE
                    nextButton.text = "Retry Submit (Attempt 2)"
                } else {
                    isFirstAttempt = true
                    nextButton.text = "Next →"
                }
                loadPaper()
            } catch (e: Exception) {
                // If the attempt lookup fails, a retry can't be told from a first attempt, so
                // nothing loads until a tap checks again.
                loadingText.text = "Couldn't check today's attempts.\n\nTap to retry..."
                // The listener removes itself before checking again, so a tap during the new
                // lookup cannot start a second one.
                loadingContainer.setOnClickListener {
                    loadingContainer.setOnClickListener(null)
                    checkAttemptStatus()
                }
            }
        }
    }

    /**
     * Shows the loading screen and branches on paperService's answer. Found shows the stored
     * questions, NeedsTranslation translates a source paper, and NotFound generates one from
     * scratch.
     */
    internal fun loadPaper() {
        loadingContainer.visibility = View.VISIBLE
        loadingText.text = if (isQuickTest) "Generating quick test..." else "Loading Mock Test..."

        lifecycleScope.launch {
            when (val result = paperService.getExistingPaper()) {
                is GeminiPaperService.PaperResult.Found -> {
                    // A stored paper replaces whatever the list held.
                    questions.clear()
                    questions.addAll(result.questions)

                    // A complete paper is shown and timed straight away. A short one is shown too,
                    // and generation continues in background mode. Example: 40 found of 75 passes
                    // those 40 as existing with a target of 75.
                    if (questions.size >= totalExpected) {
                        isGenerating = false
                        runOnUiThread {
                            loadingContainer.visibility = View.GONE
                            questionScroll.visibility = View.VISIBLE
                            bottomNav.visibility = View.VISIBLE
                            displayQuestion(0)
                            updateProgress()
                            startTimer()
                        }
                    } else {
                        runOnUiThread {
                            loadingContainer.visibility = View.GONE
                            questionScroll.visibility = View.VISIBLE
                            bottomNav.visibility = View.VISIBLE
                            displayQuestion(0)
                            updateProgress()
                            startTimer()
                            Toast.makeText(this@DailyPaperActivity, "Resuming generation... (${questions.size} ready)", Toast.LENGTH_SHORT).show()
                        }
                        generatePaper(questions.toList(), backgroundMode = true)
                    }
                }
                is GeminiPaperService.PaperResult.NeedsTranslation -> {
                    // The translated paper's size becomes the target, so progress and the Finish
                    // state match the source paper rather than the requested count.
                    totalExpected = result.sourceQuestions.size
                    translatePaper(result.sourceQuestions)
                }
                is GeminiPaperService.PaperResult.NotFound -> {
                    // No stored paper exists, so generation starts with an empty existing list and
                    // the loading text it sets.
                    generatePaper(emptyList())
                }
            }
        }
    }

    /**
     * Marks the paper as streaming, shows the target language, and waits on the IO dispatcher
     * while paperService translates in batches and reports through the three callbacks.
     */
    internal suspend fun translatePaper(sourceQuestions: List<Question>) {
        isGenerating = true
        runOnUiThread {
            val targetLang = LanguageManager.getDisplayName(paperService.language)
            loadingText.text = "Translating paper to $targetLang..."
        }

        // The callbacks change questions and views directly. withContext returns only when
        // paperService's call returns.
        withContext(Dispatchers.IO) { paperService.translatePaperStreamingBatches(
            sourceQuestions = sourceQuestions,
            onBatchReady = { allQuestions, totalSoFar ->
                val wasOnLast = currentIndex == questions.size - 1
                questions.clear()
                questions.addAll(allQuestions)
                if (totalSoFar >= 1 && loadingContainer.visibility == View.VISIBLE) {
                    // Only the first batch that arrives while the loading screen is visible
                    // reveals the question UI, shows question 1 and starts the timer. Later
                    // batches skip this because the container is then gone.
                    loadingContainer.visibility = View.GONE
                    questionScroll.visibility = View.VISIBLE
                    bottomNav.visibility = View.VISIBLE
                    displayQuestion(0)
                    startTimer()
                }
                updateProgress()
                if (wasOnLast) {
                    // A user waiting on the last loaded question sees "Loading..." on the next
                    // button. Redrawing after the list grows switches it to "Next →".
                    displayQuestion(currentIndex)
                }
            },
            onComplete = { allQuestions ->
                questions.clear()
                questions.addAll(allQuestions)
                isGenerating = false
                updateProgress()
                displayQuestion(currentIndex)
                Toast.makeText(this@DailyPaperActivity, "Translation complete!", Toast.LENGTH_SHORT).show()
            },
            onError = { error ->
                val friendlyMsg = when {
                    // Substring checks are tried in order and the first match wins. A message
                    // holding both "timeout" and "429" shows the timeout text.
                    error.contains("Unable to resolve host") || error.contains("Network is unreachable") -> "No internet connection. Please check your data/WiFi."
                    error.contains("timeout") -> "Server is taking too long. Will auto-retry shortly..."
                    error.contains("429") || error.contains("quota") -> "AI limit reached for this minute. Auto-resuming shortly..."
                    else -> "Error: $error"
                }

                if (questions.isEmpty()) {
                    // With nothing translated yet, the loading screen becomes a one-shot tap
                    // target that reruns translation with the same source questions.
                    loadingText.text = "$friendlyMsg\n\nTap to retry translation..."
                    loadingContainer.setOnClickListener {
                        loadingContainer.setOnClickListener(null)
                        lifecycleScope.launch { translatePaper(sourceQuestions) }
                    }
                } else {
                    // With some questions in hand, streaming is marked done so the last loaded
                    // question offers Finish and the partial paper can be submitted.
                    isGenerating = false
                    updateProgress()
                    displayQuestion(currentIndex)
                    Toast.makeText(this@DailyPaperActivity, "Partial translation: ${questions.size} questions. $friendlyMsg", Toast.LENGTH_LONG).show()
                }
            }
        ) }
    }

    /**
     * Does the same as translatePaper, but for new questions. backgroundMode leaves the loading
     * text alone, because loadPaper calls it that way when questions are already on screen.
     */
    internal suspend fun generatePaper(existing: List<Question>, backgroundMode: Boolean = false) {
        isGenerating = true
        
        // Only the foreground case shows a loading message: resuming with a count such as
        // "(40/75)" or starting fresh with the language name.
        if (!backgroundMode) {
            runOnUiThread {
                loadingText.text = if (existing.isNotEmpty()) {
                    "Resuming Mock Test generation... (${existing.size}/$totalExpected)"
                } else {
                    "Generating Mock Test (${LanguageManager.getDisplayName(paperService.language)})..."
                }
            }
        }

        // existingQuestions are handed to paperService along with the target count, and each batch
        // reports the full list so far.
        withContext(Dispatchers.IO) { paperService.generatePaperStreamingLoop(
            questionCount = totalExpected,
            existingQuestions = existing,
            onBatchReady = { allQuestions, totalSoFar ->
                val wasOnLast = currentIndex == questions.size - 1
                questions.clear()
                questions.addAll(allQuestions)
                if (totalSoFar >= 1 && loadingContainer.visibility == View.VISIBLE) {
                    // Reveals the question screen once, on the first batch seen while loading is
                    // visible, and starts the timer at that moment.
                    loadingContainer.visibility = View.GONE
                    questionScroll.visibility = View.VISIBLE
                    bottomNav.visibility = View.VISIBLE
                    displayQuestion(0)
                    startTimer()
                }
                updateProgress()
                if (!backgroundMode) loadingText.text = "Generated $totalSoFar/$totalExpected questions..."
                if (wasOnLast) {
                    // Redraws the last question when the user was on it, so the next button leaves
                    // its disabled "Loading..." state.
                    displayQuestion(currentIndex)
                }
            },
            onComplete = { allQuestions ->
                questions.clear()
                questions.addAll(allQuestions)
                isGenerating = false
                updateProgress()
                displayQuestion(currentIndex)
                Toast.makeText(this@DailyPaperActivity, "Paper ready! ${allQuestions.size} questions", Toast.LENGTH_SHORT).show()
            },
            onError = { error ->
                val friendlyMsg = when {
                    // Uses the same first-match mapping as translation, so the same raw error
                    // shows the same text in both flows.
                    error.contains("Unable to resolve host") || error.contains("Network is unreachable") -> "No internet connection. Please check your data/WiFi."
                    error.contains("timeout") -> "Server is taking too long. Will auto-retry shortly..."
                    error.contains("429") || error.contains("quota") -> "AI limit reached for this minute. Auto-resuming shortly..."
                    else -> "Error: $error"
                }

                if (questions.isEmpty()) {
                    // With no questions at all, a tap reruns generation from an empty list and
                    // removes the listener first.
                    loadingText.text = "$friendlyMsg\n\nTap to retry..."
                    loadingContainer.setOnClickListener {
                        loadingContainer.setOnClickListener(null)
                        lifecycleScope.launch { generatePaper(emptyList()) }
                    }
                } else {
                    // A partial paper becomes final: streaming is marked done, and the last loaded
                    // question then offers Finish or Retry Submit.
                    isGenerating = false
                    updateProgress()
                    displayQuestion(currentIndex)
                    Toast.makeText(this@DailyPaperActivity, "Partial paper: ${questions.size} questions. $friendlyMsg", Toast.LENGTH_LONG).show()
                }
            }
        ) }
    }

    /**
     * Ignores an out-of-range index without changing currentIndex. It expects each question to
     * have at least four options, read as indices 0..3.
     */
    private fun displayQuestion(index: Int) {
        if (index < 0 || index >= questions.size) return

        currentIndex = index
        val q = questions[index]

        // Example: "[Physics]" becomes "PHYSICS".
        subjectBadge.text = q.subject.replace("[", "").replace("]", "").uppercase()
        // The number shown is the position plus one, so index 0 is "Q1.".
        questionText.text = "Q${index + 1}. ${formatText(q.question)}"
        optionAText.text = formatText(q.options[0])
        optionBText.text = formatText(q.options[1])
        optionCText.text = formatText(q.options[2])
        optionDText.text = formatText(q.options[3])
        // The denominator is the count loaded so far, which can be below totalExpected while
        // streaming.
        questionCounter.text = "${index + 1}/${questions.size}"

        // Reset and highlight
        resetOptionColors()
        // Colours are reset first, so only the stored answer for this question stays highlighted.
        userAnswers[index]?.let { highlightSelectedOption(it) }

        // Update bookmark icon
        if (bookmarkedQuestions.contains(index)) {
            // The tint is set from the set on every display, so moving between questions shows
            // each one's own bookmark state.
            bookmarkButton?.setColorFilter(getColor(R.color.primary))
        } else {
            bookmarkButton?.setColorFilter(getColor(R.color.text_secondary))
        }

        // The previous button is disabled on the first question.
        prevButton.isEnabled = index > 0
        // There are three states. The last question with streaming done shows Finish, or Retry
        // Submit on a second attempt. Any earlier question shows Next. The last loaded question
        // while streaming is disabled. Example: 30 of 75 loaded, index 29, still generating gives
        // "Loading...".
        when {
            index == questions.size - 1 && !isGenerating -> {
                nextButton.text = if (isFirstAttempt) "Finish ✅" else "Retry Submit (Attempt 2)"
                nextButton.isEnabled = true
            }
            index < questions.size - 1 -> {
                nextButton.text = "Next →"
                nextButton.isEnabled = true
            }
            else -> {
                nextButton.text = "Loading..."
                nextButton.isEnabled = false
            }
        }

        questionScroll.scrollTo(0, 0)
        // The bar shows position against the target. Index 9 with a target of 75 shows 10/75,
        // whatever has been answered.
        paperProgress.max = totalExpected
        paperProgress.progress = index + 1
    }

    /**
     * Stores or overwrites the answer for the shown question and redraws the highlight. Unless
     * this is the last loaded question, it moves on after 400 ms.
     */
    private fun selectOption(optionIndex: Int) {
        userAnswers[currentIndex] = optionIndex
        resetOptionColors()
        highlightSelectedOption(optionIndex)

        // The click sound plays through optionA whichever option was chosen.
        optionA.playSoundEffect(android.view.SoundEffectConstants.CLICK)
        
        if (currentIndex < questions.size - 1) {
            // The delayed step reads currentIndex when it fires. If the user has moved within the
            // 400 ms, it steps on from their new position.
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                navigateQuestion(1)
            }, 400)
        }
    }

    /**
     * Puts all four cards back to the default fill and a 1 dp outline before any highlight is
     * drawn.
     */
    private fun resetOptionColors() {
        listOf(optionA, optionB, optionC, optionD).forEach {
            it.setCardBackgroundColor(ContextCompat.getColor(this, R.color.option_default))
            it.strokeColor = ContextCompat.getColor(this, R.color.surface_variant)
            it.strokeWidth = dpToPx(1)
        }
    }

    /**
     * Marks one card with the selected colour and a 2 dp outline. An index outside 0..3 returns
     * without changing any card.
     */
    private fun highlightSelectedOption(index: Int) {
        val color = ContextCompat.getColor(this, R.color.option_selected)
        val card = when (index) {
            0 -> optionA; 1 -> optionB; 2 -> optionC; 3 -> optionD
            else -> return
        }
        card.strokeColor = color
        card.strokeWidth = dpToPx(2)
        card.setCardBackgroundColor(ContextCompat.getColor(this, R.color.surface_variant))
    }

    /**
     * A move outside the loaded range does nothing, so Next on the last loaded question waits for
     * more batches.
     */
    private fun navigateQuestion(direction: Int) {
        val newIndex = currentIndex + direction
        if (newIndex in questions.indices) displayQuestion(newIndex)
    }

    /**
     * Updates the counter text and the bar maximum, but not the bar's position, which only
     * displayQuestion sets.
     */
    private fun updateProgress() {
        questionCounter.text = "${currentIndex + 1}/${questions.size}"
        paperProgress.max = totalExpected
    }

    /**
     * Example: 75 questions with 60 answered gives 15 unanswered and the "Submit anyway?" text.
     * "Review" just closes the dialog.
     */
    private fun showSubmitDialog() {
        val answered = userAnswers.size
        val total = questions.size
        val unanswered = total - answered

        val msg = if (unanswered > 0) {
            "You have answered $answered/$total questions.\n${unanswered} questions are unanswered.\n\nSubmit anyway?"
        } else {
            "You have answered all $total questions.\n\nSubmit your paper?"
        }

        AlertDialog.Builder(this, com.google.android.material.R.style.ThemeOverlay_Material3_MaterialAlertDialog)
            .setTitle("Submit Paper")
            .setMessage(msg)
            .setPositiveButton("Submit") { _, _ ->
                window.decorView.playSoundEffect(android.view.SoundEffectConstants.CLICK)
                submitPaper()
            }
            .setNegativeButton("Review", null)
            .show()
    }

    /**
     * Reached from the submit dialog, timer expiry and the pause limit. Cancelling the timer first
     * keeps onFinish from submitting again.
     */
    private fun submitPaper() {
        timer?.cancel()
        // An empty paper is not scored, and anti-cheat stays on.
        if (questions.isEmpty()) {
            Toast.makeText(this, "No questions to submit!", Toast.LENGTH_SHORT).show()
            return
        }
        // A submitted paper counts no more tab switches, so leaving it for the result's buttons
        // cannot submit it again.
        antiCheatEnabled = false

        // Per-subject totals count every question in that subject, answered or not. The corrects
        // count only matches.
        var correct = 0
        var physicsCorrect = 0; var physicsTotal = 0
        var chemistryCorrect = 0; var chemistryTotal = 0
        var mathsCorrect = 0; var mathsTotal = 0

        // Subjects are matched by substring in the order physics, chemistry, maths. A question
        // matching none adds to the overall correct count but to no subject total.
        questions.forEachIndexed { i, q ->
            val subj = q.subject.lowercase()
            val isCorrect = userAnswers[i] == q.correct
            when {
                subj.contains("physics") || subj.contains("phys") -> { 
                    physicsTotal++
                    if (isCorrect) { correct++; physicsCorrect++ }
                }
                subj.contains("chemistry") || subj.contains("chem") -> { 
                    chemistryTotal++
                    if (isCorrect) { correct++; chemistryCorrect++ }
                }
                subj.contains("math") -> { 
                    mathsTotal++
                    if (isCorrect) { correct++; mathsCorrect++ }
                }
                else -> {
                    // Fallback for uncategorized questions
                    if (isCorrect) correct++
                }
            }
        }

        // The time taken is measured from the latest startTimer call, not from when the activity
        // opened.
        val timeTakenMs = System.currentTimeMillis() - testStartTimeMs
        // Rank and achievement ids are taken before recordTestResult, so the values read
        // afterwards show whether this result caused a level up or new achievements.
        val previousRank = ProgressManager.getRankTitle(this)
        val previousAchievements = ProgressManager.getUnlockedAchievements(this).map { it.id }.toSet()

        // Record to progress
        ProgressManager.recordTestResult(
            this, correct, questions.size,
            physicsCorrect, physicsTotal,
            chemistryCorrect, chemistryTotal,
            mathsCorrect, mathsTotal,
            timeTakenMs,
            isQuickTest
        )
        // The local database keeps the result and progress too, dirty until SyncWorker uploads them.
        val database = com.lorberia.iit.data.local.MissionDatabase.getDatabase(this)
        // The count is copied for the coroutine below, which runs on its own beside the Firestore
        // work.
        val total = questions.size
        // Saves the test history, user stats and current streak in the local database. This
        // happens whether or not a user is signed in.
        lifecycleScope.launch {
            com.lorberia.iit.data.repository.TestHistoryRepository(database).addTestResult(correct, total, paperService.testType)
            val userRepository = com.lorberia.iit.data.repository.UserRepository(database)
            userRepository.updateTestStats(correct, total)
            userRepository.updateStreak(ProgressManager.getStreak(this@DailyPaperActivity), System.currentTimeMillis())
        }

        // Any change of rank title counts as a level up and puts the level-up dialog before the
        // result.
        val newRank = ProgressManager.getRankTitle(this)
        val leveledUp = previousRank != newRank

        // Without a signed-in user the method stops here. Local progress is already recorded, but
        // nothing goes to the leaderboard and no result dialog is shown.
        val currentUser = FirebaseAuth.getInstance().currentUser ?: return
        val uid = currentUser.uid
        // This is the same daily key checkAttemptStatus read, so both refer to one result document
        // per user per day.
        val todayKey = paperService.getTodayKey()
        lifecycleScope.launch {
            try {
                val resultsRef = FirebaseFirestore.getInstance()
                    .collection("leaderboard").document(todayKey)
                    .collection("results").document(uid)

                // Attempts are read again at submit time. A missing document or field counts as 0,
                // so a first submit writes 1.
                val existing = resultsRef.get().await()
                val prevAttempts = existing.getLong("attempts")?.toInt() ?: 0
                val newAttempts = prevAttempts + 1

                // A retry only counts its attempt: the first attempt's score stays on the
                // leaderboard. A first attempt's set replaces the whole result document.
                if (!isFirstAttempt) resultsRef.update(mapOf("attempts" to newAttempts)).await()
                else resultsRef.set(mapOf(
                    "uid" to uid,
                    "name" to (FirebaseAuth.getInstance().currentUser?.displayName ?: "Warrior"),
                    "score" to correct,
                    "total" to questions.size,
                    "physicsScore" to physicsCorrect,
                    "chemistryScore" to chemistryCorrect,
                    "mathsScore" to mathsCorrect,
                    "physicsTotal" to physicsTotal,
                    "chemistryTotal" to chemistryTotal,
                    "mathsTotal" to mathsTotal,
                    "rank" to ProgressManager.getRankTitle(this@DailyPaperActivity),
                    "attempts" to newAttempts,
                    "submittedAt" to Timestamp.now(),
                    "isQuickTest" to isQuickTest
                )).await()

                // The readers (Tests tab, Profile, Leaderboard, IIT Baba) look results up by calendar date.
                val dateKey = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date())
                // Gets the scores, the calendar date key, the level-up state and the earlier
                // achievement ids, so it can build the same result view as the fallback below.
                saveAndShowResult(uid, correct, physicsCorrect, physicsTotal, chemistryCorrect, chemistryTotal,
                    mathsCorrect, mathsTotal, dateKey, leveledUp, newRank, previousAchievements)
                // Only a first attempt adds its score to the per-date progress record.
                if (isFirstAttempt) ProgressManager.recordTestResultToFirebase(uid, dateKey, correct)
            } catch (e: Exception) {
                // On any failure in the Firestore steps, the result is still shown from local
                // data: the level-up dialog first if the rank changed, then the result dialog.
                runOnUiThread {
                    val newAchievements = ProgressManager.getUnlockedAchievements(this@DailyPaperActivity)
                        .filter { a -> a.id !in previousAchievements }
                    // Chains the dialogs instead of showing both, so the result appears only after
                    // Continue is tapped.
                    if (leveledUp) {
                        showLevelUpDialogAndThen(newRank) {
                            showResultDialog(correct, questions.size, physicsCorrect, physicsTotal, chemistryCorrect, chemistryTotal, mathsCorrect, mathsTotal, newAchievements)
                        }
                    } else {
                        showResultDialog(correct, questions.size, physicsCorrect, physicsTotal, chemistryCorrect, chemistryTotal, mathsCorrect, mathsTotal, newAchievements)
                    }
                }
            }
        }
    }

    /**
     * Shows Level Up dialog, and after dismissing it (Continue), calls onDismiss()
     * to continue to the result dialog. Never shows two dialogs at once.
     */
    internal fun showLevelUpDialogAndThen(newRank: String, onDismiss: () -> Unit) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_level_up, null)
        // Not cancelable, so only the Continue button closes it, and onDismiss always runs once it
        // is shown.
        val dialog = AlertDialog.Builder(this)
            .setView(view)
            .setCancelable(false)
            .create()

        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog panel.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvEmoji = view.findViewById<TextView>(R.id.levelUpEmoji)
        val tvTitle = view.findViewById<TextView>(R.id.levelUpTitle)
        val btnContinue = view.findViewById<View>(R.id.btnContinue)

        tvTitle.text = "You are now a\n$newRank"

        // Setup Spring Animations for bouncy pop
        val scaleXAnim = SpringAnimation(tvEmoji, DynamicAnimation.SCALE_X, 1f)
        scaleXAnim.spring.stiffness = SpringForce.STIFFNESS_LOW
        scaleXAnim.spring.dampingRatio = SpringForce.DAMPING_RATIO_HIGH_BOUNCY
        // Both axes spring from 0 to the final scale of 1, with low stiffness and high bounce, for
        // the pop-in.
        scaleXAnim.setStartValue(0f)

        val scaleYAnim = SpringAnimation(tvEmoji, DynamicAnimation.SCALE_Y, 1f)
        scaleYAnim.spring.stiffness = SpringForce.STIFFNESS_LOW
        scaleYAnim.spring.dampingRatio = SpringForce.DAMPING_RATIO_HIGH_BOUNCY
        scaleYAnim.setStartValue(0f)

        // The dialog is shown before the animation starts, and the 300 ms delay lets it appear
        // first.
        dialog.show()

        // Start animation slightly after dialog pops up
        tvEmoji.postDelayed({
            scaleXAnim.start()
            scaleYAnim.start()
        }, 300)

        // Continue → dismiss this dialog and then run the follow-up action
        btnContinue.setOnClickListener {
            // Dismissing before onDismiss means the next dialog opens only after this one is gone.
            dialog.dismiss()
            onDismiss()
        }
    }

    internal fun showResultDialog(
        correct: Int, total: Int,
        physC: Int, physT: Int,
        chemC: Int, chemT: Int,
        mathC: Int, mathT: Int,
        newAchievements: List<Achievement>
    ) {
        // Integer division floors the value. For example, 37 of 75 gives 3700 / 75 = 49, which
        // picks 💪. A total of 0 gives 0.
        val percentage = if (total > 0) (correct * 100 / total) else 0
        val emoji = when {
            percentage >= 80 -> "🏆"
            percentage >= 60 -> "🔥"
            percentage >= 40 -> "💪"
            else -> "📚"
        }

        // A second attempt's score does not replace the leaderboard entry, which the note tells
        // the user.
        val retryNote = if (!isFirstAttempt) "\n(Retry — score not saved to leaderboard)" else ""
        // The note appears when at least one pause was counted during the test.
        val antiCheatNote = if (tabSwitchCount > 0) "\n⚠️ Tab switches: $tabSwitchCount" else ""

        // Subjects with no questions are left out of the breakdown.
        val subjectBreakdown = buildString {
            if (physT > 0) append("Physics: $physC/$physT\n")
            if (chemT > 0) append("Chemistry: $chemC/$chemT\n")
            if (mathT > 0) append("Maths: $mathC/$mathT\n")
        }

        val achievementNote = if (newAchievements.isNotEmpty()) {"\n\n🎉 New Achievements Unlocked!\n${newAchievements.joinToString("\n"){ "✦ ${it.title}" }}"}
            else ""

        // The raw string is trimmed, so the leading and trailing blank lines drop out and the
        // breakdown keeps its own line breaks.
        val message = """
Score: $correct/$total ($percentage%)

$subjectBreakdown$retryNote$antiCheatNote

${ProgressManager.getRankTitle(this)} • ${ProgressManager.getStreak(this)}🔥 streak
IIT Chances: ${ProgressManager.getIITChance(this)}%$achievementNote
        """.trim()

        // Not cancelable, so one of its buttons has to be used. Leaderboard and Home both finish
        // this activity.
        val builder = AlertDialog.Builder(this, com.google.android.material.R.style.ThemeOverlay_Material3_MaterialAlertDialog)
            .setTitle("$emoji Result")
            .setMessage(message)
            .setPositiveButton("Leaderboard") { _, _ ->
                startActivity(Intent(this, LeaderboardActivity::class.java))
                finish()
            }
            .setNegativeButton("Home") { _, _ -> finish() }
            .setCancelable(false)

        // Custom view holding the marksheet download button
        val linearLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // The padding is in raw pixels, not dp.
            setPadding(60, 0, 60, 20)
        }

        // Saves a marksheet with the same scores. The dialog stays open afterwards.
        val dlButton = MaterialButton(this).apply {
            text = "Download Marksheet 📥"
            setOnClickListener {
                // Generate marksheet details
                downloadMarksheet(correct, total, "$physC/$physT", "$chemC/$chemT", "$mathC/$mathT")
            }
        }
        linearLayout.addView(dlButton)
        // The custom view holds only the download button, and the dialog shows it along with the
        // message.
        builder.setView(linearLayout)

        // Add Ask Baba button if there are pinned questions
        if (bookmarkedQuestions.isNotEmpty()) {
            // Converts bookmarked positions to their questions and passes them on as an ArrayList
            // extra. That goes in as a Serializable, so each Question must be serializable.
            builder.setNeutralButton("Ask IIT Baba (Pinned)") { _, _ ->
                val pinnedQs = bookmarkedQuestions.map { questions[it] }
                val intent = Intent(this, IITBabaActivity::class.java).apply {
                    putExtra("PINNED_QUESTIONS", ArrayList(pinnedQs))
                }
                startActivity(intent)
                finish()
            }
        }

        builder.show()
    }

    /**
     * Formats the subject pairs as "correct/total" strings and forwards them to downloadMarksheet.
     * The view argument is not read.
     */
    fun handleClick(correct: Int, total: Int, physC: Int, physT: Int, chemC: Int, chemT: Int, mathC: Int, mathT: Int, view: View) =
        downloadMarksheet(correct, total, "$physC/$physT", "$chemC/$chemT", "$mathC/$mathT")

    /**
     * Draws an 800×1000 white bitmap with header, candidate, scores and chance text at fixed pixel
     * positions. It then writes it as a JPEG at quality 100 into the shared image store and
     * reports the outcome in a toast.
     */
    private fun downloadMarksheet(correct: Int, total: Int, phys: String, chem: String, math: String) {
        val width = 800
        val height = 1000
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        
        // Background
        val bgPaint = Paint().apply { color = Color.WHITE }
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), bgPaint)
        
        // Header
        val paint = Paint().apply {
            color = Color.BLACK
            textSize = 55f
            isAntiAlias = true
            isFakeBoldText = true
        }
        
        // The name stored in preferences comes first, then the account display name, then
        // "Warrior".
        val prefs = getSharedPreferences("mission_iit", MODE_PRIVATE)
        val userName = prefs.getString("user_name", FirebaseAuth.getInstance().currentUser?.displayName ?: "Warrior")
        
        canvas.drawText("MISSION IIT MARKSHEET", 60f, 120f, paint)
        
        paint.textSize = 35f
        paint.isFakeBoldText = false
        
        val testTypeStr = when {
            isQuickTest -> "Quick Test"
            isPYQTest -> "JEE PYQs"
            else -> "Daily Mock Test"
        }
        canvas.drawText("Test Type: $testTypeStr", 60f, 200f, paint)
        canvas.drawText("Candidate: $userName (${ProgressManager.getRankTitle(this)})", 60f, 280f, paint)
        
        // One Paint draws both text and lines, so each later text change resets size, bold and
        // colour by hand.
        paint.strokeWidth = 3f
        canvas.drawLine(60f, 320f, width - 60f, 320f, paint)
        
        // Scores
        paint.textSize = 45f
        paint.isFakeBoldText = true
        // Uses the same floored percentage as the result dialog.
        canvas.drawText("Overall Score: $correct / $total (${if(total>0) correct*100/total else 0}%)", 60f, 400f, paint)
        
        paint.textSize = 35f
        paint.isFakeBoldText = false
        canvas.drawText("Physics: $phys", 60f, 480f, paint)
        canvas.drawText("Chemistry: $chem", 60f, 540f, paint)
        canvas.drawText("Mathematics: $math", 60f, 600f, paint)
        
        canvas.drawLine(60f, 660f, width - 60f, 660f, paint)
        
        val chanceStr = ProgressManager.getIITChance(this)
        paint.isFakeBoldText = true
        canvas.drawText("Expected IIT Selection Probability: $chanceStr%", 60f, 740f, paint)
        
        paint.textSize = 28f
        // The footer lines switch to dark grey at a smaller size.
        paint.color = Color.DKGRAY
        paint.isFakeBoldText = false
        val date = java.text.SimpleDateFormat("dd MMM yyyy, hh:mm a", java.util.Locale.getDefault()).format(java.util.Date())
        canvas.drawText("Generated on: $date", 60f, 880f, paint)
        canvas.drawText("Verified by Mission IIT API", 60f, 930f, paint)
        
        // Save
        try {
            // The current time in milliseconds makes each saved file name distinct.
            val filename = "MissionIIT_Marksheet_${System.currentTimeMillis()}.jpg"
            val contentValues = android.content.ContentValues().apply {
                put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, filename)
                put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // From Android 10 the image goes into a subfolder of Pictures and is marked
                // pending, so other apps don't see it while it is being written.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_PICTURES + "/MissionIIT")
                    put(android.provider.MediaStore.MediaColumns.IS_PENDING, 1)
                }
            }
            
            // A null URI means the insert failed, which shows the error toast instead.
            val uri = contentResolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            uri?.let {
                // use closes the stream after compressing, even if writing throws.
                contentResolver.openOutputStream(it)?.use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                }
                
                // Clearing the pending flag makes the finished image visible in the gallery.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    contentValues.clear()
                    contentValues.put(android.provider.MediaStore.MediaColumns.IS_PENDING, 0)
                    contentResolver.update(it, contentValues, null, null)
                }
                
                Toast.makeText(this, "Marksheet downloaded to Gallery! 📥", Toast.LENGTH_LONG).show()
            } ?: Toast.makeText(this, "Error saving marksheet.", Toast.LENGTH_SHORT).show()
            
        } catch (e: Exception) {
            // Any exception while inserting or writing ends in a toast with its message.
            Toast.makeText(this, "Failed to download marksheet: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Cancelling the timer stops ticks and onFinish from touching a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    /**
     * Cleans text by removing markdown noise and converting LaTeX-style
     * commands into readable Unicode characters.
     */
    private fun formatText(text: String): String {
        // Replacements run in order over the whole string. For example, \frac{a}{b} becomes
        // (a}{b}, then (a/b}, then (a/b). "**" is removed before "*", so bold markers vanish as a
        // pair.
        var cleaned = text
            .replace("**", "")
            .replace("*", "")

        // Standard LaTeX
        cleaned = cleaned
            .replace("\\(", "(").replace("\\)", ")").replace("\\[", "[").replace("\\]", "]")
            .replace("\\frac{", "(").replace("}{", "/").replace("}", ")")
            .replace("\\sqrt{", "√(").replace("}", ")")
            .replace("\\times", "×").replace("\\cdot", "•").replace("\\le", "≤").replace("\\ge", "≥")
            .replace("\\alpha", "α").replace("\\beta", "β").replace("\\gamma", "γ").replace("\\theta", "θ")
            .replace("\\pi", "π").replace("\\infty", "∞").replace("\\Delta", "Δ").replace("\\Omega", "Ω")
            .replace("^[", "^").replace("]", "")

        // Cleanup Noise
        cleaned = cleaned.replace("#", "").replace("_", "").replace("swl", "", ignoreCase = true)
        // Dollar delimiters are stripped last, then whitespace is trimmed from both ends.
        return cleaned.replace("$", "").trim()
    }
    /**
     * The result truncates. For example, 1 dp at density 2.75 gives 2 px, and 2 dp gives 5 px.
     */
    private fun dpToPx(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()
}
