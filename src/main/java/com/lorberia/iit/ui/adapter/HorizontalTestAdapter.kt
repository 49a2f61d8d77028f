package com.lorberia.iit.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.lorberia.iit.R

/**
 * The test list is fixed once built. The home feed makes a new instance to show different tests.
 */
class HorizontalTestAdapter(private val tests: List<TestData>) : RecyclerView.Adapter<HorizontalTestAdapter.TestViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_single_test_book, parent, false)
        return TestViewHolder(view)
    }

    override fun onBindViewHolder(holder: TestViewHolder, position: Int) {
        val test = tests[position]
        holder.titleTop.text = test.titleTop
        holder.titleMid1.text = test.titleMiddle1
        holder.titleMid2.text = test.titleMiddle2
        holder.sub1.text = test.subtitle1
        holder.sub2.text = test.subtitle2
        // parseColor throws on text it can't read, and the cast throws if the card isn't a
        // MaterialCardView. Either way the card is given back its layout colour, not the previous
        // test's on a recycled card.
        try {
            (holder.bg as MaterialCardView).setCardBackgroundColor(Color.parseColor(test.bgColor))
        } catch (e: Exception) {
            // Invalid colour keeps the card's default background
            (holder.bg as? MaterialCardView)?.setCardBackgroundColor(holder.defaultColor)
        }
        // Reset on every bind so the tap runs the action of the test shown.
        holder.bg.setOnClickListener { test.intentAction.invoke() }
    }

    override fun getItemCount() = tests.size

    class TestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bg: View = view.findViewById(R.id.cardTestItem)
        val defaultColor = (bg as? MaterialCardView)?.cardBackgroundColor
        val titleTop: TextView = view.findViewById(R.id.testTitleTop)
        val titleMid1: TextView = view.findViewById(R.id.testTitleMiddle1)
        val titleMid2: TextView = view.findViewById(R.id.testTitleMiddle2)
        val sub1: TextView = view.findViewById(R.id.testSubtitle1)
        val sub2: TextView = view.findViewById(R.id.testSubtitle2)
    }
}
