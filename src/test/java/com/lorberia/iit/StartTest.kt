/*
 * Checks that launching the app, with English chosen and nobody signed in, goes from IntroActivity
 * to LoginActivity.
 */
package com.lorberia.iit

import com.lorberia.iit.AppTestSupport.context
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before fun setUp() = AppTestSupport.reset()

    @Test
    fun signedOutStartWithLanguageChosenReachesLogin() {
        LanguageManager.setLanguage(context, LanguageManager.ENGLISH)
        // The manifest's launcher intent, so the intro starts as a home-screen tap would start it.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val intro = AppTestSupport.start(IntroActivity::class.java, launch)
        AppTestSupport.idle(3)
        assertEquals(LoginActivity::class.java, AppTestSupport.follow(intro).javaClass)
    }
}
