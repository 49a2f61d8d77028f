/*
 * Wraps one lazily built Firebase Remote Config instance and sets its in-app defaults and a zero
 * minimum fetch interval on first use. fetchAndActivate and forceRefresh pull server values and
 * activate them, and both return false on any exception. forceRefresh first resets the store and
 * sets the defaults again. Every property reads its key from the active config each time it is
 * accessed, so a new value appears only after an activation succeeds. Before that, values come
 * from the defaults map, or from the library's own static default for a key the map lacks, such as
 * promo_banners_json.
 */
package com.lorberia.iit

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.tasks.await

object RemoteConfigManager {

    /**
     * Lazy, so this block runs on first use, after the object's initializer has already assigned
     * defaults below; an eager initializer here would run before defaults is set and pass null.
     */
    private val remoteConfig: FirebaseRemoteConfig by lazy {
        FirebaseRemoteConfig.getInstance().apply {
            setConfigSettingsAsync(
                FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(0) // always fetch fresh
                    .build()
            )
            setDefaultsAsync(defaults)
        }
    }

    /** In-app defaults; forceRefresh sets them again after reset deletes them. */
    private val defaults = mapOf(
        "in_app_image_enabled" to false,
        "in_app_image_url" to "",
        "in_app_image_link" to "",
        "force_update_enabled" to false,
        "latest_version_code" to 1L,
        "update_message" to "New version available! Please update.",
        "update_url" to "",
        "maintenance_mode" to false,
        "maintenance_message" to "App under maintenance. Please try later.",
        "announcement_text" to "",
        "announcement_image_url" to "",
        "announcement_click_url" to "",
        "daily_paper_enabled" to true,
        "gemini_api_key" to "YOUR_GEMINI_API_KEY",
        "gemini_model" to "gemini-2.5-pro",
        "special_intro_enabled" to false,
        "special_intro_html" to "",
        "home_bg_url" to "",
        "study_voice_enabled" to true,
        "formula_url" to ""
    )

    suspend fun fetchAndActivate(): Boolean {
        return try {
            // Sets the zero interval again on every call, because forceRefresh's reset restores
            // the default settings and with them the default minimum fetch interval.
            remoteConfig.setConfigSettingsAsync(
                FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(0)
                    .build()
            )
            // The task yields true only when this call activated newly fetched values and false
            // when they were already active, so false does not by itself mean the fetch failed.
            remoteConfig.fetchAndActivate().await()
        } catch (e: Exception) {
            // Any exception gives false, the same result as a fetch that activated nothing new, so
            // callers cannot tell the two apart.
            false
        }
    }

    suspend fun forceRefresh(): Boolean {
        return try {
            // reset also deletes the defaults and restores default settings, so the defaults are
            // set again before fetching.
            remoteConfig.reset().await()
            remoteConfig.setDefaultsAsync(defaults).await()
            remoteConfig.fetchAndActivate().await()
        } catch (e: Exception) {
            false
        }
    }

    // In-app image
    val isInAppImageEnabled: Boolean get() = remoteConfig.getBoolean("in_app_image_enabled")
    val inAppImageUrl: String get() = remoteConfig.getString("in_app_image_url")
    val inAppImageLink: String get() = remoteConfig.getString("in_app_image_link")

    // Force update
    val isForceUpdateEnabled: Boolean get() = remoteConfig.getBoolean("force_update_enabled")
    val latestVersionCode: Long get() = remoteConfig.getLong("latest_version_code")
    val updateMessage: String get() = remoteConfig.getString("update_message")
    val updateUrl: String get() = remoteConfig.getString("update_url")

    // Maintenance
    val isMaintenanceMode: Boolean get() = remoteConfig.getBoolean("maintenance_mode")
    val maintenanceMessage: String get() = remoteConfig.getString("maintenance_message")

    // Announcement
    val announcementText: String get() = remoteConfig.getString("announcement_text")
    val announcementImageUrl: String get() = remoteConfig.getString("announcement_image_url")
    val announcementClickUrl: String get() = remoteConfig.getString("announcement_click_url")

    // Daily paper and Gemini
    val isDailyPaperEnabled: Boolean get() = remoteConfig.getBoolean("daily_paper_enabled")
    val geminiApiKey: String get() = remoteConfig.getString("gemini_api_key")
    /**
     * Fallback for an empty value, for example one the server sends empty.
     */
    val geminiModel: String get() = remoteConfig.getString("gemini_model").ifEmpty { "gemini-2.5-pro" }

    // Special intro
    val isSpecialIntroEnabled: Boolean get() = remoteConfig.getBoolean("special_intro_enabled")
    val specialIntroHtml: String get() = remoteConfig.getString("special_intro_html")

    // Home background
    val homeBgUrl: String get() = remoteConfig.getString("home_bg_url")

    // Promotional banners JSON
    val promoBannersJson: String get() = remoteConfig.getString("promo_banners_json")

    val isStudyVoiceEnabled: Boolean get() = remoteConfig.getBoolean("study_voice_enabled")
    val formulaUrl: String get() = remoteConfig.getString("formula_url")
}
