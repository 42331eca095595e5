/*
 * Supplies navigation transition presets: each AnimBuilder extension fills all four enter, exit
 * and pop slots from one resource set, or sets every slot to 0 when system animators are off. The
 * NavOptionsBuilder wrappers just open an anim block with one preset.
 */
package com.zalsanex.zalsanex.extensions

import android.animation.ValueAnimator

import androidx.navigation.AnimBuilder
import androidx.navigation.NavOptionsBuilder

import com.zalsanex.zalsanex.R

@Deprecated("Use AnimBuilder.slide() inside of anim { } block instead.", ReplaceWith("anim { slide() }", "com.zalsanex.zalsanex.extensions.slide"))
fun NavOptionsBuilder.slideAnimations() {
  anim { slide() }
}

fun NavOptionsBuilder.dissolveAnimations() {
  anim { dissolve() }
}

fun AnimBuilder.slide() {
  // areAnimatorsEnabled is false when the system animator duration scale is 0; a 0 resource means
  // the transition plays no animation.
  if (!ValueAnimator.areAnimatorsEnabled()) {
    enter = 0
    exit = 0
    popEnter = 0
    popExit = 0
    return
  }

  enter = R.anim.nav_enter
  exit = R.anim.nav_exit
  popEnter = R.anim.nav_pop_enter
  popExit = R.anim.nav_pop_exit
}

fun AnimBuilder.fade() {
  if (!ValueAnimator.areAnimatorsEnabled()) {
    enter = 0
    exit = 0
    popEnter = 0
    popExit = 0
    return
  }

  // Fade reuses the same in and out pair for forward and back navigation.
  enter = R.anim.fade_in_fast
  exit = R.anim.fade_out_fast
  popEnter = R.anim.fade_in_fast
  popExit = R.anim.fade_out_fast
}

fun AnimBuilder.dissolve() {
  if (!ValueAnimator.areAnimatorsEnabled()) {
    enter = 0
    exit = 0
    popEnter = 0
    popExit = 0
    return
  }

  enter = R.anim.nav_dissolve_enter
  exit = R.anim.nav_dissolve_exit
  popEnter = R.anim.nav_dissolve_pop_enter
  popExit = R.anim.nav_dissolve_pop_exit
}
