/*
 * Hosts an ad in a black RelativeLayout together with its overlay controls: a loading indicator,
 * an ad badge image, a countdown label, a mute checkbox, and either a countdown close button
 * (FULLSCREEN) or a fullscreen icon (MINIPLAYER). Construction builds the child views in
 * setupLayout and then positions them with setupLayoutRules for the current orientation. The first
 * frame drawn while the view and all its ancestor groups are shown, with the view wholly inside
 * its window, reports the impression to the ad and calls startAdContent. Close and fullscreen
 * presses go out through the delegate, and subclasses supply playback by overriding the open hooks
 * for muting, pausing and resuming.
 */
package com.melrelix.playwiremobile.rendering

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.melrelix.playwiremobile.R
import com.melrelix.playwiremobile.ads.PMAd
import com.melrelix.playwiremobile.ads.PMBannerAd
import java.util.Timer
import kotlin.concurrent.timerTask

/**
 * The layout type given at construction is fixed for the view's life and decides which of the
 * close button and fullscreen icon exist.
 */
@SuppressLint("ClickableViewAccessibility")
open class PMAdPlayerView(context : Context, val ad : PMAd, val layout: Layout.Type) : RelativeLayout(context)
{
    /**
     * Widths, heights and margins here are multiplied by screen density through dpToPx where
     * setupLayoutRules applies them.
     */
    companion object Layout
    {
        // Delay in milliseconds after startLoading before the close button is shown, unless
        // stopLoading cancels the timer first.
        const val loadingMaxTime = 5000L

        const val buttonWidth = 24
        const val adIconWidth = 25
        const val adIconHeight = 20
        const val adIconHeight_mini = 12
        const val adIconWidth_mini = 16
        // Seconds; timeToClose falls back to this when the config unit or its timeToClose is null.
        internal const val timeToCloseDefault = 15

        object Banner {
            const val margin = 8
        }

        object Landscape {
            const val horizontalMargin = 45
            const val verticalMargin = 8
            const val adContainerVerticalMargin = 8
        }

        object Portrait {
            const val horizontalMargin = 10
            const val verticalMargin  = 50
            const val adContainerVerticalMargin = 8
        }

        // FULLSCREEN gets a countdown close button and a placement per orientation; MINIPLAYER
        // gets a fullscreen icon and a compact bottom row of controls.
        enum class Type
        {
            FULLSCREEN,
            MINIPLAYER
        }
    }

    // Time before the ad can be closed, in milliseconds
    val timeToClose: Int get()
    {
        // The config value is in seconds: 5 gives 5000, and a null config unit or value falls back
        // to 15 and gives 15000. Only an explicit 0 gives 0, which startCloseButtonAnimation
        // treats as closable at once.
        return 1000 * (ad.adLoader.configUnit?.timeToClose ?: timeToCloseDefault)
    }

    /**
     * Receives closePressed and fullScreenPressed; while it is null, those presses reach no one.
     */
    internal var delegate : PMAdPlayerViewDelegate? = null

    /**
     * Non-null only between startLoading and either stopLoading or the timer firing.
     */
    private var loadingTimer : Timer? = null

    /**
     * Once true, draw stops checking visibility, so each view instance reports at most one
     * impression.
     */
    private var impressed = false

    /**
     * Box for the ad content; its layout rules fit it between the controls.
     */
    lateinit var adContentContainer: RelativeLayout

    var showControls: Boolean = true
        set(newValue)
        {
            field = newValue
            // Reapplying on every set keeps the visibility of all controls in step with both
            // flags.
            setControls()
        }

    var showClose: Boolean = true
        set(newValue)
        {
            // This flag only affects the close button, which stays hidden while either this or
            // showControls is false.
            field = newValue
            setControls()
        }

    private lateinit var loadingView : LoadingView
    private lateinit var adImageView: ImageView
    private lateinit var countdownTextView : TextView
    private lateinit var muteButton: CheckBox
    /**
     * Created only for FULLSCREEN and null for MINIPLAYER. The fullscreen branch of
     * setupLayoutRules dereferences it with !!.
     */
    internal var countdownCloseButton: CountdownCloseButton? = null
    /**
     * Created only for MINIPLAYER.
     */
    private var fullscreenIcon: ImageView? = null

