// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), whose server cannot be
// reached here: the "server" is the JVM's system properties. fetchAndActivate() takes every
// property rc.<key> as the fetched value of <key> (e.g. -Drc.maintenance_mode=true). Values are
// kept in memory as strings and read as Firebase reads them: activated values first, then the
// in-app defaults, then the static defaults false / "" / 0.
// Calls complete at once and return the real play-services Task, so listeners and await() work.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {

    class Builder {
        private var minimumFetchIntervalInSeconds = DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS

        fun setMinimumFetchIntervalInSeconds(duration: Long): Builder = apply {
            minimumFetchIntervalInSeconds = duration
        }

        fun build(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }

    internal companion object {
        /** Firebase's default: twelve hours. */
        const val DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 43200L
    }
}

class FirebaseRemoteConfig private constructor() {

    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var defaults = mapOf<String, String>()
    private var fetched: Map<String, String>? = null
    private var activated: Map<String, String>? = null
    private var lastFetchMillis: Long? = null

    @Synchronized
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Replaces the in-app defaults. */
    @Synchronized
    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        this.defaults = defaults.mapValues { it.value.toString() }
        return Tasks.forResult(null)
    }

    /**
     * Fetches (unless the last fetch is younger than the minimum fetch interval) and activates.
     * True when this activated values other than the active ones, as Firebase reports.
     */
    @Synchronized
    fun fetchAndActivate(): Task<Boolean> {
        val now = System.currentTimeMillis()
        val last = lastFetchMillis
        if (last == null || now - last >= settings.minimumFetchIntervalInSeconds * 1000) {
            fetched = System.getProperties().stringPropertyNames()
                .filter { it.startsWith("rc.") }
                .associate { it.removePrefix("rc.") to System.getProperty(it) }
            lastFetchMillis = now
        }
        if (fetched == activated) return Tasks.forResult(false)
        activated = fetched
        return Tasks.forResult(true)
    }

    /** Deletes activated, fetched and default values and restores the default settings. */
    @Synchronized
    fun reset(): Task<Void> {
        settings = FirebaseRemoteConfigSettings.Builder().build()
        defaults = mapOf()
        fetched = null
        activated = null
        lastFetchMillis = null
        return Tasks.forResult(null)
    }

    @Synchronized
    fun getString(key: String): String = activated?.get(key) ?: defaults[key] ?: ""

    /** A value that is not one of Firebase's boolean spellings is passed over, as in Firebase. */
    @Synchronized
    fun getBoolean(key: String): Boolean =
        listOfNotNull(activated?.get(key), defaults[key]).firstNotNullOfOrNull { asBoolean(it) } ?: false

    /** A value that does not parse as a Long is passed over, as in Firebase. */
    @Synchronized
    fun getLong(key: String): Long =
        listOfNotNull(activated?.get(key), defaults[key]).firstNotNullOfOrNull { it.toLongOrNull() } ?: 0L

    private fun asBoolean(value: String): Boolean? = when {
        TRUE.matches(value) -> true
        FALSE.matches(value) -> false
        else -> null
    }

    companion object {
        private val TRUE = Regex("^(1|true|t|yes|y|on)$", RegexOption.IGNORE_CASE)
        private val FALSE = Regex("^(0|false|f|no|n|off|)$", RegexOption.IGNORE_CASE)
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
