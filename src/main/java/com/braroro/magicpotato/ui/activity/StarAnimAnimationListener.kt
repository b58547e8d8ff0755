/*
 * Chains animations: when the watched animation ends, the given view starts the fade animation.
 * Start and repeat events are ignored.
 */
package com.braroro.magicpotato.ui.activity

import android.view.View
import android.view.animation.Animation

class StarAnimAnimationListener(private val layoutAnim: View, private val fadeAnim: Animation) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        layoutAnim.startAnimation(fadeAnim)
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

}
