/*
 * Keeps a learner's test history on the device in one SharedPreferences file: running totals,
 * per-subject counts, a daily streak and flags that feed achievements, plus a quote picked by day
 * and an exam countdown. recordTestResult is the main entry point. It sets achievement flags, adds
 * the test to the totals, advances the streak through updateStreakOnTestComplete, then recomputes
 * achievements and stores the unlocked ids. The getters derive percentages, a chance figure and a
 * rank from those same keys, so they reflect whatever the last recordTestResult wrote. Firestore
 * is used three ways: streak values are pushed after each streak change, syncFromCloud pulls them
 * back keeping the larger numbers, and recordTestResultToFirebase writes a per-day score.
 */
package com.lorberia.iit

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Tracks streaks, total tests, scores, and achievements via SharedPreferences.
 */
object ProgressManager {

    /**
     * All keys share this one private preferences file, and values already saved on a device stay
     * under these exact strings, so changing a constant leaves the old value unread.
     */
    private const val PREFS_NAME = "mission_iit_progress"
    private const val KEY_STREAK = "streak_count"
    private const val KEY_BEST_STREAK = "best_streak"
    private const val KEY_LAST_TEST_DATE = "last_test_date"
    private const val KEY_TOTAL_TESTS = "total_tests"
    private const val KEY_TOTAL_CORRECT = "total_correct"
    /**
     * Counts questions, not tests, and is the denominator for getAvgScorePercent; KEY_TOTAL_TESTS
     * counts calls to recordTestResult instead.
     */
    private const val KEY_TOTAL_QUESTIONS = "total_questions_answered"
    private const val KEY_PHYSICS_TOTAL = "physics_total"
    private const val KEY_PHYSICS_CORRECT = "physics_correct"
    private const val KEY_CHEMISTRY_TOTAL = "chemistry_total"
    private const val KEY_CHEMISTRY_CORRECT = "chemistry_correct"
    private const val KEY_MATHS_TOTAL = "maths_total"
    private const val KEY_MATHS_CORRECT = "maths_correct"

    // Achievement tracking keys
    private const val KEY_UNLOCKED_ACHIEVEMENTS = "unlocked_achievements"
    /**
     * Milliseconds; when absent it is read back with Long.MAX_VALUE as the default, meaning no
     * quick test has been timed yet.
     */
    private const val KEY_FASTEST_QUICK_TEST_MS = "fastest_quick_test_ms"
    private const val KEY_COMPLETED_NIGHT_TEST = "completed_night_test"
    private const val KEY_COMPLETED_EARLY_TEST = "completed_early_test"
    private const val KEY_HAD_LOW_SCORE = "had_low_score"
    private const val KEY_LAST_SCORE_PERCENT = "last_score_percent"
    private const val KEY_TOTAL_WRONG = "total_wrong"

    /**
     * Dates are stored and compared as strings in this pattern, so the streak logic works only
     * while today, yesterday and the stored date are all formatted by this same object.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // ===== STREAK =====

    fun getStreak(context: Context): Int = prefs(context).getInt(KEY_STREAK, 0)

    fun getBestStreak(context: Context): Int = prefs(context).getInt(KEY_BEST_STREAK, 0)

    /**
     * Several tests on one day count once, because the early return fires once today's string is
     * stored. If the last test was yesterday and the streak was 4, it becomes 5. After a missed
     * day it resets to 1, while the best streak keeps its higher value.
     */
    fun updateStreakOnTestComplete(context: Context) {
        val p = prefs(context)
        val today = dateFormat.format(Date())
        // The stored value can be null in its type; the empty fallback never equals a formatted
        // date, so a first-ever test falls through to a streak of 1.
        val lastDate = p.getString(KEY_LAST_TEST_DATE, "") ?: ""

        if (lastDate == today) return // already counted today

        // Subtracting through Calendar makes yesterday roll back correctly across month and year
        // boundaries.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        val yesterdayStr = dateFormat.format(yesterday.time)

        val currentStreak = p.getInt(KEY_STREAK, 0)
        val newStreak = if (lastDate == yesterdayStr) currentStreak + 1 else 1
        val bestStreak = maxOf(p.getInt(KEY_BEST_STREAK, 0), newStreak)

        // apply() updates the in-memory values at once and writes to disk asynchronously, so later
        // reads in this process already see the new streak.
        p.edit()
            .putString(KEY_LAST_TEST_DATE, today)
            .putInt(KEY_STREAK, newStreak)
            .putInt(KEY_BEST_STREAK, bestStreak)
            .apply()

        // Sync streak to Firestore
        syncStreakToCloud(newStreak, bestStreak)
    }

