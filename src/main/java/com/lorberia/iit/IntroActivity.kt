package com.lorberia.iit

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.auth.FirebaseAuth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Stylish Intro Splash:
 * 1. App logo with pop-in animation
 * 2. Special intro from Remote Config (skippable)
 * 3. Announcement from Remote Config
 * 4. Language chooser (first-time only)
 */
class IntroActivity : AppCompatActivity() {

    /**
     * Main dispatcher so proceedFromSplash can show dialogs and start activities; cancelled in
     * onDestroy so a pending delay never navigates from a destroyed activity.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /** The main screen starts when the announcement closes, unless the language chooser is still open. */
    private val announcementLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (LanguageManager.isLanguageSet(this)) navigateToMain()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        val logoIcon = findViewById<ImageView>(R.id.logoIcon)
        val titleMission = findViewById<TextView>(R.id.titleMission)
        val taglineView = findViewById<TextView>(R.id.tagline)

        // Pop-in animation for logo
        logoIcon.scaleX = 0.3f
        logoIcon.scaleY = 0.3f
        logoIcon.alpha = 0f
        // Scale runs 800 ms and alpha 600 ms, all starting together from the values set just
        // above.
        val logoScaleX = ObjectAnimator.ofFloat(logoIcon, "scaleX", 0.3f, 1f).setDuration(800)
        val logoScaleY = ObjectAnimator.ofFloat(logoIcon, "scaleY", 0.3f, 1f).setDuration(800)
        val logoAlpha = ObjectAnimator.ofFloat(logoIcon, "alpha", 0f, 1f).setDuration(600)
        AnimatorSet().apply {
            playTogether(logoScaleX, logoScaleY, logoAlpha)
            start()
        }

        // Title fade in with delay
        titleMission.alpha = 0f
        titleMission.translationY = 30f
        // Starts at 500 ms and ends at 1100 ms. The tagline starts at 800 ms and ends at 1400 ms.
        titleMission.animate().alpha(1f).translationY(0f).setDuration(600).setStartDelay(500).start()

        taglineView.alpha = 0f
        taglineView.animate().alpha(1f).setDuration(600).setStartDelay(800).start()

        // Build the flow
        scope.launch {
            // 1. Fetch Remote Config
            try {
                // A failed fetch is swallowed so the splash never stalls; the steps below read
                // whatever values RemoteConfigManager currently holds.
                RemoteConfigManager.fetchAndActivate()
            } catch (_: Exception) { }

            // Wait for animation to show
            delay(2000)

            // 2. Continue with special intro / announcement / language / main
            proceedFromSplash()
        }
    }

    private fun proceedFromSplash() {
        val cfg = RemoteConfigManager

        // Step 2: Special Intro (if enabled and has content)
        if (cfg.isSpecialIntroEnabled) {
            val html = cfg.specialIntroHtml
            if (html.isNotEmpty()) {
                showSpecialIntro(html)
                // Returning here skips the announcement and the language chooser; only the dismiss
                // listener moves on.
                return // navigateToMain is called when the intro is dismissed
            }
        }

        // Step 3: Announcement (if image URL present)
        val announcementUrl = cfg.announcementImageUrl
        if (announcementUrl.isNotEmpty()) {
            val intent = Intent(this, AnnouncementActivity::class.java)
            intent.putExtra("image_url", announcementUrl)
            intent.putExtra("click_url", cfg.announcementClickUrl)
            // No return here, so a first run's language chooser shows under the announcement; the
            // main screen starts only when the announcement closes.
            announcementLauncher.launch(intent)
        }

        // Step 4: Language chooser (first-time only)
        if (!LanguageManager.isLanguageSet(this)) {
            showLanguageChooser()
        } else if (announcementUrl.isEmpty()) {
            navigateToMain()
        }
    }

    private fun showSpecialIntro(html: String) {
        val webView = WebView(this)
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
        }
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = WebViewClient()
        webView.setBackgroundColor(0xFF000000.toInt())
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)

        val dialog = AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            .setView(webView)
            .setCancelable(true)
            .create()

        // Fires for back-press dismissal and for the ENTER button alike, so both paths reach the
        // next screen.
        dialog.setOnDismissListener {
            // After special intro dismissed, go straight to main
            navigateToMain()
        }

        // The button is added after show() so it is layered on top of the WebView content.
        dialog.show()

        // Floating close button
        val closeBtn = Button(this).apply {
            text = "ENTER >>"
            setBackgroundColor(0x00000000) // transparent
            setTextColor(0xFF00FF00.toInt()) // green
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            lp.gravity = android.view.Gravity.BOTTOM or android.view.Gravity.END
            // Margins are raw pixels, not dp.
            lp.setMargins(0, 0, 50, 50)
            dialog.addContentView(this, lp)
        }
        closeBtn.setOnClickListener { dialog.dismiss() }
    }

    private fun showLanguageChooser() {
        val options = arrayOf("English", "हिंदी (Hindi)")
        AlertDialog.Builder(this, com.google.android.material.R.style.ThemeOverlay_Material3_MaterialAlertDialog)
            .setTitle("🌐 Choose Language / भाषा चुनें")
            .setItems(options) { _, which ->
                val lang = if (which == 0) LanguageManager.ENGLISH else LanguageManager.HINDI
                // The index matches the order of options: 0 is English, anything else Hindi.
                LanguageManager.setLanguage(this, lang)
                navigateToMain()
            }
            .setCancelable(false)
            .show()
    }

    private fun navigateToMain() {
        val currentUser = FirebaseAuth.getInstance().currentUser
        val intent = if (currentUser != null) {
            Intent(this, MainActivity::class.java)
        } else {
            Intent(this, LoginActivity::class.java)
        }
        startActivity(intent)
        // Finishing removes the splash from the back stack; the transition override must follow
        // startActivity and finish.
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}
