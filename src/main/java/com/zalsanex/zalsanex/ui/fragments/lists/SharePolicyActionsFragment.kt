/*
 * Shows a bottom sheet for choosing how a list is shared, with one checkmark on the current
 * choice. newInstance stores the published flag and the selected policy in the arguments and keeps
 * the tap callback on the instance. On tap, each button dismisses the sheet and passes its policy
 * to the callback, with null standing for public. The checkmark is chosen by a when over the
 * arguments, where published takes priority over any stored policy.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalsanex.api.model.SharePolicy
import com.zalsanex.zalsanex.databinding.FragmentListSharePolicyActionsBinding
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexBottomSheetFragment
import com.zalsanex.zalsanex.util.getSafeSerializable
import java.io.Serializable

class SharePolicyActionsFragment : AbstractZalsanexBottomSheetFragment() {
    /**
     * Receives the chosen policy, with null meaning public; it is set by newInstance and held as a
     * property, not in the arguments.
     */
    var processTapPolicy: ((SharePolicy?) -> Unit)? = null
    private var binding: FragmentListSharePolicyActionsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentListSharePolicyActionsBinding.inflate(inflater, container, false)
        return checkNotNull(binding).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.let { binding ->
            val published = arguments?.getBoolean(ARG_PUBLISHED) ?: true
            // Published defaults to true when there are no arguments; the policy is null when none
            // was stored or it cannot be read.
            val selectedSharePolicy = arguments?.getSafeSerializable(ARG_SELECTED_POLICY, SharePolicy::class.java)

            // Public has no SharePolicy value of its own, so it is reported as null.
            binding.buttonPublic.setOnClickListener {
                dismiss()
                processTapPolicy?.invoke(null)
            }
            binding.buttonAnyone.setOnClickListener {
                dismiss()
                processTapPolicy?.invoke(SharePolicy.Anyone)
            }
            binding.buttonFriends.setOnClickListener {
                dismiss()
                processTapPolicy?.invoke(SharePolicy.Friends)
            }
            binding.buttonYou.setOnClickListener {
                dismiss()
                processTapPolicy?.invoke(SharePolicy.You)
            }

            when {
                // Published wins over any stored policy: published=true with Friends stored still
                // ticks Public, as does published=false with no policy.
                published || selectedSharePolicy == null -> {
                    binding.buttonPublicCheckmark.visibility = View.VISIBLE
                }
                selectedSharePolicy == SharePolicy.Anyone -> {
                    binding.buttonAnyoneCheckmark.visibility = View.VISIBLE
                }
                selectedSharePolicy == SharePolicy.Friends -> {
                    binding.buttonFriendsCheckmark.visibility = View.VISIBLE
                }
                selectedSharePolicy == SharePolicy.You -> {
                    binding.buttonYouCheckmark.visibility = View.VISIBLE
                }
                // An unknown policy ticks no checkmark; the empty branch only names the case.
                selectedSharePolicy is SharePolicy.Unknown -> {
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        /**
         * Use this factory so the arguments keys match what onViewCreated reads and the callback
         * is attached.
         */
        fun newInstance(
            published: Boolean,
            sharePolicy: SharePolicy?,
            onTapPolicy: (SharePolicy?) -> Unit
        ) = SharePolicyActionsFragment().apply {
            processTapPolicy = onTapPolicy
            arguments = Bundle().apply {
                putBoolean(ARG_PUBLISHED, published)
                // putSerializable takes a Serializable, hence the cast; a null policy is stored as
                // null and read back as null.
                putSerializable(ARG_SELECTED_POLICY, sharePolicy as Serializable?)
            }
        }

        private const val ARG_PUBLISHED = "ARG_PUBLISHED"
        private const val ARG_SELECTED_POLICY = "ARG_SELECTED_POLICY"
    }
}
