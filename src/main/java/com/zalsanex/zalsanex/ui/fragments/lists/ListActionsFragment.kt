/*
 * Shows a bottom sheet of actions for one list and reports the user's choice to a listener. The
 * caller configures it through argument keys defined in the companion object. onViewCreated reads
 * those arguments, compares the current member with the list owner, and shows or hides each
 * button. Most buttons dismiss the sheet and then call a listener method. Delete first opens a
 * confirmation dialog. Its confirmation reaches onDelete, which asks the view model to delete the
 * list. The delete result arrives through a flow and is passed on to the listener.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentListActionsBinding
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.list.ListFragmentHost
import com.zalsanex.zalsanex.ui.fragments.modals.ConfirmDeleteDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.ConfirmDeleteDialogListener
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexBottomSheetFragment
import com.zalsanex.zalsanex.ui.interaction.ChangeBackdropListener
import com.zalsanex.zalsanex.ui.interaction.ListActionsFragmentListener

import kotlinx.coroutines.launch

class ListActionsFragment : AbstractZalsanexBottomSheetFragment(), ConfirmDeleteDialogListener {
    /**
     * Set by whoever shows the sheet. Every call on it is null-safe, so if it is left unset,
     * tapping a button only dismisses the sheet.
     */
    var listener: ListActionsFragmentListener? = null
    private var changeBackdropListener: ChangeBackdropListener? = null
    private var errorMessage: String? = null
    /**
     * Assigned in onViewCreated and read in onDelete. Calling onDelete before the view exists
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var listID: String
    /**
     * Non-null only between onCreateView and onDestroyView, so the view is not held after it is
     * destroyed.
     */
    private var binding: FragmentListActionsBinding? = null
    /**
     * Scoped to this fragment, so a pending delete result survives the view being recreated.
     */
    private val viewModel: ListActionsViewModel by viewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host activity is checked before the parent fragment, so if both implement
        // ChangeBackdropListener, the activity is used. If neither does, the backdrop button does
        // nothing.
        when {
            (context is ChangeBackdropListener) -> {
                changeBackdropListener = context as ChangeBackdropListener
            }

            (parentFragment is ChangeBackdropListener) -> {
                changeBackdropListener = (parentFragment as ChangeBackdropListener)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentListActionsBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.let { binding ->
            val listName = arguments?.getString(ARG_LIST_NAME)
            // The list ID is the only required argument. Without it, error() throws
            // IllegalStateException.
            listID = arguments?.getString(ARG_LIST_ID)
                ?: error("List ID is required")

            // Every flag defaults to false when its key is absent, so an omitted enable flag hides
            // its feature and an omitted disable flag allows it.
            val isPublished = arguments?.getBoolean(ARG_LIST_PUBLISHED, false) ?: false
            val sharePolicyIsNotYou =
                arguments?.getBoolean(ARG_LIST_SHARE_POLICY_IS_NOT_YOU, false) ?: false
            val disableDelete = arguments?.getBoolean(ARG_DISABLE_DELETE, false) ?: false
            val disableEdit = arguments?.getBoolean(ARG_DISABLE_EDIT, false) ?: false
            val disableClone = arguments?.getBoolean(ARG_DISABLE_CLONE, false) ?: false
            val disableShare = arguments?.getBoolean(ARG_DISABLE_SHARE, false) ?: false
            val enableCarousel = arguments?.getBoolean(ARG_ENABLE_CAROUSEL, false) ?: false
            val enableStats = arguments?.getBoolean(ARG_ENABLE_STATS, false) ?: false
            val statsAreFreeToAllUsers =
                arguments?.getBoolean(ARG_STATS_FREELY_AVAILABLE, false) ?: false
            val enableClonedFrom =
                arguments?.getBoolean(ARG_ENABLE_CLONED_FROM, false) ?: false
            val enableReporting = arguments?.getBoolean(ARG_ENABLE_REPORTING, false) ?: false

            // The count is shown only when the key is present. For example, 1 gives "1 film" and 0
            // or 3 gives "0 films" or "3 films". A missing key clears the subtitle instead of
            // showing a count.
            if (arguments != null && requireArguments().containsKey(ARG_LIST_ENTRIES_COUNT)) {
                val entriesCount = requireArguments().getInt(ARG_LIST_ENTRIES_COUNT)
                val text =
                    "$entriesCount ${if (entriesCount == 1) "film" else "films"}"
                binding.subtitleView.text = text
            } else {
                binding.subtitleView.text = null
            }

            binding.titleView.text = listName

            // flowWithLifecycle stops collecting while the view lifecycle is below STARTED and
            // restarts when it returns, so results are not handled against a stopped view.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.deleteListResult
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                    .collect { value ->
                        when (value) {
                            is ListActionsViewModel.DeleteListResult.Success -> {
                                // dismiss() is skipped once the fragment is detached.
                                if (!isDetached) {
                                    dismiss()
                                }
                                listener?.listDeleted(this@ListActionsFragment)
                                TrackEvent.List.Delete(value.listId).log()
                            }
                            is ListActionsViewModel.DeleteListResult.Failure -> {
                                if (!isDetached) {
                                    dismiss()
                                }
                                listener?.fragmentDismissed(this@ListActionsFragment, value.message)
                            }
                            // Null means nothing is pending, so the clearing step below is
                            // skipped.
                            null -> return@collect
                        }
                        // Resets the result after it is handled, so a restarted collection sees
                        // null rather than the result it already processed.
                        viewModel.clearDeleteListResult()
                    }
            }

            val listOwnerId = arguments?.getString(ARG_LIST_OWNER_ID)

            (binding.root.parent as View).let { parent ->
                val layoutParams = parent.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = layoutParams.behavior

                if (behavior is BottomSheetBehavior<*>) {
                    bottomSheetBehavior = behavior
                    bottomSheetBehavior?.setBottomSheetCallback(bottomSheetCallback)
                }
            }

            // Unlike the other buttons, delete keeps the sheet open. The confirmation dialog is a
            // child fragment, and confirming comes back through onDelete.
            binding.buttonDelete.setOnClickListener {
                ConfirmDeleteDialogFragment.newInstance("list")
                    .show(childFragmentManager, "confirm-delete-list")
            }

            // Each of these buttons dismisses the sheet first and then notifies the listener,
            // passing this fragment so the listener can read its arguments.
            binding.buttonEdit.setOnClickListener {
                dismiss()
                listener?.editListTapped(this)
            }

            binding.buttonShare.setOnClickListener {
                dismiss()
                listener?.shareListTapped(this)
            }

            binding.buttonClone.setOnClickListener {
                dismiss()
                listener?.cloneListTapped(this)
            }

            binding.buttonClonedFrom.setOnClickListener {
                dismiss()
                listener?.clonedFromTapped(this)
            }

            binding.buttonCarousel.setOnClickListener {
                dismiss()
                listener?.viewInCarouselTapped(this)
            }

            binding.buttonStats.setOnClickListener {
                dismiss()
                listener?.statsTapped(this)
            }

            val currentMemberAccount = CurrentMemberManager.currentMemberAccount
            // Ownership decides edit, delete, private share, report and backdrop.
            val canEditList = currentMemberAccount?.member?.id == listOwnerId

            // Clone needs three things: it is not disabled, the member may clone lists, and the
            // list is either the member's own or published. Someone else's unpublished list
            // therefore hides clone.
            if (
                !disableClone &&
                currentMemberAccount?.canCloneLists == true &&
                (canEditList || isPublished)
            ) {
                binding.buttonClone.visibility = View.VISIBLE
            } else {
                binding.buttonClone.visibility = View.GONE
            }

            if (enableClonedFrom) {
                binding.buttonClonedFrom.visibility = View.VISIBLE
            } else {
                binding.buttonClonedFrom.visibility = View.GONE
            }

            if (!disableEdit && canEditList) {
                binding.buttonEdit.visibility = View.VISIBLE
            } else {
                binding.buttonEdit.visibility = View.GONE
            }

            if (!disableDelete && canEditList) {
                binding.buttonDelete.visibility = View.VISIBLE
            } else {
                binding.buttonDelete.visibility = View.GONE
            }

            when {
                // Branch order matters here. disableShare always hides the button. A published
                // list gets the public share label even when the member owns it. The private label
                // appears only for an unpublished list owned by the member whose share policy is
                // not "you".
                disableShare -> {
                    binding.buttonShare.visibility = View.GONE
                }

                isPublished -> {
                    binding.buttonShare.text = getString(R.string.action_share)
                    binding.buttonShare.visibility = View.VISIBLE
                }

                canEditList && sharePolicyIsNotYou -> {
                    binding.buttonShare.text = getString(R.string.action_share_private)
                    binding.buttonShare.visibility = View.VISIBLE
                }

                else -> {
                    binding.buttonShare.visibility = View.GONE
                }
            }

            // By De Morgan's law, this shows the button only when a member ID exists and
            // enableCarousel is true.
            binding.buttonCarousel.isVisible =
                !(CurrentMemberManager.memberId == null || !enableCarousel)

            // Stats need enableStats, plus either the member's stats permission or the
            // freely-available flag.
            binding.buttonStats.isVisible =
                (CurrentMemberManager.canViewListStats || statsAreFreeToAllUsers) && enableStats

            // The button is hidden first, so it becomes visible only for a logged-in member who
            // does not own the list and only when reporting is enabled.
            binding.buttonReport.isGone = true
            if (CurrentMemberManager.loggedIn() && !canEditList && enableReporting) {
                binding.buttonReport.isVisible = true
            }

            binding.buttonReport.setOnClickListener {
                dismiss()
                listener?.reportList(this)
            }

            // Changing the backdrop is offered only when the parent fragment is a
            // ListFragmentHost.
            val isListHost = parentFragment is ListFragmentHost

            // If this condition fails, the button keeps whatever visibility the layout gives it,
            // because it is never set to GONE here.
            if (canEditList && currentMemberAccount?.canHaveCustomBackdrops == true && isListHost) {
                binding.buttonChangeBackdrop.visibility = View.VISIBLE
                binding.buttonChangeBackdrop.setOnClickListener {
                    // The backdrop listener is called before dismiss(), while the fragment is
                    // still attached.
                    changeBackdropListener?.onChangeBackdrop()
                    dismiss()
                }
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy while the fragment itself may
        // live on.
        binding = null
    }

    override fun onDelete() {
        // Uses the ID stored in onViewCreated. The outcome comes back through deleteListResult,
        // which onViewCreated collects.
        viewModel.deleteList(listID)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs for every dismissal, including those started by the button handlers, and passes
        // errorMessage to the listener.
        super.onDismiss(dialog)
        listener?.fragmentDismissed(this, errorMessage)
    }

    /**
     * Bundle keys the caller must use when building the arguments. Only ARG_LIST_ID is required,
     * and every flag that is missing reads as false.
     */
    companion object {
        const val ARG_LIST_OWNER_ID = "ARG_LIST_OWNER_ID"
        const val ARG_LIST_ID = "ARG_LIST_ID"
        const val ARG_LIST_NAME = "ARG_LIST_NAME"
        const val ARG_LIST_ENTRIES_COUNT = "ARG_LIST_ENTRIES_COUNT"
        const val ARG_LIST_PUBLISHED = "ARG_LIST_PUBLISHED"
        const val ARG_LIST_SHARE_POLICY_IS_NOT_YOU = "ARG_LIST_SHARE_POLICY_IS_NOT_YOU"
        const val ARG_DISABLE_DELETE = "ARG_DISABLE_DELETE"
        const val ARG_DISABLE_EDIT = "ARG_DISABLE_EDIT"
        const val ARG_DISABLE_CLONE = "ARG_DISABLE_CLONE"
        const val ARG_DISABLE_SHARE = "ARG_DISABLE_SHARE"
        const val ARG_ENABLE_CAROUSEL = "ARG_ENABLE_CAROUSEL"
        const val ARG_ENABLE_STATS = "ARG_ENABLE_STATS"
        const val ARG_STATS_FREELY_AVAILABLE = "ARG_STATS_FREELY_AVAILABLE"
        const val ARG_ENABLE_CLONED_FROM = "ARG_ENABLE_CLONED_FROM"
        const val ARG_ENABLE_REPORTING = "ARG_ENABLE_REPORTING"
    }
}
