/*
 * Shows a remote announcement image full-screen. The image is downloaded off the main thread and
 * shown only if it decodes, tapping it opens the click link with ACTION_VIEW when one was given,
 * and the close button finishes the activity. A missing extra becomes an empty string, which skips
 * the download or the link.
 */
package com.lorberia.iit

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.lorberia.iit.databinding.ActivityAnnouncementBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

class AnnouncementActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAnnouncementBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAnnouncementBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // IntroActivity passes these two extras from remote config.
        val imageUrl = intent.getStringExtra("image_url").orEmpty()
        val clickUrl = intent.getStringExtra("click_url").orEmpty()

        if (imageUrl.isNotEmpty()) {
            // lifecycleScope cancels this coroutine when the activity is destroyed, and the bitmap
            // is set back on the main thread once withContext returns.
            lifecycleScope.launch {
                val bitmap = withContext(Dispatchers.IO) { loadBitmap(imageUrl) }
                // A failed download leaves the image empty; the close button still works.
                if (bitmap != null) binding.announcementImage.setImageBitmap(bitmap)
            }
        }

        binding.announcementImage.setOnClickListener {
            if (clickUrl.isNotEmpty()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)))
        }

        binding.closeButton.setOnClickListener { finish() }
    }

    /**
     * Returns null rather than throwing on failure: a malformed URL, a non-HTTP scheme failing the
     * cast, a network error, or bytes BitmapFactory cannot decode.
     */
    private fun loadBitmap(url: String): Bitmap? = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.inputStream.use { BitmapFactory.decodeStream(it) }
        } finally {
            // Runs whether or not decoding threw, so the connection is released before any
            // exception reaches the outer catch.
            connection.disconnect()
        }
    } catch (_: Exception) {
        null
    }
}