    /** Sync streak data to the user's Firestore document */
    private fun syncStreakToCloud(streak: Int, bestStreak: Int) {
        // With no signed-in user the cloud push is skipped; the local values written above stay
        // either way.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        // update() changes only fields of an existing users document, and the returned task is not
        // awaited, so this method returns before the write finishes.
        FirebaseFirestore.getInstance().collection("users").document(uid)
            .update(
                mapOf(
                    "streak" to streak,
                    "bestStreak" to bestStreak,
                    "lastTestDate" to dateFormat.format(Date())
                )
            )
    }

    // ===== STATS =====

    fun getTotalTests(context: Context): Int = prefs(context).getInt(KEY_TOTAL_TESTS, 0)

    /**
     * Integer division truncates: 7 correct of 9 questions gives 700 / 9 = 77. With no questions
     * it returns 0 instead of dividing by zero.
     */
    fun getAvgScorePercent(context: Context): Int {
        val total = prefs(context).getInt(KEY_TOTAL_QUESTIONS, 0)
        val correct = prefs(context).getInt(KEY_TOTAL_CORRECT, 0)
        return if (total > 0) (correct * 100 / total) else 0
    }

    fun recordTestResult(
        context: Context,
        correct: Int,
        total: Int,
        physicsCorrect: Int, physicsTotal: Int,
        chemistryCorrect: Int, chemistryTotal: Int,
        mathsCorrect: Int, mathsTotal: Int,
        timeTakenMs: Long = 0,
        isQuickTest: Boolean = false
    ) {
        val p = prefs(context)
        // For example, 13 correct of 20 gives 65. A zero total yields 0, which also counts as a
        // low score below.
        val percentage = if (total > 0) (correct * 100 / total) else 0

        // Track for achievements
        if (percentage < 40) {
            // Nothing in this object resets this flag, so comeback_king can unlock on any later
            // test scoring 80 or more.
            p.edit().putBoolean(KEY_HAD_LOW_SCORE, true).apply()
        }

        // Check time-of-day achievements
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Hours 22, 23 and 0 through 3 count as night.
        if (hour >= 22 || hour < 4) {
            p.edit().putBoolean(KEY_COMPLETED_NIGHT_TEST, true).apply()
        }
        // The range is inclusive, so hours 4, 5 and 6 count as early.
        if (hour in 4..6) {
            p.edit().putBoolean(KEY_COMPLETED_EARLY_TEST, true).apply()
        }

        // Track fastest quick test
        if (isQuickTest && timeTakenMs > 0) {
            // With the MAX_VALUE default, the first timed quick test always becomes the fastest;
            // the default time of 0 is skipped by the check above.
            val currentFastest = p.getLong(KEY_FASTEST_QUICK_TEST_MS, Long.MAX_VALUE)
            if (timeTakenMs < currentFastest) {
                p.edit().putLong(KEY_FASTEST_QUICK_TEST_MS, timeTakenMs).apply()
            }
        }

        // Each counter is read and incremented into one editor. KEY_LAST_SCORE_PERCENT is
        // overwritten, not added, so achievements based on the last score see only this test.
        // Wrong answers add total minus correct.
        p.edit()
            .putInt(KEY_TOTAL_TESTS, p.getInt(KEY_TOTAL_TESTS, 0) + 1)
            .putInt(KEY_TOTAL_CORRECT, p.getInt(KEY_TOTAL_CORRECT, 0) + correct)
            .putInt(KEY_TOTAL_QUESTIONS, p.getInt(KEY_TOTAL_QUESTIONS, 0) + total)
            .putInt(KEY_PHYSICS_CORRECT, p.getInt(KEY_PHYSICS_CORRECT, 0) + physicsCorrect)
            .putInt(KEY_PHYSICS_TOTAL, p.getInt(KEY_PHYSICS_TOTAL, 0) + physicsTotal)
            .putInt(KEY_CHEMISTRY_CORRECT, p.getInt(KEY_CHEMISTRY_CORRECT, 0) + chemistryCorrect)
            .putInt(KEY_CHEMISTRY_TOTAL, p.getInt(KEY_CHEMISTRY_TOTAL, 0) + chemistryTotal)
            .putInt(KEY_MATHS_CORRECT, p.getInt(KEY_MATHS_CORRECT, 0) + mathsCorrect)
            .putInt(KEY_MATHS_TOTAL, p.getInt(KEY_MATHS_TOTAL, 0) + mathsTotal)
            .putInt(KEY_LAST_SCORE_PERCENT, percentage)
            .putInt(KEY_TOTAL_WRONG, p.getInt(KEY_TOTAL_WRONG, 0) + (total - correct))
            .apply()
        
        // Runs before the achievement refresh below so the streak achievements see this test's
        // best streak.
        updateStreakOnTestComplete(context)

        // Refresh stored set of unlocked achievement ids
        val achievements = getUnlockedAchievements(context)
        // The stored id set is replaced, not merged. An id whose condition stops holding, such as
        // one based on the last score, drops out on the next test; Perfect Score, once stored, stays.
        p.edit().putStringSet(KEY_UNLOCKED_ACHIEVEMENTS, achievements.filter { it.isUnlocked }.map { it.id }.toSet()).apply()
    }

