/*
 * Turns a treasure hunt item's location hint into a sublocation and query-style parameters, and
 * shows the item on screen so that a tap collects it and opens its action URL. There are two ways
 * to place it. The deprecated one adds a tagged ImageView to a ConstraintLayout.
 * attachTreasureHuntItem instead draws a copy of the drawable in a view's overlay and hit-tests
 * touches against its bounds. In both, a tap with a complete Collectable launches collectItem on
 * the IO dispatcher and removes the item on the main thread once that call returns, while
 * navigation to the item's Route.Web starts at once without waiting for the API.
 */
package com.zalsanex.zalsanex.util

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController

import com.zalsanex.api.MeApi
import com.zalsanex.api.model.CollectRequest
import com.zalsanex.api.model.TreasureHuntItem
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.TreasureHuntHelper
import com.zalsanex.zalsanex.services.crashreporting.CrashReporter
import com.zalsanex.zalsanex.ui.navigation.Route

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Captures the run of word characters, '&' and '=' after "api?", so
 * "shop/api?hpos=3&vpos=1&inline" yields "hpos=3&vpos=1&inline".
 */
private val apiParameterRegex = Regex("api\\?([\\w\\&=]+)")
/**
 * Group 1 is the prefix before a separator such as "/api?", found by backtracking. For
 * "shop/api?hpos=3" the greedy prefix "shop/api" cannot be followed by a matching tail, so it
 * shrinks to "shop". A hint with no '?' is returned whole.
 */
private val apiLocationRegex = Regex("^([^?]+)(?:[^\\w?]\\w*\\?|$)")

private val treasureHuntTag: String = TreasureHuntItem::class.java.simpleName

val TreasureHuntItem.sublocation: String?
    get() {
        // Null when no prefix fits. Examples are "shop?x", where the '?' is not preceded by a
        // non-word separator and word characters, and any hint that starts with '?'.
        return apiLocationRegex.find(locationHint)?.destructured?.match?.groupValues?.get(1)
    }

val TreasureHuntItem.locationParameter: String?
    get() {
        return apiParameterRegex.find(locationHint)?.destructured?.match?.groupValues?.get(1)
    }

/**
 * A missing key, a non-numeric value or "hpos=" all give null here, because "" also fails
 * toIntOrNull.
 */
val TreasureHuntItem.hpos get() = getParameterValue("hpos")?.toIntOrNull()
val TreasureHuntItem.vpos get() = getParameterValue("vpos")?.toIntOrNull()
val TreasureHuntItem.where get() = getParameterValue("where")
val TreasureHuntItem.sort get() = getParameterValue("sort")

/**
 * Matches the bare token exactly, so "inline" counts but "inline=1" does not. getParameterValue
 * cannot find it, since it has no '='.
 */
val TreasureHuntItem.inline
    get() = locationParameter?.split("&")?.contains("inline") ?: false

/**
 * Takes the first pair whose text starts with "key=", so duplicates resolve to the earliest one.
 * Splitting on '=' keeps only the part before any second '=', so "where=a=b" gives "a".
 */
fun TreasureHuntItem.getParameterValue(key: String): String? {
    return locationParameter
        ?.split("&")
        ?.firstOrNull { it.startsWith("$key=") }
        ?.split("=")
        ?.getOrNull(1)
}

/**
 * Null unless nonce, token and itemId are all non-null. Only then does a tap trigger a collect
 * call.
 */
val TreasureHuntItem.collectable get() =
    nonce?.let { nonce ->
        token?.let { token ->
            itemId?.let { itemId ->
                Collectable(nonce, token, itemId)
            }
        }
    }

@Deprecated(
    message = "Use the View extension instead for better performance and layout handling.",
    replaceWith = ReplaceWith("attachTreasureHuntItem(item, image)")
)
fun ConstraintLayout.addTreasureHuntItem(
    item: TreasureHuntItem,
    image: Drawable,
    horizontalBias: Float = Random.nextFloat(),
    verticalBias: Float = Random.nextFloat()
) {
    // Deferred with post so that width and height below are read after layout rather than as zero
    // during setup.
    post {
        // Remove the existing hunt item
        removeHuntItemIfExist()

        // Use this for the bounds of the image
        val width = width
        val height = height

        ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            this.horizontalBias = horizontalBias
            this.verticalBias = verticalBias
        }.let { layoutParams ->
            ImageView(context).apply {
                setImageDrawable(image)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                adjustViewBounds = true
                // Caps the image at the layout's own size, so CENTER_INSIDE with adjustViewBounds
                // scales a large drawable down instead of letting it overflow.
                maxWidth = width
                maxHeight = height
                this.layoutParams = layoutParams
                // huntItemButton and removeHuntItemIfExist search for this tag, so a later call
                // finds and replaces this view.
                tag = TreasureHuntHelper.huntItemButtonTag
                id = View.generateViewId()

                setOnClickListener {
                    // Without a Collectable the tap skips the API call and only navigates.
                    item.collectable?.let { collectable ->
                        CoroutineScope(
                            Dispatchers.IO + object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
                                // An exception thrown in the collect coroutine ends here. It is
                                // logged and sent to CrashReporter instead of reaching the app's
                                // default handler.
                                override fun handleException(context: CoroutineContext,
                                    exception: Throwable) {
                                    Log.e(
                                        TreasureHuntItem::class.java.simpleName,
                                        "Caught by TreasureHuntItemExtension coroutine exception handler: $exception"
                                    )
                                    CrashReporter.recordException(exception)
                                }
                            }
                        ).launch {
                            collectItem(collectable)
                            // View removal must run on the main thread. removeHuntItemIfExist
                            // resolves to the enclosing ConstraintLayout, not to the ImageView.
                            withContext(Dispatchers.Main) {
                                removeHuntItemIfExist()
                                Log.d(treasureHuntTag, "Item was collected successfully, and the hunt item has been removed.")
                            }
                        }
                    }
                    // Runs right after the coroutine is launched, so the web route opens before
                    // the collect call finishes.
                    this.findNavController().navigate(Route.Web(item.actionUrl)) {
                        slideAnimations()
                    }
                }
            }
        }.also { imageView ->
            addView(imageView)
        }
    }
}