    /**
     * Lets the loading Timer's background thread hand view changes back to the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init
    {
        // The order matters: setupLayoutRules reads the views that setupLayout creates. Both are
        // open and run inside this constructor, so a subclass override runs before that subclass's
        // own property initializers.
        setupLayout()
        setupLayoutRules(resources.configuration.orientation)
    }

    /**
     * Every lateinit view must be assigned here, because setupLayoutRules and the control setters
     * read them without checks.
     */
    open fun setupLayout()
    {
        setBackgroundColor(Color.BLACK)

        adContentContainer = RelativeLayout(context)

        loadingView = LoadingView(context)
        loadingView.id = View.generateViewId()
        // Hidden until startLoading shows it.
        loadingView.visibility = View.INVISIBLE

        adImageView = ImageView(context)
        adImageView.setImageResource(R.drawable.ad_icon)
        adImageView.id = View.generateViewId()

        countdownTextView  = TextView(context)
        countdownTextView.text = ""
        countdownTextView.setTextColor(Color.WHITE)
        countdownTextView.gravity = Gravity.CENTER

        val volume_mute_icon = when (layout) {
            Layout.Type.FULLSCREEN -> {
                R.drawable.volume_mute_icon
            }
            Layout.Type.MINIPLAYER -> {
                R.drawable.volume_mute_icon_mini
            }
        }

        val volume_low_icon = when (layout) {
            Layout.Type.FULLSCREEN -> {
                R.drawable.volume_low_icon
            }
            Layout.Type.MINIPLAYER -> {
                R.drawable.volume_low_icon_mini
            }
        }

        // Checked means muted. The listener swaps the icon on every change of the checked state,
        // whether it comes from a tap or from setMuted.
        muteButton = CheckBox(context)
        muteButton.id = View.generateViewId()

        muteButton.setButtonDrawable(volume_low_icon)
        muteButton.setOnCheckedChangeListener { button, checked ->
            button.setButtonDrawable(if(checked) volume_mute_icon else volume_low_icon)
        }
        // A CheckBox toggles its checked state before it runs the click listener, so onMutePressed
        // sees the new state. setMuted changes the state without calling this listener.
        muteButton.setOnClickListener {
            onMutePressed()
        }

        // Children draw in the order they are added, so loadingView, the last of this group, draws
        // over the content, badge, countdown and mute button.
        addView(adContentContainer)
        addView(adImageView)
        addView(countdownTextView)
        addView(muteButton)
        addView(loadingView)

        if (layout == Layout.Type.MINIPLAYER) {
            fullscreenIcon = ImageView(context)
            fullscreenIcon!!.setImageResource(R.drawable.fullscreen_icon)
            fullscreenIcon!!.setOnClickListener { delegate?.fullScreenPressed(this) }
            addView(fullscreenIcon)
        }

        if (layout == Layout.Type.FULLSCREEN) {
            // Gets the config seconds directly, with 0 when absent, while timeToClose falls back
            // to timeToCloseDefault instead.
            countdownCloseButton = CountdownCloseButton(context, ad.adLoader.configUnit?.timeToClose ?: 0)
            countdownCloseButton!!.id = View.generateViewId()
            countdownCloseButton!!.setOnClickListener { close() }

            addView(countdownCloseButton)
        }
    }

    /**
     * Drawing is used as the impression trigger. The first draw with no hidden view in the
     * ancestor chain and the view wholly inside its window fires the impression and starts the ad
     * content, and `impressed` stops this from happening again on later frames.
     */
    override fun draw(canvas: Canvas)
    {
        super.draw(canvas)

        if (!impressed)
        {
            checkIfFullyVisible()
        }
    }

    private fun checkIfFullyVisible()
    {
        // Any INVISIBLE or GONE group on the chain blocks the impression for this frame; a later
        // draw tries again.
        if(isHidden(this)) { return }

        val locationArray = IntArray(2)
        // Window coordinates are compared with the root view's size. Example: x 100 and width 300
        // in a 360 px root gives 400 > 360, so this frame reports nothing.
        getLocationInWindow(locationArray)
        // A view that reaches past any edge of its window (scrolled partly off screen) is not
        // fully visible yet.
        if (locationArray[0] < 0 || locationArray[1] < 0 ||
            locationArray[0] + width > rootView.width || locationArray[1] + height > rootView.height) { return }
        // The flag is set before the impression is reported, so a redraw caused by
        // `startAdContent` cannot report it a second time.
        impressed = true

        viewFirstTimePresented()
    }