    fun getPhysicsPercent(context: Context): Int {
        val t = prefs(context).getInt(KEY_PHYSICS_TOTAL, 0)
        return if (t > 0) prefs(context).getInt(KEY_PHYSICS_CORRECT, 0) * 100 / t else 0
    }

    fun getChemistryPercent(context: Context): Int {
        val t = prefs(context).getInt(KEY_CHEMISTRY_TOTAL, 0)
        return if (t > 0) prefs(context).getInt(KEY_CHEMISTRY_CORRECT, 0) * 100 / t else 0
    }

    fun getMathsPercent(context: Context): Int {
        val t = prefs(context).getInt(KEY_MATHS_TOTAL, 0)
        return if (t > 0) prefs(context).getInt(KEY_MATHS_CORRECT, 0) * 100 / t else 0
    }

    /** IIT selection chance: based on total correct answers (each correct answer adds 0.01, max 99.9) */
    fun getIITChance(context: Context): Int {
        val correct = prefs(context).getInt(KEY_TOTAL_CORRECT, 0)
        // 2,350 correct gives 23.5, which truncates to 23; after the cap, the Int returned tops
        // out at 99.
        return (correct * 0.01).coerceIn(0.0, 99.9).toInt()
    }

    fun getTotalMistakes(context: Context): Int = prefs(context).getInt(KEY_TOTAL_WRONG, 0)

    /** Returns rank title based on IIT chance */
    fun getRankTitle(context: Context): String {
        // A chance of 23 falls in the band starting at 20; the thresholds match getRankColorRes.
        val chance = getIITChance(context)
        return when {
            chance >= 80 -> "\uD83D\uDC8E Diamond"
            chance >= 60 -> "\uD83E\uDD47 Gold"
            chance >= 40 -> "\uD83E\uDD48 Silver"
            chance >= 20 -> "\uD83E\uDD49 Bronze"
            else -> "\uD83C\uDF31 Beginner"
        }
    }

    /**
     * Uses the same bands as getRankTitle, so a change to one needs the same change in the other.
     */
    fun getRankColorRes(context: Context): Int {
        val chance = getIITChance(context)
        return when {
            chance >= 80 -> R.color.badge_diamond
            chance >= 60 -> R.color.badge_gold
            chance >= 40 -> R.color.badge_silver
            chance >= 20 -> R.color.badge_bronze
            else -> R.color.text_secondary
        }
    }

    // ===== ACHIEVEMENTS =====

