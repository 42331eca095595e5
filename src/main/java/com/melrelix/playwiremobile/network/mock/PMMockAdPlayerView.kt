package com.melrelix.playwiremobile.network.mock

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.melrelix.playwiremobile.ads.PMAd
import com.melrelix.playwiremobile.rendering.PMAdPlayerView

/**
 * Full-screen player view that shows the ad unit name in place of real ad content.
 */
class PMMockAdPlayerView (context: Context, ad: PMAd, layout: PMAdPlayerView.Layout.Type) : PMAdPlayerView(context, ad, layout) {
    /**
     * Read once at construction from the loader configuration.
     */
    private val adUnitName: String
    /**
     * Set in setupLayout, which must run before setupLayoutRules reads it.
     */
    private lateinit var adUnitNameTextView: TextView

    init {
        adUnitName = ad.adLoader.configuration.adUnitName
    }

    /**
     * Calls super first so adContentContainer exists before the text view is added to it.
     */
    override fun setupLayout() {
        super.setupLayout()

        // Set up ad unit name text view, which displays the unit name to 'mock' an ad loading.
        adUnitNameTextView = TextView(context).apply { setTextColor(Color.WHITE) }
        adUnitNameTextView.typeface = Typeface.DEFAULT_BOLD
        adUnitNameTextView.textSize = 24F
        adUnitNameTextView.gravity = Gravity.CENTER
        adUnitNameTextView.setText(adUnitName)

        // Add text view to ad player view.
        adContentContainer.addView(adUnitNameTextView)
    }

    /**
     * Calls super first, then centres the text view inside its parent.
     */
    override fun setupLayoutRules(orientation: Int) {
        super.setupLayoutRules(orientation)

        // Place ad unit name in center of ad player view.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        adUnitNameTextView.layoutParams = layoutParams
    }
}
