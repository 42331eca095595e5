/*
 * Shows a button whose top drawable is a static image or an APNG animation that switches between
 * an unselected and a selected look. A click toggles the selection and then fires the view's own
 * click listener. Each toggle sets the animation state to START (toward selected) or END (toward
 * unselected), and updateLoopStateImmediately plays the matching transition APNG with
 * animationCallback attached. When that transition ends, the callback returns the state to LOOP
 * and shows the resting drawable for the current selection. A missing or non-APNG transition skips
 * straight to the resting drawable, and until setResources is called no drawable is shown.
 */
package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.ResourceStreamLoader
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.LargeActionButtonViewBinding
import com.zalsanex.zalsanex.helpers.dpToPx

class LargeActionButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Resting drawables for each selection and the transitions played on the way into each; all
     * null until setResources.
     */
    private var unselectedResource: ButtonResource? = null
    private var selectedResource: ButtonResource? = null
    private var toSelectedResource: ButtonResource? = null
    private var toUnselectedResource: ButtonResource? = null

    private var isSelectedState = false

    /**
     * START means a transition toward selected is playing, END one toward unselected, and LOOP
     * means the resting drawable is shown.
     */
    private enum class AnimationState {
        START, LOOP, END
    }

    private val button: Button

    init {
        LayoutInflater.from(context).inflate(R.layout.large_action_button_view, this, true)
        val binding = LargeActionButtonViewBinding.bind(this)
        button = binding.button

        binding.button.apply {
            setOnClickListener {
                // Toggle first, so the outer view's click listener, run through callOnClick,
                // already sees the new selection.
                toggleState()
                this@LargeActionButtonView.callOnClick()
            }
        }
    }

    private var animationState = AnimationState.LOOP

    /**
     * Shared by every transition drawable: it removes itself from the finished drawable and,
     * unless the state is already LOOP, swaps in the resting drawable for the current selection.
     */
    val animationCallback = object : Animatable2Compat.AnimationCallback() {
        override fun onAnimationStart(drawable: Drawable?) {}
        override fun onAnimationEnd(drawable: Drawable?) {
            Log.d("LargeActionButtonView", "onAnimationEnd: $animationState")
            if(drawable is APNGDrawable) {
                drawable.unregisterAnimationCallback(this)
            }
            if(animationState != AnimationState.LOOP) {
                animationState = AnimationState.LOOP
                updateLoopStateImmediately()
            }
        }
    }

    fun setResources(
        selected: ButtonResource?,
        unselected: ButtonResource?,
        toSelectedTransition: ButtonResource? = null,
        toUnselectedTransition: ButtonResource? = null
    ) {
        // Data-class equality compares by value, so passing equal new instances keeps the current
        // drawable running instead of restarting it.
        if (
            selectedResource == selected &&
            unselectedResource == unselected &&
            toSelectedResource == toSelectedTransition &&
            toUnselectedResource == toUnselectedTransition
        ) return

        selectedResource = selected
        unselectedResource = unselected
        toSelectedResource = toSelectedTransition
        toUnselectedResource = toUnselectedTransition
        // animationState is left as it is, so a change made during a transition restarts that
        // transition with the new resource.
        updateLoopStateImmediately()
    }

    private fun updateLoopStateImmediately() {
        Log.d("LargeActionButtonView", "updateLoopStateImmediately: $animationState")
        // clear existing animation callbacks
        button.compoundDrawables.forEach {
            if (it is APNGDrawable) {
                // Detaching from the drawables on screen means a transition cut short by another
                // toggle cannot later reset the state when it ends.
                it.unregisterAnimationCallback(animationCallback)
            }
        }

        // display loop animation
        if(animationState == AnimationState.LOOP) {
            val res = (if (isSelectedState) selectedResource else unselectedResource)
            val drawable = res?.getDrawable(context)
            button.setCompoundDrawables(null, drawable, null, null)
            // With no resource the padding falls back to 6 dp, the same default as Image.
            button.compoundDrawablePadding = (res?.paddingDp ?: 6f).dpToPx(context)
            if(drawable is APNGDrawable) {
                drawable.start()
            }
            return
        }

        // resource is null: transition immediately to loop
        val res: ButtonResource? = if (animationState == AnimationState.START) toSelectedResource else toUnselectedResource
        if(res == null) {
            animationState = AnimationState.LOOP
            Log.d("LargeActionButtonView", "No transition resource. Transition immediately to LOOP")
            updateLoopStateImmediately()
            return
        }

        val drawable = res.getDrawable(context)
        if(drawable is APNGDrawable) {
            // otherwise transition to loop on animation complete
            button.setCompoundDrawables(null, drawable, null, null)
            button.compoundDrawablePadding = res.paddingDp.dpToPx(context)
            drawable.registerAnimationCallback(animationCallback)
            drawable.start()
        }
        else {
            // not an APNG or not supported: transition immediately to loop
            Log.d("LargeActionButtonView", "drawable was not APNG. Transition immediately to LOOP")
            animationState = AnimationState.LOOP
            updateLoopStateImmediately()
        }
    }

    fun setSelectedState(selected: Boolean) {
        if(isSelectedState == selected) return
        Log.d("LargeActionButtonView", "setSelectedState: $selected")
        isSelectedState = selected
        // Example: from unselected, setSelectedState(true) sets START. With an APNG in
        // toSelectedResource, that APNG plays and its end shows selectedResource; without one,
        // selectedResource shows at once.
        animationState = if (selected) AnimationState.START else AnimationState.END
        updateLoopStateImmediately()
    }

    private fun toggleState() {
        setSelectedState(!isSelectedState)
    }

    fun setButtonText(@StringRes text: Int) {
        button.setText(text)
    }

    /**
     * Sizes are in dp and become the drawable's pixel bounds; paddingDp becomes the gap between
     * the drawable and the button text.
     */
    sealed interface ButtonResource {
        val widthDp: Float
        val heightDp: Float
        val paddingDp: Float
        data class Image(@DrawableRes val resId: Int, override val widthDp: Float, override val heightDp: Float, override val paddingDp: Float = 6f): ButtonResource
        /**
         * By default APNG is 64 by 64 dp with a padding of -7 dp, so the gap is negative.
         */
        data class APNG(@RawRes val resId: Int, override val widthDp: Float = 64f, override val heightDp: Float = 64f, override val paddingDp: Float = -7f) : ButtonResource

        /**
         * Bounds are set here because the view uses setCompoundDrawables, which draws with the
         * drawable's own bounds rather than its intrinsic size. Each call builds a new drawable,
         * and Image yields null when AppCompatResources cannot load the resource.
         */
        fun getDrawable(context: Context): Drawable? {
            return when(this) {
                is Image -> {
                    AppCompatResources.getDrawable(context, resId)?.apply {
                        setBounds(0, 0, widthDp.dpToPx(context), heightDp.dpToPx(context))
                    }
                }
                is APNG -> APNGDrawable(ResourceStreamLoader(context, resId)).apply {
                    setBounds(0, 0, widthDp.dpToPx(context), heightDp.dpToPx(context))
                }
            }
        }
    }
}