    /** All possible achievements with their unlock conditions */
    fun getAllAchievements(context: Context): List<Achievement> {
        // Every condition is computed from the stored values on each call, so nothing is cached
        // and this list decides what counts as unlocked.
        val p = prefs(context)
        val streak = getStreak(context)
        // The streak milestones test the best streak, so breaking a streak does not relock them.
        val bestStreak = getBestStreak(context)
        val totalTests = getTotalTests(context)
        val avgScore = getAvgScorePercent(context)
        val physPct = getPhysicsPercent(context)
        val chemPct = getChemistryPercent(context)
        val mathPct = getMathsPercent(context)
        // While this stays at the MAX_VALUE default, speed_demon cannot unlock.
        val fastestMs = p.getLong(KEY_FASTEST_QUICK_TEST_MS, Long.MAX_VALUE)
        val hadLow = p.getBoolean(KEY_HAD_LOW_SCORE, false)
        val lastPercent = p.getInt(KEY_LAST_SCORE_PERCENT, 0)
        val nightTest = p.getBoolean(KEY_COMPLETED_NIGHT_TEST, false)
        val earlyTest = p.getBoolean(KEY_COMPLETED_EARLY_TEST, false)

        // The subject mastery entries need both the percentage and at least 5 in the stored
        // subject question total. The speed limit is 10 * 60 * 1000 = 600,000 ms. All Rounder also
        // needs at least three recorded tests.
        return listOf(
            // === Streak Achievements ===
            Achievement("first_step", "First Step", "Complete your first test", R.drawable.ic_ach_first_step, totalTests >= 1),
            Achievement("spark", "Spark", "Maintain a 3-day streak", R.drawable.ic_ach_spark, bestStreak >= 3),
            Achievement("week_warrior", "Week Warrior", "Maintain a 7-day streak", R.drawable.ic_ach_shield, bestStreak >= 7),
            Achievement("fortnight_fighter", "Fortnight Fighter", "Maintain a 14-day streak", R.drawable.ic_ach_sword, bestStreak >= 14),
            Achievement("monthly_master", "Monthly Master", "Maintain a 30-day streak", R.drawable.ic_ach_crown, bestStreak >= 30),
            Achievement("hundred_legend", "100 Days Legend", "Maintain a 100-day streak", R.drawable.ic_ach_diamond, bestStreak >= 100),
            Achievement("year_champion", "Year Champion", "Maintain a 365-day streak", R.drawable.ic_ach_planet, bestStreak >= 365),

            // === Tests Completed ===
            Achievement("ten_tests", "Ten Tests", "Complete 10 tests", R.drawable.ic_ach_scroll, totalTests >= 10),
            Achievement("fifty_tests", "Fifty Tests", "Complete 50 tests", R.drawable.ic_ach_books, totalTests >= 50),
            Achievement("centurion", "Centurion", "Complete 100 tests", R.drawable.ic_ach_helmet, totalTests >= 100),

            // === Subject Mastery ===
            Achievement("physics_pro", "Physics Pro", "Score 80%+ in Physics (5+ tests)", R.drawable.ic_ach_atom,
                physPct >= 80 && p.getInt(KEY_PHYSICS_TOTAL, 0) >= 5),
            Achievement("chemistry_wizard", "Chemistry Wizard", "Score 80%+ in Chemistry (5+ tests)", R.drawable.ic_ach_flask,
                chemPct >= 80 && p.getInt(KEY_CHEMISTRY_TOTAL, 0) >= 5),
            Achievement("maths_titan", "Maths Titan", "Score 80%+ in Maths (5+ tests)", R.drawable.ic_ach_pi,
                mathPct >= 80 && p.getInt(KEY_MATHS_TOTAL, 0) >= 5),
            Achievement("genius", "Genius", "Maintain 90%+ average (5+ tests)", R.drawable.ic_ach_brain,
                avgScore >= 90 && totalTests >= 5),

            // === Special ===
            Achievement("perfect_score", "Perfect Score", "Score 100% in any test", R.drawable.ic_ach_star_burst,
                lastPercent == 100 || avgScore == 100 || "perfect_score" in p.getStringSet(KEY_UNLOCKED_ACHIEVEMENTS, emptySet())!!),
            Achievement("night_owl", "Night Owl", "Complete a test after 10 PM", R.drawable.ic_ach_owl, nightTest),
            Achievement("early_bird", "Early Bird", "Complete a test before 7 AM", R.drawable.ic_ach_sunrise, earlyTest),
            Achievement("speed_demon", "Speed Demon", "Finish quick test in under 10 minutes", R.drawable.ic_ach_rocket,
                fastestMs < 10 * 60 * 1000L),
            Achievement("comeback_king", "Comeback King", "Score 80%+ after scoring below 40%", R.drawable.ic_ach_phoenix,
                hadLow && lastPercent >= 80),
            Achievement("all_rounder", "All Rounder", "Score 60%+ in all 3 subjects", R.drawable.ic_ach_trophy,
                physPct >= 60 && chemPct >= 60 && mathPct >= 60 && totalTests >= 3)
        )
    }

    /**
     * Recomputes the whole list on each call; recordTestResult uses the result to rewrite the
     * stored id set.
     */
    fun getUnlockedAchievements(context: Context): List<Achievement> {
        return getAllAchievements(context).filter { it.isUnlocked }
    }

