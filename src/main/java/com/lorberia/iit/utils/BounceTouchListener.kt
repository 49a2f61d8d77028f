/*
 * Gives a view a springy press effect: on touch down its scaleX and scaleY spring toward
 * scaleDownTo, on release or cancel they spring back to 1, and a release inside the view also
 * counts as a click. Each event builds new spring animations from the shared stiffness and damping
 * settings, and applyBounceEffect attaches the listener with those defaults.
 */
package com.lorberia.iit.utils

import android.view.MotionEvent
import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

class BounceTouchListener(
    private val scaleDownTo: Float = 0.95f,
    private val stiffness: Float = 200f,
    private val dampingRatio: Float = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY,
    private val onClick: ((View) -> Unit)? = null
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // With the default 0.95, a 100 px wide view settles at 95 px, springing from
                // whatever scale it currently has.
                createSpringAnimation(v, SpringAnimation.SCALE_X, scaleDownTo).start()
                createSpringAnimation(v, SpringAnimation.SCALE_Y, scaleDownTo).start()
            }
            MotionEvent.ACTION_UP -> {
                createSpringAnimation(v, SpringAnimation.SCALE_X, 1f).start()
                createSpringAnimation(v, SpringAnimation.SCALE_Y, 1f).start()
                // This runs the view's click listener and accessibility click; onClick also runs,
                // so both fire if both are set. A finger released outside the view clicks nothing.
                if (event.x in 0f..v.width.toFloat() && event.y in 0f..v.height.toFloat()) {
                    v.performClick()
                    onClick?.invoke(v)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                createSpringAnimation(v, SpringAnimation.SCALE_X, 1f).start()
                createSpringAnimation(v, SpringAnimation.SCALE_Y, 1f).start()
            }
        }
        // Consuming every event keeps the later move, up and cancel events coming, but it also
        // skips the view's own touch handling, so clicks are raised by hand above.
        return true
    }

    private fun createSpringAnimation(view: View, property: DynamicAnimation.ViewProperty, finalPosition: Float): SpringAnimation {
        return SpringAnimation(view, property).apply {
            spring = SpringForce().apply {
                this.finalPosition = finalPosition
                this.stiffness = this@BounceTouchListener.stiffness
                this.dampingRatio = this@BounceTouchListener.dampingRatio
            }
        }
    }
}

/**
 * Replaces any touch listener already set on the view.
 */
fun View.applyBounceEffect(onClick: ((View) -> Unit)? = null) {
    setOnTouchListener(BounceTouchListener(onClick = onClick))
}