    /**
     * The ad is notified before startAdContent, which in this class only mutes.
     */
    private fun viewFirstTimePresented()
    {
        ad.notifyAdImpressed()
        startAdContent()
    }

    /**
     * Walks from the given group up through each ViewGroup parent and stops at the first parent
     * that is not a ViewGroup. Null input counts as not hidden.
     */
    private fun isHidden(view: ViewGroup?): Boolean
    {
        var current: ViewGroup? = view ?: return false
        do
        {
            if (current?.visibility == View.INVISIBLE || current?.visibility == View.GONE)
            {
                return true
            }
            val parent = current?.parent
            current = if (parent is ViewGroup) parent else null
        } while (current != null)

        return false
    }

    /**
     * Each call replaces the layout params of each control, so it can be run again for a new
     * orientation. FULLSCREEN portrait puts the controls in the top and bottom margins, landscape
     * puts them in the side margins, and MINIPLAYER puts the content above a bottom row.
     */
    open fun setupLayoutRules(orientation: Int)
    {
        var lpA: ViewGroup.LayoutParams

        if(layout == Layout.Type.FULLSCREEN)
        {
            lpA = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.addRule(CENTER_IN_PARENT)
            }

            loadingView.layoutParams = lpA

            // Any orientation other than portrait, including undefined, takes the landscape
            // placement.
            if(orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                lpA = RelativeLayout.LayoutParams(
                    buttonWidth.dpToPx(),
                    buttonWidth.dpToPx()
                ).also {
                    it.addRule(RelativeLayout.ALIGN_PARENT_START)
                    it.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    it.setMargins(
                        Layout.Portrait.horizontalMargin.dpToPx(),
                        Layout.Portrait.verticalMargin.dpToPx(),
                        0,
                        0
                    )
                }

                countdownCloseButton?.layoutParams = lpA

                lpA = RelativeLayout.LayoutParams(
                    adIconWidth.dpToPx(),
                    adIconHeight.dpToPx()
                ).also {
                    it.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    it.addRule(RelativeLayout.ALIGN_PARENT_END)
                    it.setMargins(
                        0,
                        Layout.Portrait.verticalMargin.dpToPx(),
                        Layout.Portrait.horizontalMargin.dpToPx(),
                        0)
                }

                countdownTextView.layoutParams = lpA

                lpA = RelativeLayout.LayoutParams(
                    buttonWidth.dpToPx(),
                    buttonWidth.dpToPx()
                ).also {
                    it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    it.addRule(RelativeLayout.ALIGN_PARENT_START)
                    it.setMargins(
                        Layout.Portrait.horizontalMargin.dpToPx(),
                        0,
                        0,
                        Layout.Portrait.verticalMargin.dpToPx()
                    )
                }

                muteButton.layoutParams = lpA

                lpA = RelativeLayout.LayoutParams(
                    adIconWidth.dpToPx(),
                    adIconHeight.dpToPx()
                ).also {
                    it.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    it.setMargins(
                        0,
                        0,
                        Layout.Portrait.horizontalMargin.dpToPx(),
                        Layout.Portrait.verticalMargin.dpToPx()
                    )
                }

                adImageView.layoutParams = lpA

                lpA = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                ).also {
                    // The content box spans from below the close button to above the ad badge,
                    // which leaves the top and bottom margins for the controls.
                    it.addRule(RelativeLayout.BELOW, countdownCloseButton!!.id)
                    it.addRule(RelativeLayout.ABOVE, adImageView.id)
                    it.addRule(RelativeLayout.ALIGN_PARENT_START)
                    it.addRule(RelativeLayout.ALIGN_PARENT_END)
                    it.setMargins(
                        0,
                        Layout.Portrait.adContainerVerticalMargin.dpToPx(),
                        0,
                        Layout.Portrait.adContainerVerticalMargin.dpToPx()
                    )
                }

                adContentContainer.layoutParams = lpA
            }
            else
            {
                lpA = RelativeLayout.LayoutParams(
                    buttonWidth.dpToPx(),
                    buttonWidth.dpToPx()
                ).also {
                    it.addRule(RelativeLayout.ALIGN_PARENT_START)
                    it.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    it.setMargins(
                        Layout.Landscape.horizontalMargin.dpToPx(),
                        Layout.Landscape.verticalMargin.dpToPx(),
                        0,
                        0
                    )
                }

                countdownCloseButton?.layoutParams = lpA

                lpA = RelativeLayout.LayoutParams(
                    adIconWidth.dpToPx(),
                    adIconHeight.dpToPx()
                ).also {
                    it.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    it.addRule(RelativeLayout.ALIGN_PARENT_END)
                    it.setMargins(
                        0,
                        Layout.Landscape.verticalMargin.dpToPx(),
                        Layout.Landscape.horizontalMargin.dpToPx(),
                        0)
                }

                countdownTextView.layoutParams = lpA

                lpA = RelativeLayout.LayoutParams(
                    buttonWidth.dpToPx(),
                    buttonWidth.dpToPx()
                ).also {
                    it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    it.addRule(RelativeLayout.ALIGN_PARENT_START)
                    it.setMargins(
                        Layout.Landscape.horizontalMargin.dpToPx(),
                        0,
                        0,
                        Layout.Landscape.verticalMargin.dpToPx()
                    )
                }

                muteButton.layoutParams = lpA

                lpA = RelativeLayout.LayoutParams(
                    adIconWidth.dpToPx(),
                    adIconHeight.dpToPx()
                ).also {
                    it.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    it.setMargins(
                        0,
                        0,
                        Layout.Landscape.horizontalMargin.dpToPx(),
                        Layout.Landscape.verticalMargin.dpToPx()
                    )
                }

                adImageView.layoutParams = lpA

                lpA = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                ).also {
                    // The content box sits between the close button on the start side and the
                    // badge on the right, which leaves the side margins for the controls.
                    it.addRule(RelativeLayout.RIGHT_OF, countdownCloseButton!!.id)
                    it.addRule(RelativeLayout.LEFT_OF, adImageView.id)
                    it.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    it.setMargins(
                        Layout.Landscape.adContainerVerticalMargin.dpToPx(),
                        0,
                        Layout.Landscape.adContainerVerticalMargin.dpToPx(),
                        0
                    )
                }

