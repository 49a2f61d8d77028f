package com.lorberia.iit

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenSmokeTest {
    @Before fun setUp() = AppTestSupport.reset()

    @Test
    fun signedInStartReachesMain() {
        AppTestSupport.signIn()
        val intro = AppTestSupport.start(IntroActivity::class.java)
        AppTestSupport.idle(3)
        val main = AppTestSupport.follow(intro)
        AppTestSupport.idle(2)
        assertEquals(MainActivity::class.java, main.javaClass)
    }
}