/**
 * A 403 or 404 status and an onFailure outcome are only logged here, and failures first call
 * SystemStatusManager.checkStatus. The function still returns normally in each case, so callers go
 * on to remove the item.
 */
private suspend fun collectItem(collectable: Collectable): Unit = withContext(Dispatchers.IO) {
    val collectRequest = CollectRequest(collectable.nonce, collectable.token, collectable.itemId)
    ZalsanexAPIManager.shared().meAPI.collect(collectRequest)
        .onSuccess { status ->
            when (status) {
                is MeApi.CollectResponseStatus._200 -> {
                    Log.d(treasureHuntTag, "Successfully collected treasure hunt item")
                }
                is MeApi.CollectResponseStatus._403 -> {
                    Log.w(treasureHuntTag, "Error collecting treasure hunt item".withError(CommonThrowable.Forbidden(status.value)))
                }
                is MeApi.CollectResponseStatus._404 -> {
                    Log.w(treasureHuntTag, "Error collecting treasure hunt item".withError(CommonThrowable.NotFound(status.value)))
                }
            }
        }
        .onFailure { err ->
            SystemStatusManager.checkStatus()

            Log.w(treasureHuntTag, "Error collecting treasure hunt item".withError(err))
        }
}

/**
 * Replaces the view's overlay content and its touch listener, so each view shows one item at a
 * time.
 */
fun View.attachTreasureHuntItem(
    item: TreasureHuntItem,
    drawable: Drawable
 ) {
    // Falls back to measuredWidth when the view is measured but not yet laid out. If both are 0,
    // it reposts itself and retries on a later frame.
    val width = if(this.width > 0) this.width else this.measuredWidth

    if(width <= 0) {
        post { attachTreasureHuntItem(item, drawable) }
        return
    }

    // clear removes every overlay drawable on this view, not just an earlier hunt item.
    this.overlay.clear()
    setOnTouchListener(null)

    // A fresh mutated copy keeps setBounds below from moving other users of the same drawable. A
    // drawable without a constant state leaves the view with an empty overlay and no listener.
    val image = drawable.constantState?.newDrawable()?.mutate() ?: return

    val imageWidth = image.intrinsicWidth
    val imageHeight = image.intrinsicHeight
    val horizontalBias = TreasureHuntHelper.posToBias(item.hpos)
    val verticalBias = TreasureHuntHelper.posToBias(item.vpos)
    // The bias spreads the free space. With width 1000, image width 200 and bias 0.5, x is 400 and
    // the image spans 400 to 600. Height uses this.height only, with no measuredHeight fallback.
    val x = ((width - imageWidth) * horizontalBias).toInt()
    val y = ((this.height - imageHeight) * verticalBias).toInt()

    // Set bounds and assign to overlay
    image.setBounds(x, y, x + imageWidth, y + imageHeight)

    this.overlay.add(image)

    // A copy of the drawn bounds in view coordinates, which matches touch x and y, since those are
    // relative to this view.
    val hitBounds = android.graphics.Rect(
        x,
        y,
        x + imageWidth,
        y + imageHeight
    )

    // Only ACTION_UP is consumed. Other actions return false, so the view's own touch handling
    // still receives them.
    setOnTouchListener { v, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            if (hitBounds.contains(event.x.toInt(), event.y.toInt())) {
                // Collect the item if it has a collectable
                item.collectable?.let {
                    CoroutineScope(
                        Dispatchers.IO + object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
                            override fun handleException(context: CoroutineContext,
                                                         exception: Throwable) {
                                Log.e(
                                    TreasureHuntItem::class.java.simpleName,
                                    "Caught by TreasureHuntItemExtension coroutine exception handler: $exception"
                                )
                                CrashReporter.recordException(exception)
                            }
                        }
                    ).launch {
                        collectItem(it)

                        withContext(Dispatchers.Main) {
                            // Clearing the overlay and the listener restores the view's normal
                            // touch handling after collection. Navigation has already begun by
                            // then.
                            v.overlay.clear()
                            setOnTouchListener(null)
                            Log.d(treasureHuntTag, "Item was collected successfully, and the hunt item has been removed.")
                        }
                    }
                }

                findNavController().navigate(Route.Web(item.actionUrl)) {
                    slideAnimations()
                }
            } else {
                // Taps outside the image still reach the view's click listener, because this
                // listener consumes ACTION_UP.
                v.performClick()
            }

            true
        } else {
            false
        }
    }
}

/**
 * The first descendant that carries the hunt tag, or null when none is present.
 */
val ConstraintLayout.huntItemButton: ImageView?
    get() {
        return findViewWithTag(TreasureHuntHelper.huntItemButtonTag)
    }

/**
 * Removes only that first tagged view. With no match it does nothing.
 */
fun ConstraintLayout.removeHuntItemIfExist() {
    huntItemButton?.let { removeView(it) }
}
