package com.melrelix.playwiremobile.network.mock

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.melrelix.playwiremobile.config.PMConfigUnitSize

/**
 * Simple RelativeLayout which is meant to represent a banner ad for the PMMockBanner class.
 * @property adUnitName Name of the adUnit represented by this PMMockBannerView.
 */
class PMMockBannerView(context: Context, val adUnitName: String, size: PMConfigUnitSize) : RelativeLayout(context) {
    // The text view which is set to the ad unit's name.
    private lateinit var adUnitNameTextView: TextView

    /**
     * Size is taken from the given PMConfigUnitSize and applied before any child is added.
     */
    init {
        // A freshly created view has no layoutParams yet.
        if (layoutParams == null) {
            // Plain ViewGroup params let the width and height be set before the view has a parent.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // Set size to layoutParams' height and width.
        layoutParams.height = size.height
        // height and width come straight from the config size, so for example 320x50 means 320 by
        // 50 pixels.
        layoutParams.width = size.width

        // Layout the PMMockBannerView's adUnitNameTextView.
        setupLayout()
    }

    /**
     * Layout the view with an adUnitNameTextView, which will display the ad unit's name inside the view.
     */
    private fun setupLayout() {
        // Create a text view within the RelativeLayout which displays the ad unit's name.
        adUnitNameTextView = TextView(context).apply { setTextColor(Color.WHITE) }
        // Text is bold, white, 24sp and centred.
        adUnitNameTextView.typeface = Typeface.DEFAULT_BOLD
        adUnitNameTextView.textSize = 24F
        adUnitNameTextView.gravity = Gravity.CENTER
        adUnitNameTextView.setText(adUnitName)
        // The view is added before its RelativeLayout params are set; those params take effect at
        // the next layout pass.
        this.addView(adUnitNameTextView)

        // Center the adUnitNameTextView within the RelativeLayout.
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // CENTER_IN_PARENT centres the text both horizontally and vertically.
        layoutParams.addRule(CENTER_IN_PARENT)
        adUnitNameTextView.layoutParams = layoutParams
    }
}
