/*
 * A bottom sheet offering four comment policies. newInstance puts the optional current policy into
 * the arguments and sets the listener field. onViewCreated reads the policy back, makes each
 * button dismiss the sheet and then call its listener method, and marks the chosen option. The
 * account-default row appears only when the current member has an account policy, and it is
 * checked when no policy was passed.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalsanex.api.model.CommentPolicy
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.label
import com.zalsanex.zalsanex.databinding.FragmentCommentPolicyActionsBinding
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.extensions.getDrawable
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexBottomSheetFragment
import com.zalsanex.zalsanex.util.getSafeSerializable

class CommentPolicyActionsFragment : AbstractZalsanexBottomSheetFragment() {

    companion object {
        private const val ARG_SELECTED_POLICY = "ARG_SELECTED_POLICY"
        fun newInstance(
            commentPolicy: CommentPolicy?,
            listener: CommentPolicyActionsFragmentListener
        ): CommentPolicyActionsFragment {
            val bundle = Bundle()
            // A null policy leaves the key out, so the value read back is null, which means the
            // account default is selected.
            if (commentPolicy != null) {
                bundle.putSerializable(ARG_SELECTED_POLICY, commentPolicy)
            }

            return CommentPolicyActionsFragment().apply {
                // The listener is a plain field and is not kept in the arguments; if it is null,
                // taps only dismiss the sheet.
                this.listener = listener
                this.arguments = bundle
            }
        }
    }

    var listener: CommentPolicyActionsFragmentListener? = null

    private var binding: FragmentCommentPolicyActionsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCommentPolicyActionsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returns early if the view binding is not set, so none of the buttons get click
        // listeners.
        val binding = this.binding ?: return

        val selectedPolicy =
            arguments?.getSafeSerializable(ARG_SELECTED_POLICY, CommentPolicy::class.java)

        binding.buttonAnyone.setOnClickListener {
            // The sheet is dismissed before the listener is called, and the listener receives this
            // fragment.
            dismiss()
            listener?.anyoneTapped(this)
        }
        binding.buttonFriends.setOnClickListener {
            dismiss()
            listener?.friendsTapped(this)
        }
        binding.buttonYou.setOnClickListener {
            dismiss()
            listener?.youTapped(this)
        }
        binding.buttonDefault.setOnClickListener {
            dismiss()
            listener?.accountDefaultTapped(this)
        }

        // At most one of these three checkmarks is shown; a null policy or any other value shows
        // none of them.
        if (selectedPolicy == CommentPolicy.Anyone) {
            binding.buttonAnyoneCheckmark.visibility = View.VISIBLE
        } else if (selectedPolicy == CommentPolicy.Friends) {
            binding.buttonFriendsCheckmark.visibility = View.VISIBLE
        } else if (selectedPolicy == CommentPolicy.You) {
            binding.buttonYouCheckmark.visibility = View.VISIBLE
        }

        CurrentMemberManager.currentMemberAccount?.commentPolicy?.let {
            // The else branch covers Anyone and every other policy value, so they all use the
            // all-green icon.
            val icon = when (it) {
                CommentPolicy.You -> R.drawable.comment_you_green
                CommentPolicy.Friends -> R.drawable.comment_friends_green
                else -> R.drawable.comment_all_green
            }
            binding.buttonDefaultIcon.setImageDrawable(getDrawable(icon))
            // newInstance(null, listener) makes this checkmark visible, and passing any policy
            // hides it.
            binding.buttonDefaultCheckmark.visibility =
                if (selectedPolicy == null) View.VISIBLE else View.GONE
            binding.buttonDefaultLabel.text = getString(R.string.use_account_default,
                it.label)
        } ?: run {
            // With no member or no account policy the default row is hidden, so a null selection
            // leaves no option checked.
            binding.buttonDefault.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops the view references once the view is destroyed, and
        // onViewCreated sets them up again.
        binding = null
    }
}
