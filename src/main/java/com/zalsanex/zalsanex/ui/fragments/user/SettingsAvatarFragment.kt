/*
 * Shows the member's avatar above a description with two clickable phrases: one navigates to the
 * advanced settings route, the other opens a web page. onCreateView inflates and keeps the binding
 * until onDestroyView clears it. onViewCreated builds the description, then collects the current
 * member state while the view is at least started, setting the avatar on each signed-in state.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentSettingsAvatarBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.user.SettingsActivity
import com.zalsanex.zalsanex.ui.extensions.getColor

import kotlinx.coroutines.launch

class SettingsAvatarFragment : Fragment() {
    /**
     * Set only between onCreateView and onDestroyView; onViewCreated returns early when it is
     * null.
     */
    private var binding: FragmentSettingsAvatarBinding? = null

    private val advancedSettingsLinkSpan = object : ClickableSpan() {
        override fun onClick(view: View) {
            val route = SettingsActivity.Route.AdvancedSettings
            // The nav controller is found from the clicked view, and slide sets the transition
            // animations.
            view.findNavController().navigate(route) {
                anim { slide() }
            }
        }

        override fun updateDrawState(textPaint: TextPaint) {
            super.updateDrawState(textPaint)

            // Both spans use textColorPrimary without the default link underline.
            textPaint.color = getColor(R.color.textColorPrimary)
            textPaint.isUnderlineText = false
        }
    }

    private val gravatarLinkSpan = object : ClickableSpan() {
        override fun onClick(view: View) {
            // Any activity that handles web URLs can receive this ACTION_VIEW intent.
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://gravatar.com/")))
        }

        override fun updateDrawState(textPaint: TextPaint) {
            super.updateDrawState(textPaint)

            textPaint.color = getColor(R.color.textColorPrimary)
            textPaint.isUnderlineText = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentSettingsAvatarBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return

        binding.avatarDescription.text = buildSpannedString {
            append("Add or update your avatar in ")
            inSpans(advancedSettingsLinkSpan) {
                append("Advanced Settings")
            }
            append(". If you connect a Twitter account or have a ")
            inSpans(gravatarLinkSpan) {
                append("Gravatar")
            }
            append(" with the same email as your Zalsanex account, it may appear here.")
        }
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        binding.avatarDescription.movementMethod = LinkMovementMethod.getInstance()

        // The view lifecycle scope ends collection when the view is destroyed, and
        // flowWithLifecycle pauses it below STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            CurrentMemberManager.state
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { state ->
                    when (state) {
                        is CurrentMemberManager.State.SignedIn -> {
                            // Other states leave the last avatar in place.
                            binding.memberAvatar.setImage(state.member.avatar)
                        }
                        else -> {}
                    }
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This lets the views be collected while the fragment itself lives on, for example on the
        // back stack.
        binding = null
    }
}