    // ===== CROSS-DEVICE SYNC =====

    /**
     * Sync streak data from cloud to local, keeping the higher values.
     */
    suspend fun syncFromCloud(context: Context) {
        // Moves the preference reads and the awaited network call off the caller's thread.
        withContext(Dispatchers.IO) {
            val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return@withContext
            try {
                // Any exception from the read, such as no network, is caught below and leaves
                // local values as they were.
                val doc = FirebaseFirestore.getInstance()
                    .collection("users").document(uid).get().await()

                if (doc.exists()) {
                    // Restore streak from cloud if local is lower
                    val cloudStreak = doc.getLong("streak")?.toInt() ?: 0
                    val cloudBestStreak = doc.getLong("bestStreak")?.toInt() ?: 0
                    val localStreak = getStreak(context)
                    val localBest = getBestStreak(context)

                    // Each field takes its own maximum. With local 3 and 10 and cloud 5 and 8, it
                    // stores 5 and 10. If local already holds both maximums, nothing is written.
                    if (cloudStreak > localStreak || cloudBestStreak > localBest) {
                        prefs(context).edit()
                            .putInt(KEY_STREAK, maxOf(cloudStreak, localStreak))
                            .putInt(KEY_BEST_STREAK, maxOf(cloudBestStreak, localBest))
                            .apply()
                    }
                }
            } catch (e: Exception) {
                // Sync failure is non-critical
            }
        }
    }

    /** Adds the score and its date to the user's paper of the day, where the Tests tab's history finds it. */
    suspend fun recordTestResultToFirebase(uid: String, todayKey: String, correct: Int) {
        // Merge keeps any other fields in that day's document. await suspends until the write
        // completes and rethrows a failure to the caller.
        FirebaseFirestore.getInstance().collection("dailyPapers").document(uid)
            .collection("papers").document(todayKey)
            .set(mapOf("score" to correct, "date" to todayKey), SetOptions.merge()).await()
    }

    // ===== QUOTES =====

    private val quotes = listOf(
        "\"Success is not final, failure is not fatal: it is the courage to continue that counts.\" — Churchill",
        "\"The only way to do great work is to love what you do.\" — Steve Jobs",
        "\"Hard work beats talent when talent doesn't work hard.\" — Tim Notke",
        "\"Dream is not what you see in sleep. Dream is something that doesn't let you sleep.\" — APJ Abdul Kalam",
        "\"IIT milega tabhi jab mehnat karne ka junoon hoga!\" 🔥",
        "\"Jo log kehte hain nahi ho sakta, wo log galat hain.\" — APJ Abdul Kalam",
        "\"Discipline is the bridge between goals and accomplishment.\" — Jim Rohn",
        "\"Har din ka paper dena, ye tumhari IIT ki ticket hai.\" 🎯",
        "\"Consistency is what transforms average into excellence.\"",
        "\"1% better every day = 37x better in a year.\" 📈",
        "\"Pain is temporary, but the pride of IITian is forever.\" 💪",
        "\"Agar aaj nahi padha, toh kal regret hoga.\" — IIT Baba 🧘",
        "\"Struggle karo, kyunki struggle ke baad hi success aati hai.\"",
        "\"JEE mushkil hai, par namumkin nahi!\" ⚡",
        "\"Believe you can and you're halfway there.\" — Theodore Roosevelt"
    )

    fun getDailyQuote(): String {
        val dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // The day of year runs from 1 to 366 and there are 15 quotes, so day 32 gives index 2. The
        // quote stays the same all day and the cycle repeats every 15 days.
        return quotes[dayOfYear % quotes.size]
    }

    // ===== COUNTDOWN =====

    /**
     * Returns days until JEE Mains (Jan 22, 2027), never negative.
     */
    fun getDaysToJEEMains(): Int {
        // set() changes only the date fields and keeps the current time of day, so the two
        // instants differ by a whole number of days.
        val jeeDate = Calendar.getInstance().apply {
            set(2027, Calendar.JANUARY, 22)
        }
        val today = Calendar.getInstance()
        val diff = jeeDate.timeInMillis - today.timeInMillis
        // A day is 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an Int. The Long division
        // truncates, and once the date has passed the negative difference becomes 0.
        return (diff / (1000 * 60 * 60 * 24)).toInt().coerceAtLeast(0)
    }
}
