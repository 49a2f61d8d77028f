/*
 * Shows a formula sheet in a WebView whose address comes from RemoteConfigManager.formulaUrl. If
 * that address is empty, a built-in "Receiving soon..." page appears instead. The progress bar
 * stays visible from the start of a remote load until the WebViewClient's onPageFinished hides it.
 * The tab layout is hidden.
 */
package com.lorberia.iit

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.tabs.TabLayout

class FormulaSheetActivity : AppCompatActivity() {

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_formula_sheet)

        webView     = findViewById(R.id.formulaWebView)
        progressBar = findViewById(R.id.progressBar)
        tabLayout   = findViewById(R.id.tabLayout)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { onBackPressed() }

        setupWebView()
        tabLayout.visibility = android.view.View.GONE

        // An empty URL is the only case that shows the placeholder, and that path hides the
        // progress bar at once because no remote load will start.
        val url = RemoteConfigManager.formulaUrl
        if (url.isNotEmpty()) {
            progressBar.visibility = android.view.View.VISIBLE
            webView.loadUrl(url)
        } else {
            progressBar.visibility = android.view.View.GONE
            val html = "<html><body style='background-color:#0B141A;display:flex;justify-content:center;align-items:center;height:100%;'><h2 style='color:#00C853;font-family:sans-serif;'>Receiving soon...</h2></body></html>"
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        }
    }

    private fun setupWebView() {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            // LOAD_CACHE_ELSE_NETWORK uses any cached copy even if it is stale, so a sheet that is
            // already cached can show offline but may not pick up changes.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
        }
        webView.setBackgroundColor(android.graphics.Color.TRANSPARENT)

        // Hiding the bar in onPageFinished ends the spinner for a remote load, whether or not that
        // load succeeded.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = android.view.View.GONE
            }
        }
        webView.webChromeClient = WebChromeClient()
    }
}
