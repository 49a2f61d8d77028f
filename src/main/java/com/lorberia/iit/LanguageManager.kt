/*
 * Keeps the user's chosen language as one string in a private SharedPreferences file; each call
 * reads or writes that storage directly and nothing is cached here.
 */
package com.lorberia.iit

import android.content.Context
import android.content.SharedPreferences

/**
 * Language preference, persisted to SharedPreferences.
 * Values: "english" or "hindi"
 */
object LanguageManager {
    private const val PREFS_NAME = "mission_iit_language"
    private const val KEY_LANGUAGE = "selected_language"

    const val ENGLISH = "english"
    const val HINDI = "hindi"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getLanguage(context: Context): String =
        prefs(context).getString(KEY_LANGUAGE, ENGLISH) ?: ENGLISH

    fun setLanguage(context: Context, language: String) {
        prefs(context).edit().putString(KEY_LANGUAGE, language).apply()
    }

    /**
     * Checks only that the key exists, so any stored string counts as set, even one that
     * getDisplayName shows as English.
     */
    fun isLanguageSet(context: Context): Boolean =
        prefs(context).contains(KEY_LANGUAGE)

    fun getDisplayName(language: String): String = when (language) {
        HINDI -> "हिंदी"
        ENGLISH -> "English"
        else -> "English"
    }
}