                adContentContainer.layoutParams = lpA
            }
        }

        else
        {
            lpA = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            ).also {
                it.addRule(RelativeLayout.ALIGN_PARENT_START)
                it.addRule(RelativeLayout.ALIGN_PARENT_END)
                it.addRule(RelativeLayout.ABOVE, adImageView.id)
                it.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                it.setMargins(
                    0,
                    Layout.Banner.margin,
                    0,
                    Layout.Banner.margin
                )
            }

            adContentContainer.layoutParams = lpA

            if (fullscreenIcon != null)
            {
                // Square icon: both sides come from adIconWidth_mini.
                lpA = RelativeLayout.LayoutParams(
                    adIconWidth_mini.dpToPx(),
                    adIconWidth_mini.dpToPx()
                ).also {
                    it.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    it.addRule(RelativeLayout.ALIGN_PARENT_START)
                    it.setMargins(
                        Layout.Banner.margin.dpToPx(),
                        Layout.Banner.margin.dpToPx(),
                        0,
                        0
                    )
                }

                fullscreenIcon?.layoutParams = lpA
            }

            lpA = RelativeLayout.LayoutParams(
                adIconWidth_mini.dpToPx(),
                adIconHeight_mini.dpToPx()
            ).also {
                // Mute button, ad badge and countdown form one row along the bottom edge, each
                // placed RIGHT_OF the one before it.
                it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                it.addRule(RelativeLayout.ALIGN_PARENT_START)
                it.setMargins(
                    Layout.Banner.margin.dpToPx(),
                    0,
                    0,
                    Layout.Banner.margin.dpToPx()
                )
            }

            muteButton.layoutParams = lpA

            lpA = RelativeLayout.LayoutParams(
                adIconWidth_mini.dpToPx(),
                adIconHeight_mini.dpToPx()
            ).also {
                it.addRule(RelativeLayout.RIGHT_OF, muteButton.id)
                it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                it.setMargins(
                    Layout.Banner.margin.dpToPx(),
                    0,
                    0,
                    Layout.Banner.margin.dpToPx()
                )
            }

            adImageView.layoutParams = lpA

            lpA = RelativeLayout.LayoutParams(
                adIconWidth_mini.dpToPx(),
                adIconWidth_mini.dpToPx()
            ).also {
                it.addRule(RelativeLayout.RIGHT_OF, adImageView.id)
                it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                it.setMargins(
                    Layout.Banner.margin.dpToPx(),
                    0,
                    0,
                    Layout.Banner.margin.dpToPx()
                )
            }

            countdownTextView.layoutParams = lpA

            lpA = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.addRule(RelativeLayout.CENTER_IN_PARENT)
            }

            loadingView.layoutParams = lpA
        }
    }

    fun setCountdown(time: Int)
    {
        // 0 clears the label instead of showing 0; 7 shows "7". Any other value, negative
        // included, is shown as is.
        countdownTextView.text = if (time == 0) "" else time.toString()
    }

    /**
     * INVISIBLE keeps each control's space, so the content box, whose rules refer to the close
     * button and the badge, keeps its bounds when the controls hide.
     */
    private fun setControls()
    {
        countdownCloseButton?.visibility = if (showControls && showClose) VISIBLE else INVISIBLE
        countdownTextView.visibility = if (showControls) VISIBLE else INVISIBLE
        muteButton.visibility = if (showControls) VISIBLE else INVISIBLE
        adImageView.visibility = if (showControls) VISIBLE else INVISIBLE
        fullscreenIcon?.visibility = if (showControls) VISIBLE else INVISIBLE
    }

    open fun isMuted() : Boolean
    {
        // Reflects only the checkbox: whatever setMuted or a tap last set.
        return this.muteButton.isChecked
    }

    open fun setMuted(value: Boolean)
    {
        muteButton.isChecked = value
    }

    /**
     * Empty hook that runs after each tap on the mute button.
     */
    open fun onMutePressed()
    {

    }

    /**
     * Runs once, right after the impression. The base version starts muted, which the checkbox
     * listener shows as the mute icon.
     */
    open fun startAdContent()
    {
        this.setMuted(true)
    }

    /**
     * Empty hooks for subclasses that play content.
     */
    open fun pause()
    {

    }

    open fun resume()
    {

    }

    /**
     * Runs on a tap of the close button. The delegate hears the close first, then a banner ad is
     * told its media finished, then the close button is destroyed. Ads that are not PMBannerAd
     * skip the middle step.
     */
    open fun close()
    {
        delegate?.closePressed(this)
        (ad as? PMBannerAd)?.notifyAdMediaFinishedPlaying()
        countdownCloseButton?.destroy()
    }

    /**
     * Shows the spinner and arms a one-shot timer. If stopLoading has not run within
     * loadingMaxTime, the close button is shown with setFilling(0).
     */
    fun startLoading()
    {
        // If loading takes longer than loadingMaxTime, reveal the close button
        loadingTimer = Timer().also {
            it.schedule(timerTask {
                // The task cancels its own Timer after firing so the timer thread ends, and it
                // clears the field from that thread.
                loadingTimer?.cancel()
                loadingTimer = null
                // Timer tasks run on a background thread, so the view changes are posted to the
                // main looper.
                mainHandler.post {
                    countdownCloseButton?.setFilling(0)
                    countdownCloseButton?.visibility = View.VISIBLE
                }
            }, loadingMaxTime)
        }

        loadingView.startAnimating()
        loadingView.visibility = View.VISIBLE
    }

    fun stopLoading()
    {
        // Cancelling before loadingMaxTime stops the close button from being revealed. A task the
        // timer has already posted to the handler still runs.
        loadingTimer?.cancel()
        loadingTimer = null

        // Hidden here with GONE, while the start state is INVISIBLE; neither is drawn.
        loadingView.visibility = View.GONE
        loadingView.stopAnimating()
    }

    open fun startCloseButtonAnimation()
    {
        // Zero means no wait: the button gets setFilling(0) at once instead of running its
        // countdown animation. Example: a config timeToClose of 0 gives 0 ms, while an absent
        // config gives 15000 and animates.
        if(timeToClose == 0) {
            countdownCloseButton?.setFilling(0)
        }else {
            countdownCloseButton?.startAnimating()
        }
    }

    private fun Int.dpToPx(): Int {
        // Multiplies by display density and truncates: at density 2.75, 24 dp gives 66 px and 45
        // dp gives 123 px (123.75 cut down).
        return (this * resources.displayMetrics.density).toInt()
    }
}
