/*
 * Shows a film's tagline and description, hiding itself until the first film arrives and again
 * whenever the description is blank. The view model comes from the parent fragment, and its film
 * flow is collected only while the view lifecycle is active. A pre-draw listener checks, once the
 * description has a layout, whether its last line is ellipsized. Only then does tapping the view
 * toggle between collapsed and expanded with an animation. Long-pressing the tagline, or the
 * description while it is fully shown, opens a popup that copies the text to the clipboard.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentFilmDescriptionBinding
import kotlinx.coroutines.launch

class FilmDescriptionFragment : Fragment(), ViewTreeObserver.OnPreDrawListener {
    /**
     * Taken from the parent fragment's store, so both fragments use the same instance and see the
     * same film.
     */
    private val viewModel: FilmViewModel by viewModels({requireParentFragment()})
    /**
     * Non-null only between onCreateView and onDestroyView, which is why every later access is
     * null-safe.
     */
    var binding: FragmentFilmDescriptionBinding? = null
    /**
     * Set once, when the first layout shows an ellipsis; it gates the tap toggle so short
     * descriptions never expand or collapse.
     */
    private var wasTruncated: Boolean = false
    /**
     * The current collapsed state, flipped on each tap. It also blocks the description copy menu
     * and drives the more-content indicator in onPreDraw.
     */
    var isTruncated: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFilmDescriptionBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before any text is set. It stays attached across draws until the description
        // has a layout, and onDestroyView removes it in case it never got that far.
        view.viewTreeObserver.addOnPreDrawListener(this)
        view.visibility = View.GONE

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle stops collecting below STARTED by default and restarts when the
            // view returns, so each new film re-runs this block.
            viewModel.film.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { film ->
                if (film == null) {
                    return@collect
                }

                // A null description gives null here, not true, so the view is still shown, with
                // empty text.
                if (film.description?.isBlank() == true) {
                    view.visibility = View.GONE
                } else {
                    view.visibility = View.VISIBLE

                    //this sets the tagline and description text
                    if (film.tagline?.isBlank() == false) {
                        binding?.taglineView?.text = film.tagline
                        binding?.taglineView?.setOnLongClickListener{
                            val popup = PopupMenu(it.context, it)
                            val clipboardManager =
                                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // Captures the tagline from this emission, so the copy uses that
                            // film's text even if a later film replaces it.
                            val textToCopy = film.tagline
                            popup.menuInflater.inflate(R.menu.tagline_actions, popup.menu)
                            popup.setOnMenuItemClickListener { menuItem ->
                                when (menuItem.itemId) {
                                    R.id.action_copyTagline -> {
                                        val clip = ClipData.newPlainText("label", textToCopy)
                                        clipboardManager.setPrimaryClip(clip)
                                        true
                                    }
                                    else -> false
                                }
                            }

                            // Show the popup menu.
                            popup.show()
                            // Returning true consumes the long press.
                            true
                        }
                    } else {
                        binding?.taglineView?.visibility = View.GONE
                    }
                    binding?.descriptionView?.text = film.description
                    binding?.descriptionView?.setOnLongClickListener {
                        // Copying is offered only while the full text is visible. Returning false
                        // while collapsed leaves the long press unhandled.
                        if (!isTruncated) {
                            val popup = PopupMenu(it.context, it)
                            val clipboardManager =
                                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val textToCopy = film.description
                            popup.menuInflater.inflate(R.menu.description_actions, popup.menu)
                            popup.setOnMenuItemClickListener { menuItem ->
                                when (menuItem.itemId) {
                                    R.id.action_copyDescription -> {
                                        val clip = ClipData.newPlainText("label", textToCopy)
                                        clipboardManager.setPrimaryClip(clip)
                                        true
                                    }
                                    else -> false
                                }
                            }

                            // Show the popup menu.
                            popup.show()
                            true
                        } else {
                            false
                        }
                    }
                }
            }
        }
        // Collapsed means expand to unlimited lines and fade the indicator to 0. Expanded means go
        // back to 3 lines and fade it to 1.
        view.setOnClickListener {
            if (wasTruncated) {
                if (isTruncated) {
                    animateDescriptionToLines(Int.MAX_VALUE, 0f)
                } else {
                    animateDescriptionToLines(3, 1F)
                }
                isTruncated = !isTruncated
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.root?.viewTreeObserver?.removeOnPreDrawListener(this)
        binding = null
    }

    /**
     * Measures the current height, applies the new maxLines, and remeasures at the fragment's
     * width with unbounded height to get the target. It then pins maxHeight to the start height
     * and animates maxHeight to the target. For example, 3 lines at 60px growing to 200px animates
     * maxHeight from 60 to 200 over 250 ms.
     */
    private fun animateDescriptionToLines(maxLines: Int, alpha: Float) {
        val textView = binding?.descriptionView ?: return
        val closeView = binding?.moreContentView ?: return

        // get start position
        val startHeight = textView.measuredHeight

        // set end position
        textView.maxLines = maxLines

        // get end position
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(
                this.requireView().width,
                View.MeasureSpec.AT_MOST
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val endHeight = textView.measuredHeight

        // restore start position for animation
        textView.maxHeight = startHeight

        // ObjectAnimator drives TextView's setMaxHeight through the "maxHeight" property name.
        val animExpand = ObjectAnimator.ofInt(textView, "maxHeight", endHeight)
        val animAlpha = ObjectAnimator.ofFloat(closeView, "alpha", alpha)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animExpand, animAlpha)
        animatorSet.duration = 250
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // restore some properties that messed up by animation
                textView.maxLines = maxLines
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animatorSet.start()
    }

    // Allows binding to be null
    override fun onPreDraw(): Boolean {
        // Returning true lets drawing go ahead even when the binding is gone.
        val currentBinding = binding ?: return true
        val layout = currentBinding.descriptionView.layout

        if (layout != null) {
            // A positive ellipsis count on the last line means maxLines cut the text off.
            if (layout.getEllipsisCount(currentBinding.descriptionView.lineCount - 1) > 0) {
                wasTruncated = true
                isTruncated = true
            }

            // description layout is available, so stop listening
            currentBinding.root.viewTreeObserver.removeOnPreDrawListener(this)
        }

        // This runs on every pre-draw until the listener is removed. After that, only the alpha
        // animation changes the indicator.
        currentBinding.moreContentView.visibility = if (isTruncated) View.VISIBLE else View.GONE
        return true
    }

}
