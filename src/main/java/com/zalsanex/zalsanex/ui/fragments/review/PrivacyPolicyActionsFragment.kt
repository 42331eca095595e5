/*
 * Shows a bottom sheet for choosing who can see the entry being edited: anyone, friends, only the
 * user, or the account default. It shares two view models with its parent fragment and reads the
 * current edit state from one of them. That state builds the title and ticks the chosen option.
 * Any tap writes the choice to both view models and closes the sheet, with null standing for "use
 * the account default". The binding lives from onCreateView until onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.getLabel
import com.zalsanex.zalsanex.api.extensions.label
import com.zalsanex.zalsanex.databinding.FragmentPrivacyPolicyActionsBinding
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.LBXDTypefaceSpan
import com.zalsanex.zalsanex.room.ProductionLogEntryDraftViewModel
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.util.capitalise
import com.zalsanex.zalsanex.util.joinForLabelling

class PrivacyPolicyActionsFragment : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; onViewCreated reads it into a local
     * and returns early if it is null.
     */
    private var binding: FragmentPrivacyPolicyActionsBinding? = null
    /**
     * Scoped to the parent fragment, so this sheet uses the same instance as the editing screen;
     * requireParentFragment throws if there is no parent fragment.
     */
    private val viewModel: EditReviewViewModel by viewModels({ requireParentFragment() })
    private val logEntryDraftViewModel: ProductionLogEntryDraftViewModel by viewModels({ requireParentFragment() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The return inside let leaves onCreateView directly, so the root view is the result.
        return FragmentPrivacyPolicyActionsBinding.inflate(inflater, container, false).let {
            binding = it
            return it.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        setTitle(binding)
        setReviewVisibilityDescription(binding)

        setButtonsOnClickListeners(binding)

        tickCurrentPolicy(binding)
        updateAccountDefaultPolicy(binding)
    }

    private fun getAccountDefaultIcons(accountDefaultIcons: PrivacyPolicy) = when (accountDefaultIcons) {
        PrivacyPolicy.Anyone -> R.drawable.comment_all_green
        PrivacyPolicy.Friends -> R.drawable.listclosefriendslink
        PrivacyPolicy.You -> R.drawable.list_private_lock
        PrivacyPolicy.Draft -> TODO()
        is PrivacyPolicy.Unknown -> TODO()
    }

    private fun setTitle(binding: FragmentPrivacyPolicyActionsBinding) {
        // Collects the parts the entry holds, in a fixed order. For example, a rating of 3.5 with
        // a like and no review or tags gives ["rating", "like"], which is then joined and
        // capitalised for the title.
        val entryContentList = mutableListOf<String>()

        if (viewModel.uiState.value.rating > 0.0) {
            entryContentList.add("rating")
        }

        if (viewModel.uiState.value.reviewHtml.isNullOrEmpty().not()) {
            entryContentList.add("review")
        }

        if (viewModel.uiState.value.liked) {
            entryContentList.add("like")
        }

        if (viewModel.uiState.value.tags.isNotEmpty()) {
            entryContentList.add("tags")
        }

        // An entry with none of these parts still needs a noun for the title.
        if (entryContentList.isEmpty()) {
            entryContentList.add("diary entry")
        }

        binding.titleView.text = getString(R.string.review_visibility_title, entryContentList.joinForLabelling().capitalise())
    }

    private fun setReviewVisibilityDescription(binding: FragmentPrivacyPolicyActionsBinding) {
        // Built as a spannable so only the two audience names are italic; the rest keeps the
        // view's default style.
        val reviewVisibilityDescription = SpannableStringBuilder().apply {
            append("Your diary date (if set) and watched status for this film remain publicly visible. Ratings on ")
            append(SpannableString("Close Friends").apply {
                // The span covers the whole inserted piece, from 0 to its length.
                setSpan(LBXDTypefaceSpan(binding.root.context, Fonts.Style.REGULAR_ITALIC),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            })
            append(" and ")
            append(SpannableString("You").apply {
                setSpan(LBXDTypefaceSpan(binding.root.context, Fonts.Style.REGULAR_ITALIC),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            })
            append(" entries don\u2019t contribute to stats. Add members to your Close Friends from their profile. Set your account default for Privacy mode in\u00a0Settings.")
        }.let {
            // Copies the builder into an immutable SpannedString before it is set on the view.
            SpannedString(it)
        }

        binding.reviewVisibilityDescription.text = reviewVisibilityDescription
    }

    private fun setButtonsOnClickListeners(binding: FragmentPrivacyPolicyActionsBinding) {
        // Each button passes the same value to both shared view models so the edit state and the
        // draft agree, then closes the sheet.
        binding.buttonPublic.setOnClickListener {
            viewModel.setPrivacyPolicy(PrivacyPolicy.Anyone)
            logEntryDraftViewModel.onPrivacyPolicyChanged(PrivacyPolicy.Anyone)
            dismiss()
        }

        binding.buttonFriends.setOnClickListener {
            viewModel.setPrivacyPolicy(PrivacyPolicy.Friends)
            logEntryDraftViewModel.onPrivacyPolicyChanged(PrivacyPolicy.Friends)
            dismiss()
        }

        binding.buttonYou.setOnClickListener {
            viewModel.setPrivacyPolicy(PrivacyPolicy.You)
            logEntryDraftViewModel.onPrivacyPolicyChanged(PrivacyPolicy.You)
            dismiss()
        }

        binding.buttonAccountDefault.setOnClickListener {
            // Null is stored rather than the account's current policy, so the entry follows the
            // account default instead of copying it.
            viewModel.setPrivacyPolicy(null)
            logEntryDraftViewModel.onPrivacyPolicyChanged(null)
            dismiss()
        }
    }

    private fun tickCurrentPolicy(binding: FragmentPrivacyPolicyActionsBinding) {
        // Reads the stored policy, so when it is null or any other value, none of these three
        // checkmarks is made visible here.
        when (viewModel.rawPrivacyPolicy) {
            PrivacyPolicy.Anyone -> {
                binding.buttonPublicCheckmark.visibility = View.VISIBLE
            }
            PrivacyPolicy.Friends -> {
                binding.buttonFriendsCheckmark.visibility = View.VISIBLE
            }
            PrivacyPolicy.You -> {
                binding.buttonYouCheckmark.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    private fun updateAccountDefaultPolicy(binding: FragmentPrivacyPolicyActionsBinding) {
        // With no current member account or no policy on it, there is no default to offer, so the
        // whole row is hidden.
        val accountDefaultPolicy = CurrentMemberManager.currentMemberAccount?.privacyPolicy

        if (accountDefaultPolicy == null) {
            binding.buttonAccountDefault.visibility = View.GONE
            return
        }

        binding.buttonAccountDefaultIcon.setImageResource(getAccountDefaultIcons(accountDefaultPolicy))
        // The default row is ticked exactly when the stored policy is null, the case that
        // tickCurrentPolicy leaves untouched.
        binding.buttonAccountDefaultCheckmark.visibility = if (viewModel.rawPrivacyPolicy == null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.buttonAccountDefaultLabel.text = getString(R.string.use_account_default, accountDefaultPolicy.label)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        /**
         * Takes no arguments; the sheet gets its data from the parent's view models and the
         * current member account.
         */
        fun newInstance(): PrivacyPolicyActionsFragment {
            return PrivacyPolicyActionsFragment()
        }
    }
}
