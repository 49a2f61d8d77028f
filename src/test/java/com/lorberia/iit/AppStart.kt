/*
 * Chains activity launches under Robolectric: launch builds and sets up the activity an intent
 * names, and start runs the looper five seconds at a time, launching whatever the current activity
 * started until it starts nothing. texts and snapshot then read that final screen. A dialog is
 * kept only if it is still showing and its context chain reaches the final activity, so one left
 * over from an earlier screen is neither printed nor drawn. NATIVE graphics mode makes drawing
 * produce real pixels for the picture.
 */
package com.lorberia.iit

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.AiStandIn

/**
 * The app's start in its host, run by the README's start command (not one of the tests): the launcher
 * activity of the manifest, with the AI stand-in running and the app pointed at it; the splash runs
 * out, each activity it starts is followed, and the screen reached is printed and drawn to
 * target/app-start.png. Remote Config values come from -Drc.<key>=<value>.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // pointAppHere returns the same server object, which is stopped once the picture is
        // written.
        val ai = AiStandIn.start().pointAppHere()
        val app = RuntimeEnvironment.getApplication()
        // Runs the androidx startup provider as a device would at process start, so its
        // initializers run before the first activity.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity = launch(intent)
        while (true) {
            // The loop stops after the first five-second stretch in which the current activity
            // started nothing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            intent = shadowOf(activity).nextStartedActivity ?: break
            activity = launch(intent)
        }
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { d ->
            d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
        }
        println("Screen: ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("  $it") }
        dialog?.let { println("Dialog:"); texts(it.window!!.decorView).forEach { t -> println("  $t") } }
        File("target").mkdirs()
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        File("target/app-start.png").outputStream().use { snapshot(activity, dialog).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/app-start.png")
        ai.stop()
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: android.content.Intent): Activity {
        // The intent must name an explicit component; its class name is loaded and built with the
        // same intent so extras reach the activity.
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Depth-first in child order; a hidden view drops its whole subtree, and blank text is left
     * out.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun snapshot(activity: Activity, dialog: Dialog?): Bitmap {
        val root = activity.window.decorView
        // Width and height are raised to at least 1 because a bitmap cannot be created with a zero
        // size before layout.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialog?.window?.decorView?.let {
            canvas.save()
            // Centres the dialog over the screen: a 1080-wide root and a 900-wide dialog give an
            // offset of 90.
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }
}
