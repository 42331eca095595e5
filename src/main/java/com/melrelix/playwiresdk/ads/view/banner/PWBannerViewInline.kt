/*
 * Shows banner ads inline and fills in load parameters before handing them to the base banner
 * view. load takes the width from the parent view and defaults the orientation.
 * configureLoadParams accepts the params only when both values are set. It stores them so the
 * explicit-width and explicit-orientation getters can report them.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import androidx.annotation.MainThread
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.ads.PWLoadParams

/**
 * A view which provides a simple container to show banner ads.
 */
class PWBannerViewInline : PWBannerViewBase {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, adUnitName: String, listener: Listener? = null) : super(context, adUnitName, listener)

    // Handling width and orientation passed to load.
    private var width: Int? = null
    override fun getExplicitWidth(): Int? = width

    private var orientation: Int? = null
    override fun getExplicitOrientation(): Int? = orientation

    override fun configureLoadParams(params: PWLoadParams): Boolean {
        // Our width and orientation must both be specified.
        val paramsWidth = params.width ?: return false
        val paramsOrientation = params.deviceOrientation ?: return false
        width = paramsWidth
        orientation = paramsOrientation
        return super.configureLoadParams(params)
    }

    @MainThread
    override fun load(params: PWLoadParams) {
        // This is the parent's width in pixels, or null when the parent is not a View. For
        // example, a 1080 px parent at density 2.75 gives 392.7, which toInt truncates to 392 dp.
        val parentViewWidth = (this.parent as? View)?.width?.toFloat()
        val density = resources.displayMetrics.density
        val scaledParentWidth = parentViewWidth?.let {
            (it / density).toInt()
        }

        // A value the caller supplied wins. If the parent width was also null, width stays null
        // and configureLoadParams returns false.
        params.width = params.width ?: scaledParentWidth
        params.deviceOrientation = params.deviceOrientation ?: Configuration.ORIENTATION_UNDEFINED

        super.load(params)
    }

    protected override fun adMode(): PWAdMode {
        return PWAdMode.BannerInline
    }
}
