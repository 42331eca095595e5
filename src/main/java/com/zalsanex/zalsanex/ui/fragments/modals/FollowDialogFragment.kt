/*
 * Shows a Compose confirmation for following or unfollowing a member and sends the choice back
 * through the fragment result API instead of a listener interface. newInstance stores the member
 * id, the name and the current follow state in the arguments. onViewCreated reads them and builds
 * the modal. Confirming posts a bundle with the id and the inverted follow state under
 * REQUEST_KEY, then dismisses. Callers receive it by registering
 * setOnFollowDialogFragmentResultListener on the FragmentManager that shows the dialog.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LifecycleOwner
import com.zalsanex.zalsanex.ui.composables.modals.ConfirmFollowModal

/**
 * Confirms following (or, when already following, unfollowing) a member; the choice is reported as
 * a fragment result on REQUEST_KEY.
 */
class FollowDialogFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply { clipToPadding = true }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // The arguments are read once, outside setContent, so the confirm callback captures fixed
        // values. A missing id becomes "".
        val memberId = args.getString(ARG_MEMBER_ID).orEmpty()
        val following = args.getBoolean(ARG_FOLLOWING)
        (view as ComposeView).setContent {
            // The result carries the opposite of the current state. A member already followed
            // (following = true) gives shouldFollow = false, which means unfollow. Cancel only
            // dismisses and posts no result, so the listener never runs.
            ConfirmFollowModal(
                following = following,
                memberName = args.getString(ARG_MEMBER_NAME).orEmpty(),
                onFollow = {
                    setFragmentResult(REQUEST_KEY, bundleOf(ARG_MEMBER_ID to memberId, RESULT_SHOULD_FOLLOW to !following))
                    dismiss()
                },
                onCancel = { dismiss() }
            )
        }
    }

    companion object {
        const val REQUEST_KEY = "FollowDialogFragment.REQUEST_KEY"
        private const val ARG_MEMBER_ID = "memberId"
        private const val ARG_MEMBER_NAME = "memberName"
        private const val ARG_FOLLOWING = "following"
        private const val RESULT_SHOULD_FOLLOW = "shouldFollow"

        fun newInstance(memberId: String, memberName: String, isLoggedMemberFollowingCheck: Boolean) =
            FollowDialogFragment().apply {
                arguments = bundleOf(
                    ARG_MEMBER_ID to memberId,
                    ARG_MEMBER_NAME to memberName,
                    ARG_FOLLOWING to isLoggedMemberFollowingCheck,
                )
            }

        /**
         * Runs onResult with the member id and whether to follow (false: unfollow) once confirmed.
         */
        fun setOnFollowDialogFragmentResultListener(
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            onResult: (memberId: String, shouldFollow: Boolean) -> Unit,
        ) {
            // Only one listener per key is kept, so a later registration replaces this one.
            // Results reach it only while lifecycleOwner is at least STARTED. Missing keys read as
            // "" and false.
            fragmentManager.setFragmentResultListener(REQUEST_KEY, lifecycleOwner) { _, result ->
                onResult(result.getString(ARG_MEMBER_ID).orEmpty(), result.getBoolean(RESULT_SHOULD_FOLLOW))
            }
        }
    }
}
