/*
 * Shows a VideoMessageFragment as a child dialog unless one with its tag already exists, in which
 * case the new URL is ignored; the completion finds it by tag and dismisses it.
 */
@file:JvmName("VideoMessageFragmentKt")

package com.zalsanex.zalsanex.ui.fragments

import androidx.fragment.app.Fragment

fun Fragment.showVideoMessage(videoUrl : String) {
    var fragment = childFragmentManager.findFragmentByTag(VideoMessageFragment.TAG)
    if (fragment == null) {
        VideoMessageFragment.newInstance(videoUrl = videoUrl) {
            val video =
                childFragmentManager.findFragmentByTag(VideoMessageFragment.TAG) as? VideoMessageFragment
            video?.dismiss()
        }.show(childFragmentManager, VideoMessageFragment.TAG)
    }
}
