package com.lorberia.iit

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorberia.iit.databinding.ActivityChapterDetailBinding

class ChapterDetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityChapterDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChapterDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.detailTitle.text = intent.getStringExtra(EXTRA_TITLE)
        binding.detailSubtitle.text = intent.getStringExtra(EXTRA_SUBTITLE)

        // The toolbar's own back arrow, so it works whether or not the theme has an action bar.
        binding.detailToolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        binding.detailToolbar.setNavigationOnClickListener { finish() }
    }

    companion object {
        // PremiumDashboardActivity puts its extras under these literal keys.
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_SUBTITLE = "EXTRA_SUBTITLE"
    }
}
