/*
 * Shows a bottom sheet of actions on one member: follow, block, close friends, share, QR code,
 * report and change backdrop. The fragment arguments give a member summary and an optional
 * relationship, which are stored in the view model before configureView binds labels, visibility
 * and click listeners. Most clicks go to the view model, which publishes relationship results on a
 * flow. When a result reports an update, it goes to the parent profile fragment and the sheet
 * closes; any other result only redraws the buttons through refreshUI.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zalsanex.api.model.MemberRelationship
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentMemberActionsBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.helpers.canSeePrivateViewings
import com.zalsanex.zalsanex.helpers.possessified
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexBottomSheetFragment
import com.zalsanex.zalsanex.ui.fragments.shared.ReportUGCViewModel
import com.zalsanex.zalsanex.ui.interaction.ChangeBackdropListener
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.launch

class MemberActionsFragment : AbstractZalsanexBottomSheetFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so any code that can run after the view is
     * gone must check it for null.
     */
    private var binding: FragmentMemberActionsBinding? = null

    /**
     * Scoped to this sheet, so it holds the summary and relationship only while the sheet lives.
     */
    private val viewModel: MemberActionsViewModel by viewModels()

    /**
     * Shared with the activity, so a report started here can go on after the sheet is dismissed.
     */
    private val reportUGCViewModel: ReportUGCViewModel by activityViewModels()

    /**
     * Null unless the parent fragment implements the listener; the change-backdrop click then only
     * dismisses the sheet.
     */
    private val changeBackdropListener: ChangeBackdropListener?
        get() = (parentFragment as? ChangeBackdropListener)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMemberActionsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.let { binding ->
            viewLifecycleOwner.lifecycleScope.launch {
                // Collects only while the view lifecycle is active, and results that carry no
                // relationship are skipped.
                viewModel.memberRelationshipResult.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                    .collect { result ->
                    result.memberRelationship ?: return@collect
                    // An updated result hands the new relationship to a MemberProfileFragment
                    // parent, if there is one, and closes the sheet. Any other result redraws the
                    // buttons in place.
                    if (result.didUpdate) {
                        (parentFragment as? MemberProfileFragment)?.updateMemberRelationship(result.memberRelationship)
                        dismiss()
                    } else {
                        refreshUI()
                    }
                }
            }

            (view.parent as? View)?.let { parentView ->
                val behavior = (parentView.layoutParams as CoordinatorLayout.LayoutParams).behavior
                // Only when the sheet's container uses BottomSheetBehavior does the base class get
                // its callback and the behavior.
                if (behavior is BottomSheetBehavior<*>) {
                    behavior.addBottomSheetCallback(getBottomSheetCallback())
                    setBottomSheetBehavior(behavior)
                }
            }

            // Without a summary argument, nothing is configured and no click listeners are
            // attached. The summary must be stored before configureView, because the memberSummary
            // getter asserts it is non-null.
            arguments?.getSafeSerializable("ARG_MEMBER_SUMMARY", MemberSummary::class.java)?.let { summary ->
                viewModel.memberSummary = summary
                // Passes null when there is no relationship argument.
                viewModel.setMemberRelationshipResult(arguments?.getSafeSerializable("ARG_MEMBER_RELATIONSHIP", MemberRelationship::class.java))
                configureView(binding)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun configureView(binding: FragmentMemberActionsBinding) {
        binding.titleView.text = memberSummary.displayName
        binding.subtitleView.text = memberSummary.username

        // The follow, block and close-friends group shows only to a logged-in viewer who is
        // looking at another member.
        val isMe = memberSummary.id == CurrentMemberManager.memberId
        if (CurrentMemberManager.loggedIn() && !isMe) {
            binding.userButtonsView.visibility = View.VISIBLE
        } else {
            binding.userButtonsView.visibility = View.GONE
        }

        binding.buttonFollow.setOnClickListener { viewModel.updateFollow() }
        binding.buttonBlock.setOnClickListener { viewModel.updateBlock() }
        binding.buttonCloseFriends.apply {
            visibility = if (CurrentMemberManager.canSeePrivateViewings) View.VISIBLE else View.GONE
            setOnClickListener { viewModel.updateCloseFriendsStatus() }
        }

        binding.buttonShare.setOnClickListener {
            startActivity(SharingHelper.shareIntentForMemberSummary(memberSummary))
            dismiss()
        }

        binding.buttonQrCode.setOnClickListener {
            // Adds "/qr" to the member's shortened URL built from the member id.
            val qrBoxdItUrl = "${SharingHelper.boxdItURLFromLid(memberSummary.id)}/qr"
            val title = getString(R.string.member_qr_code_title, memberSummary.displayName.possessified)
            val web = Route.Web(qrBoxdItUrl, title)
            // Uses the parent's navigation controller. With no parent fragment the chain yields
            // null, so the click returns and the sheet stays open.
            parentFragment?.findNavController()?.navigate(web) {
                slideAnimations()
            } ?: return@setOnClickListener
            dismiss()
        }

        binding.buttonReport.setOnClickListener {
            // Runs inside the shared view model's scope, so reportMember is called with this
            // fragment as its explicit receiver.
            with(reportUGCViewModel) { this@MemberActionsFragment.reportMember(memberSummary.id) }
            dismiss()
        }

        if (CurrentMemberManager.loggedIn()) {
            binding.buttonReport.visibility = View.VISIBLE
        } else {
            binding.buttonReport.visibility = View.GONE
        }

        // The backdrop button becomes visible only when the ARG_IS_ME argument is true and the
        // current account can have custom backdrops.
        val isProMember = arguments?.getBoolean("ARG_IS_ME") == true
        val currentMemberIsPro = CurrentMemberManager.currentMemberAccount?.canHaveCustomBackdrops ?: false
        if (isProMember && currentMemberIsPro) {
            binding.buttonChangeBackdrop.visibility = View.VISIBLE
            binding.buttonChangeBackdrop.setOnClickListener {
                changeBackdropListener?.onChangeBackdrop()
                dismiss()
            }
        }

        // With no known relationship for another member, a fetch starts, and its result later
        // reaches refreshUI through the flow collector. In every other case, including the
        // viewer's own profile, the buttons are drawn at once.
        if (memberRelationship == null && memberSummary.id != CurrentMemberManager.memberId) {
            viewModel.fetchMemberRelationship()
        } else {
            refreshUI()
        }
    }

    fun refreshUI() {
        // The method is public and may run when the fragment is no longer attached or its view is
        // gone. requireContext and the binding assertions below would throw then, so the guard
        // skips the whole update.
        if (!isDetached && isAdded && !isRemoving && binding != null) {
            // With no relationship yet, the button labels keep their layout defaults.
            memberRelationship?.let { memberRelationship ->
                if (memberRelationship.following) { // member is currently followed
                    binding!!.buttonFollow.setText(R.string.action_unfollow)
                    binding!!.buttonFollow.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.person_remove), null, null, null)
                } else {
                    binding!!.buttonFollow.setText(R.string.action_follow)
                    binding!!.buttonFollow.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.person_add), null, null, null)
                }

                if (memberRelationship.blocking) {
                    binding!!.buttonBlock.setText(R.string.action_unblock)
                } else {
                    binding!!.buttonBlock.setText(R.string.action_block)
                }

                if (memberRelationship.closeFriend) {
                    binding!!.buttonCloseFriends.text = getString(R.string.close_friends_button_remove)
                    binding!!.buttonCloseFriends.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.person_remove), null, null, null)
                } else {
                    binding!!.buttonCloseFriends.text = getString(R.string.close_friends_button_add)
                    binding!!.buttonCloseFriends.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.person_add), null, null, null)
                }
            }
            // Checked outside the relationship block, so report visibility is kept up to date even
            // when no relationship is loaded.
            if (CurrentMemberManager.loggedIn()) {
                binding!!.buttonReport.visibility = View.VISIBLE
            } else {
                binding!!.buttonReport.visibility = View.GONE
            }
        }
    }

    /**
     * Throws if read before onViewCreated has stored the summary argument.
     */
    private val memberSummary: MemberSummary
        get() = viewModel.memberSummary!!

    /**
     * Reads the latest value the view model has published, so it is null until a relationship is
     * passed in or fetched.
     */
    private val memberRelationship: MemberRelationship?
        get() = viewModel.memberRelationshipResult.value.memberRelationship

    companion object {
        private const val TAG = "MemberActionsFragment"
    }
}
