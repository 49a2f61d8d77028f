/*
 * Exercises the start-up flow from IntroActivity. After the splash delay it may show a special
 * intro dialog, an announcement screen and, on a first run, a language chooser, before sending the
 * user on to the main or login screen. Remote config values are supplied through system properties
 * named rc.<key>, and AppTestSupport.idle(n) moves the splash timers forward. The last two tests
 * check RemoteConfigManager's defaults after a forced refresh, and the announcement screen itself,
 * whose image is served by a local HTTP server.
 */
package com.lorberia.iit

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.lorberia.iit.AppTestSupport.context
import com.lorberia.iit.databinding.ActivityAnnouncementBinding
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Before fun setUp() = AppTestSupport.reset()

    /** The special intro comes before the announcement and the language chooser; ENTER >> goes on. */
    @Test
    fun specialIntroFirstThenEnterGoesToMain() {
        AppTestSupport.signIn()
        // Clears any stored language, yet the ENTER button still leads straight to the main
        // screen.
        context.getSharedPreferences("mission_iit_language", 0).edit().clear().commit()
        System.setProperty("rc.special_intro_enabled", "true")
        System.setProperty("rc.special_intro_html", "<h1>Exam week</h1>")
        // An announcement image is configured, but no announcement starts while the special intro
        // is enabled.
        System.setProperty("rc.announcement_image_url", "http://127.0.0.1:1/a.png")
        val intro = AppTestSupport.start(IntroActivity::class.java)
        // Still inside the splash delay after one step; the idle(2) below gets past it.
        AppTestSupport.idle(1)
        assertNull(shadowOf(intro).nextStartedActivity) // the splash delay is still running
        AppTestSupport.idle(2)

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(intro).nextStartedActivity) // no announcement
        // Found by its text among the dialog's touchable views; single() fails unless exactly one
        // button matches.
        val enter = dialog.window!!.decorView.touchables.filterIsInstance<Button>().single { it.text == "ENTER >>" }
        enter.performClick()
        AppTestSupport.idle()
        assertEquals(MainActivity::class.java, AppTestSupport.follow(intro).javaClass)
        assertTrue(intro.isFinishing)
    }

    /** The announcement opens with its extras, then on a first run the chooser stores the language. */
    @Test
    fun announcementThenLanguageChooserThenLogin() {
        System.setProperty("rc.announcement_image_url", "http://127.0.0.1:1/a.png")
        System.setProperty("rc.announcement_click_url", "https://example.com/offer")
        val intro = AppTestSupport.start(IntroActivity::class.java)
        // No signIn here, so after the language is chosen the flow ends at the login screen.
        AppTestSupport.idle(3)

        val announcement = shadowOf(intro).nextStartedActivity
        assertEquals(AnnouncementActivity::class.java.name, announcement.component!!.className)
        assertEquals("http://127.0.0.1:1/a.png", announcement.getStringExtra("image_url"))
        assertEquals("https://example.com/offer", announcement.getStringExtra("click_url"))
        // The next screen waits for the chooser dialog, which is shown while the announcement is
        // open.
        assertNull(shadowOf(intro).nextStartedActivity) // waiting for the language

        val chooser = ShadowDialog.getLatestDialog() as AlertDialog
        val list = chooser.listView
        assertEquals("हिंदी (Hindi)", list.adapter.getItem(1))
        // Clicks item 1, the Hindi entry, through the list's own item-click path.
        list.performItemClick(list.getChildAt(1), 1, 1)
        AppTestSupport.idle()
        assertTrue(LanguageManager.isLanguageSet(context))
        assertEquals(LanguageManager.HINDI, LanguageManager.getLanguage(context))
        assertEquals(LoginActivity::class.java, AppTestSupport.follow(intro).javaClass)
    }

    /** With the language chosen, the main screen follows only when the announcement closes. */
    @Test
    fun announcementClosesBeforeMain() {
        // The flow goes on only when the announcement returns a result; RESULT_CANCELED with no
        // data is enough to move on to the main screen.
        AppTestSupport.signIn()
        System.setProperty("rc.announcement_image_url", "http://127.0.0.1:1/a.png")
        val intro = AppTestSupport.start(IntroActivity::class.java)
        AppTestSupport.idle(3)
        val announcement = shadowOf(intro).nextStartedActivity
        assertEquals(AnnouncementActivity::class.java.name, announcement.component!!.className)
        assertNull(shadowOf(intro).nextStartedActivity)
        shadowOf(intro).receiveResult(announcement, Activity.RESULT_CANCELED, null)
        assertEquals(MainActivity::class.java, AppTestSupport.follow(intro).javaClass)
    }

    /** A forced refresh keeps the in-app defaults for the keys the server leaves out. */
    @Test
    fun forceRefreshKeepsDefaults() = runBlocking {
        // Only announcement_text is supplied, so the flags, the version code and the maintenance
        // message must keep their in-app defaults.
        System.setProperty("rc.announcement_text", "Exam week")
        RemoteConfigManager.forceRefresh()
        assertEquals("Exam week", RemoteConfigManager.announcementText)
        assertEquals(listOf(true, true, 1L), listOf(RemoteConfigManager.isDailyPaperEnabled, RemoteConfigManager.isStudyVoiceEnabled, RemoteConfigManager.latestVersionCode))
        assertEquals("App under maintenance. Please try later.", RemoteConfigManager.maintenanceMessage)
    }

    /** The announcement shows the image from image_url; a tap opens click_url; close finishes. */
    @Test
    fun announcementShowsImageOpensLinkAndCloses() {
        // A 40×20 PNG encoded in memory; checking its width after loading shows that the served
        // image was decoded.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // Port 0 lets the system pick a free port, which the URL below reads back from
        // server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Sends the status and length before the body; use closes the body, which ends the
        // response.
        server.createContext("/a.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { b -> b.write(png) } }
        server.start()
        try {
            val intent = Intent(context, AnnouncementActivity::class.java)
                .putExtra("image_url", "http://127.0.0.1:${server.address.port}/a.png")
                .putExtra("click_url", "https://example.com/offer")
            val screen = AppTestSupport.start(AnnouncementActivity::class.java, intent)
            // Binds to the content view's first child so the test can reach the screen's views
            // through the generated binding.
            val binding = ActivityAnnouncementBinding.bind(screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
            // Polls until a drawable is set, since the image arrives over HTTP.
            AppTestSupport.waitUntil { binding.announcementImage.drawable != null }
            assertEquals(40, (binding.announcementImage.drawable as BitmapDrawable).bitmap.width)

            binding.announcementImage.performClick()
            val opened = shadowOf(screen).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("https://example.com/offer", opened.dataString)
            binding.closeButton.performClick()
            assertTrue(screen.isFinishing)
        } finally {
            // Stops the server even when an assertion fails, with no wait.
            server.stop(0)
        }
    }
}
