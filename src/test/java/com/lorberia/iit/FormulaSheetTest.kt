package com.lorberia.iit

import android.view.View
import android.webkit.WebView
import com.google.android.material.bottomnavigation.BottomNavigationView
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
    private fun openSheet(): FormulaSheetActivity {
        val main = AppTestSupport.start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_profile
        AppTestSupport.idle()
        main.findViewById<View>(R.id.formulaSheetOption).performClick()
        return AppTestSupport.follow(main) as FormulaSheetActivity
    }

    @Test
    fun loadsTheConfiguredSheetOrTheReceivingSoonPage() {
        AppTestSupport.signIn()
        val empty = openSheet()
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
