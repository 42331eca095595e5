package com.zalsanex.zalsanex.ui.eastereggs

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.Features
import com.zalsanex.zalsanex.helpers.isWerwulfId

/**
 * Easter eggs set off by adding a film to the watchlist (Werwulf, once Features.isWerwulfEnabled).
 * While a film's action sheet holds the film, the egg waits until the sheet lets go; it then plays
 * over the topmost content shown through [showContent], else over the resumed activity.
 */
object FilmEasterEggs {
    /**
     * Holds are counted per film, because more than one sheet may hold the same film.
     */
    private val holds = mutableMapOf<String, Int>()
    /**
     * These films were added while held; each plays at most once, on its last release.
     */
    private val pending = mutableSetOf<String>()
    private val contentViews = mutableListOf<View>()
    private var resumedActivity: Activity? = null

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Cleared only when the recorded activity pauses, so a late pause from the previous
            // activity can't clear the next one.
            override fun onActivityResumed(activity: Activity) { resumedActivity = activity }
            override fun onActivityPaused(activity: Activity) { if (resumedActivity === activity) resumedActivity = null }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun hold(filmId: String) {
        // For example, two holds give 2; the first release leaves 1, and the second may play the
        // egg.
        holds[filmId] = (holds[filmId] ?: 0) + 1
    }

    /** A release without a hold left (a sheet both dismissed and destroyed) is ignored. */
    fun release(filmId: String, inWatchlist: Boolean) {
        val count = holds[filmId] ?: return
        if (count > 1) { holds[filmId] = count - 1; return }
        holds.remove(filmId)
        // The pending mark is dropped whether or not the film is still in the watchlist.
        if (pending.remove(filmId) && inWatchlist) play()
    }

    fun filmAddedToWatchlist(filmId: String) {
        if (!filmId.isWerwulfId() || !Features.isWerwulfEnabled) return
        // An unheld film plays at once.
        if (holds.containsKey(filmId)) pending += filmId else play()
    }

    fun showContent(view: View) {
        // Removing before adding moves a view shown again to the end, which makes it topmost.
        contentViews -= view
        contentViews += view
    }

    fun hideContent(view: View) {
        contentViews -= view
    }

    private fun play() {
        // Nothing plays unless the host is a ViewGroup.
        val host = (contentViews.lastOrNull() ?: resumedActivity?.window?.decorView) as? ViewGroup ?: return
        val creature = ImageView(host.context).apply { setImageResource(R.drawable.gremlin) }
        // The bottom-centre gravity applies when the host lays out FrameLayout params, as the
        // decor view does.
        host.addView(creature, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        creature.startAnimation(AnimationUtils.loadAnimation(host.context, R.anim.slide_from_bottom_animation))
        // The image is taken off 2.2 s after it is added.
        creature.postDelayed({ host.removeView(creature) }, 2200L)
    }
}
