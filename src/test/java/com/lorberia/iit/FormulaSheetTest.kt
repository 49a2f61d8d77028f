/*
 * Drives the formula sheet screen, opened from the Profile tab, through both of its states in one
 * test. With no sheet address configured, the web view gets an inline page with a "Receiving
 * soon..." heading, the tab row is hidden, and the back button finishes the screen. After the
 * system property is set, opening the screen again loads that address directly.
 */
package com.lorberia.iit

import android.view.View
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FormulaSheetTest {
    @Before fun setUp() = AppTestSupport.reset()

    /** The main screen (which fetches Remote Config), Profile tab, Formula sheet. */
    private fun openSheet() = AppTestSupport.openFromProfile(R.id.formulaSheetOption) as FormulaSheetActivity

    @Test
    fun loadsTheConfiguredSheetOrTheReceivingSoonPage() {
        AppTestSupport.signIn()
        val empty = openSheet()
        // The shadow keeps inline HTML in lastLoadDataWithBaseURL, so the empty case is checked by
        // its markup rather than by a loaded URL.
        val page = shadowOf(empty.findViewById<WebView>(R.id.formulaWebView)).lastLoadDataWithBaseURL
        assertTrue(page.data.contains(">Receiving soon...</h2>"))
        assertEquals(View.GONE, empty.findViewById<View>(R.id.tabLayout).visibility)
        empty.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(empty.isFinishing)

        System.setProperty("rc.formula_url", "https://sheets.example.com/jee-formulas.html")
        val sheet = openSheet()
        assertEquals("https://sheets.example.com/jee-formulas.html",
            shadowOf(sheet.findViewById<WebView>(R.id.formulaWebView)).lastLoadedUrl)
    }
}
