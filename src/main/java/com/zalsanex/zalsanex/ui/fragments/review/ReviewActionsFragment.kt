/*
 * Shows a bottom sheet of actions for one film log entry and sends back whichever action the user
 * picks. The entry must arrive as the ARG_LOG_ENTRY argument, or onViewCreated throws.
 * configureWith shows or hides each button by login state, ownership, whether the entry has a
 * review text, the block relationship, and poster and rating. Each button posts a result under
 * REQUEST_KEY, with the Action name in ARG_ACTION, then dismisses the sheet. Delete first opens a
 * confirmation dialog and only reports through onDelete. A helper also copies an image file into
 * the shared MediaStore images collection.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.MemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.canICustomiseBackdrop
import com.zalsanex.zalsanex.databinding.FragmentReviewActionsBinding
import com.zalsanex.zalsanex.helpers.LogEntryHelper
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.canBeSharedToInstagram
import com.zalsanex.zalsanex.ui.fragments.modals.ConfirmDeleteDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.ConfirmDeleteDialogListener
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexBottomSheetFragment
import com.zalsanex.zalsanex.util.getSafeSerializable
import java.io.File
import java.io.FileNotFoundException

class ReviewActionsFragment : AbstractZalsanexBottomSheetFragment(), ConfirmDeleteDialogListener {
    /**
     * Actions are sent as their enum names through toString, so the receiver matches them by name,
     * and renaming a constant changes the value it gets.
     */
    enum class Action {
        Delete,
        Edit,
        ChangeBackdrop,
        ShareToInstagram,
        Share,
        Report,
        ToggleMemberBlock
    }

    companion object {
        private const val TAG = "ReviewActions"
        private const val MY_EXTERNAL_REQUEST_CODE = 1369

        const val REQUEST_KEY = "ReviewActionsFragment"
        const val ARG_ACTION = "ARG_ACTION"
        const val ARG_LOG_ENTRY = "ARG_LOG_ENTRY"
        const val ARG_ERROR_MESSAGE = "ARG_ERROR_MESSAGE"
        const val ARG_MEMBER_RELATIONSHIP = "ARG_MEMBER_RELATIONSHIP"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the view hierarchy is not held after
     * the view is destroyed.
     */
    private var binding: FragmentReviewActionsBinding? = null
    private var logEntry: FilmLogEntry? = null

    /**
     * Returns null without inserting anything unless the extension is exactly jpg, jpeg or png,
     * which is case-sensitive: "poster.PNG" gives extension "PNG", which matches nothing. Throws
     * RuntimeException if the insert returns null. Write errors are only printed, so the uri is
     * still returned even when the bytes were not copied.
     */
    @Throws(FileNotFoundException::class)
    fun insertImageToMediaStore(file: File, relativePath: String): Uri? {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)

        when(file.extension) {
            "jpg", "jpeg" -> contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            "png" -> contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            else -> return null
        }

        // On API 29 and later, IS_PENDING=1 keeps the new row hidden from other apps until the
        // bytes are written.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 1)
        }

        val collection = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        val resolver = requireActivity().contentResolver
        // The row exists from this point, so a failure below can leave an entry with partial or no
        // content.
        val uri = resolver.insert(collection, contentValues) ?: throw RuntimeException("MediaStore failed for some reason")

        resolver.openOutputStream(uri)?.use { out ->
            try {
                val bytes = file.readBytes()
                out.write(bytes)
                out.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Clearing leaves only IS_PENDING=0 in the update, so the name and type set earlier are
        // not written again.
        contentValues.clear()
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, contentValues, null, null)
        }

        return uri
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.binding = FragmentReviewActionsBinding.inflate(layoutInflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return
        // The sheet's parent is assumed to sit in a CoordinatorLayout. The behavior is hooked up
        // only when it is a BottomSheetBehavior, and the sheet works without it otherwise.
        val parent = binding.root.parent as View
        val params = parent.layoutParams as? CoordinatorLayout.LayoutParams
        val behavior = params?.behavior
        if (behavior is BottomSheetBehavior<*>) {
            this.bottomSheetBehavior = behavior
            this.bottomSheetBehavior?.setBottomSheetCallback(this.bottomSheetCallback)
        }

        if (!CurrentMemberManager.loggedIn()) {
            binding.userButtonsView.visibility = View.GONE
        }

        // A missing or unreadable argument throws here, before any button is set up.
        logEntry = arguments?.getSafeSerializable(ARG_LOG_ENTRY, FilmLogEntry::class.java) ?: throw IllegalArgumentException("Review was not found")

        // Setup display
        configureWith(binding, logEntry!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        this.binding = null
    }

    private fun configureWith(binding: FragmentReviewActionsBinding, logEntry: FilmLogEntry) {
        val context = binding.root.context

        binding.titleView.text = logEntry.film.name
        binding.subtitleView.text = LogEntryHelper.getDateActionString(logEntry)

        // Edit and Delete stay visible only for the entry's owner, and the same flag gates Change
        // Backdrop below.
        val isCurrentMemberOwner = logEntry.owner.id == CurrentMemberManager.memberId
        if (!isCurrentMemberOwner) {
            binding.buttonDelete.visibility = View.GONE
            binding.buttonEdit.visibility = View.GONE
        }

        // This shows only the confirmation dialog and posts no result. Delete is reported later,
        // from onDelete.
        binding.buttonDelete.setOnClickListener {
            val d = ConfirmDeleteDialogFragment.newInstance("review")
            d.show(childFragmentManager, "confirm-delete-review")
        }
        binding.buttonEdit.setOnClickListener {
            setFragmentResult(REQUEST_KEY, bundleOf(ARG_ACTION to Action.Edit.toString()))

            dismiss()
        }
        binding.buttonShare.setOnClickListener {
            setFragmentResult(REQUEST_KEY, bundleOf(ARG_ACTION to Action.Share.toString()))

            dismiss()
        }

        // Report and block appear only for a logged-in member viewing someone else's entry that
        // has a review text.
        if (CurrentMemberManager.loggedIn() && logEntry.isReview() && logEntry.owner.id != CurrentMemberManager.memberId) {
            binding.buttonReport.visibility = View.VISIBLE
            binding.buttonBlockMember.visibility = View.VISIBLE

            val relationship = arguments?.getSafeSerializable(ARG_MEMBER_RELATIONSHIP, MemberRelationship::class.java)
            // A missing relationship argument counts as not blocking, so the label reads as block.
            // Either way, the button posts the same ToggleMemberBlock action.
            if (relationship?.blocking == true) {
                binding.buttonBlockMember.setText(context?.getText(R.string.action_unblock_member))
            } else {
                binding.buttonBlockMember.setText(context?.getText(R.string.action_block_member))
            }
        } else {
            binding.buttonReport.visibility = View.GONE
            binding.buttonBlockMember.visibility = View.GONE
        }

        binding.buttonReport.setOnClickListener {
            setFragmentResult(REQUEST_KEY, bundleOf(ARG_ACTION to Action.Report.toString()))

            dismiss()
        }
        binding.buttonBlockMember.setOnClickListener {
            setFragmentResult(REQUEST_KEY, bundleOf(ARG_ACTION to Action.ToggleMemberBlock.toString()))

            dismiss()
        }

        // Needs a poster, a rating and the poster's own share check to pass. The null checks come
        // first, so the poster!! is reached only when the poster is set.
        val canBeSharedToInstagram = logEntry.film.poster != null && logEntry.rating != null && logEntry.film.poster!!.canBeSharedToInstagram(context.packageManager)
        if (canBeSharedToInstagram) {
            binding.buttonInstagram.visibility = View.VISIBLE

            binding.buttonInstagram.setOnClickListener {
                setFragmentResult(REQUEST_KEY, bundleOf(ARG_ACTION to Action.ShareToInstagram.toString()))

                dismiss()
            }
        } else {
            binding.buttonInstagram.visibility = View.GONE
        }

        // This branch only ever makes the button visible. With no else branch, the layout's own
        // visibility applies when the condition fails.
        if (isCurrentMemberOwner && logEntry.film.canICustomiseBackdrop) {
            binding.buttonChangeBackdrop.visibility = View.VISIBLE

            binding.buttonChangeBackdrop.setOnClickListener {
                setFragmentResult(REQUEST_KEY, bundleOf(ARG_ACTION to Action.ChangeBackdrop.toString()))

                dismiss()
            }
        }
    }

    /**
     * Runs after the user confirms the delete dialog. It posts Delete and closes the sheet.
     */
    override fun onDelete() {
        setFragmentResult(REQUEST_KEY, bundleOf(ARG_ACTION to Action.Delete.toString()))

        dismiss()
    }
}

/**
 * An entry counts as a review only when its review field is non-null. This decides whether Report
 * and Block can be shown.
 */
private fun FilmLogEntry.isReview() = this.review != null
