/*
 * Shows a member's settings and edits them through a SettingsViewModel that is shared with the
 * host activity. A coroutine tied to the view lifecycle collects uiState. On each emission it
 * reacts to flags (account disabled, settings saved, auth settings opened), shows or hides a
 * progress dialog, shows snackbars and refills the three dropdowns from memberData. A choice in a
 * dropdown goes back to the view model by its position, so each dropdown's items must be built
 * from the list its listener indexes, in the same order. The toolbar menu asks for a save, and
 * back presses open a discard-changes dialog whose answer can close the activity.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.zalsanex.api.model.CommentPolicy
import com.zalsanex.api.model.PosterMode
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.description
import com.zalsanex.zalsanex.api.extensions.getLabel
import com.zalsanex.zalsanex.databinding.FragmentSettingsBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.finishWithMessage
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showNeutralSnackBar
import com.zalsanex.zalsanex.showSuccessSnackBar
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.activities.user.SettingsActivity
import com.zalsanex.zalsanex.ui.fragments.modals.DiscardChangesDialogFragment
import kotlinx.coroutines.launch

class SettingsFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the fragment
     * has a view.
     */
    private var binding: FragmentSettingsBinding? = null
    private var progressDialog: Dialog? = null

    private val viewModel: SettingsViewModel by activityViewModels()

    /**
     * Replaced on each memberData emission and indexed by the poster mode click listener, so the
     * spinner items must always come from this same list.
     */
    var posterModes: List<PosterMode> = listOf()

    /**
     * The dropdown items are built from this list and the click listener maps a position back
     * through it, so position 1 gives CommentPolicy.Friends.
     */
    private val commentsOptions = listOf(CommentPolicy.Anyone, CommentPolicy.Friends, CommentPolicy.You)
    private val privacyOptions = listOf(PrivacyPolicy.Anyone, PrivacyPolicy.Friends, PrivacyPolicy.You)

    /**
     * As a member extension, this is what the fragment uses for PrivacyPolicy instead of the
     * imported description; it calls getString, so it needs the fragment to be attached.
     */
    val PrivacyPolicy.description: String
        get() = when (this) {
            PrivacyPolicy.Anyone -> getString(R.string.privacy_policy_actions_anyone)
            PrivacyPolicy.Friends -> getString(R.string.privacy_policy_actions_friends)
            PrivacyPolicy.You -> getString(R.string.privacy_policy_actions_you)
            // Draft and Unknown are not in privacyOptions, so they can only show up as the current
            // text and never as a choice in the list.
            PrivacyPolicy.Draft -> "Draft mode"
            is PrivacyPolicy.Unknown -> this.name
        }

    private fun setupCommentPolicyOptions(view: MaterialAutoCompleteTextView) {
        view.setSimpleItems(commentsOptions.map { it.description }.toTypedArray())
    }

    private fun setupPrivacyPolicyOptions(view: MaterialAutoCompleteTextView) {
        view.setSimpleItems(privacyOptions.map { it.description }.toTypedArray())
    }

    /**
     * Does nothing when no dialog exists; clearing the field lets startSavingAnimation build a new
     * dialog next time.
     */
    private fun stopSavingAnimation() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Keeps an existing dialog that is still showing, so two emissions with isSaving true in a
     * row show only one dialog.
     */
    private fun startSavingAnimation() {
        if (progressDialog?.isShowing == true) return
        progressDialog = ProgressDialog(requireContext())
        progressDialog?.show()
    }

    /**
     * The poster section is shown only with two or more modes, so a single mode hides it. Each
     * label is computed with the whole list, so a label can depend on which other modes are
     * offered.
     */
    private fun applyNewPosterModes(binding: FragmentSettingsBinding, newPosterModes: List<PosterMode>) {
        binding.customPostersSection.isVisible = newPosterModes.count() > 1
        val hasYourPosters = newPosterModes.contains(PosterMode.Yours)
        binding.posterModesDescription.text = resources.getText(
            if (hasYourPosters) R.string.settings_poster_modes_description
            else R.string.settings_poster_modes_basic_description
        )

        binding.posterModesSpinner.setSimpleItems(
            newPosterModes.map { it.getLabel(newPosterModes) }.toTypedArray()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentSettingsBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        setTrackingScreen(TrackScreen.Settings.Main)

        // flowWithLifecycle collects only while the view lifecycle is at least STARTED and
        // restarts collection later, so UI updates and navigation happen only while the view is
        // visible.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { uiState ->
                uiState.ifAccountWasDisabled {
                    // RESET_APP lets the calling screen tell this case apart from a cancel or a
                    // saved result.
                    activity?.apply {
                        setResult(RESET_APP)
                        finish()
                    }
                }
                uiState.ifSettingsWasSaved {
                    activity?.finishWithMessage(resources.getText(R.string.settings_saved))
                }
                uiState.ifAuthSettingsWasOpen {
                    findNavController().navigate(SettingsActivity.Route.AuthSettings) { slideAnimations() }
                }

                // The dialog follows isSaving on every emission, so it closes on the first state
                // where isSaving is false.
                if (uiState.isSaving) {
                    startSavingAnimation()
                } else {
                    stopSavingAnimation()
                }
                uiState.ifHasMessageToShow { showNeutralSnackBar(it) }
                uiState.ifHasSuccessMessageToShow { showSuccessSnackBar(it) }
                uiState.ifHasErrorMessageToShow { showErrorSnackBar(it) }

                // When memberData is null, nothing below runs and the dropdowns keep what they
                // last showed.
                uiState.memberData?.let {
                    posterModes = it.posterModeOptions.toList()
                    applyNewPosterModes(binding, posterModes)

                    setupCommentPolicyOptions(binding.repliesSpinner)
                    setupPrivacyPolicyOptions(binding.privacyPolicySpinner)

                    // Passing false sets the text without filtering, so the dropdown still lists
                    // every option.
                    binding.repliesSpinner.setText(it.commentPolicy.description, false)
                    binding.posterModesSpinner.setText(it.posterMode.getLabel(posterModes), false)
                    // When hidden, the privacy spinner text is left unchanged from its last value.
                    if (it.canSeePrivateViewings) {
                        binding.privacyPolicySection.visibility = View.VISIBLE
                        binding.privacyPolicySpinner.setText(it.privacyPolicy.description, false)
                    } else {
                        binding.privacyPolicySection.visibility = View.GONE
                    }
                }
            }
        }

        // position indexes commentsOptions, the list used to build the items.
        binding.repliesSpinner.setOnItemClickListener { _, _, position, _ ->
            viewModel.setCommentPolicy(commentsOptions[position])
        }
        binding.privacyPolicySpinner.setOnItemClickListener { _, _, position, _ ->
            viewModel.setPrivacyPolicy(privacyOptions[position])
        }
        binding.posterModesSpinner.setOnItemClickListener { _, _, position, _ ->
            viewModel.setPosterMode(posterModes[position])
        }

        binding.toolbar.setNavigationOnClickListener {
            activity?.finish()
        }
        // Returning true marks the save item as handled; any other id returns false so the event
        // is passed on.
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_save -> {
                    viewModel.saveSettings()
                    true
                }
                else -> false
            }
        }

        val versionNumber = getString(
            R.string.version_number,
            "3.6.12",
            520
        )
        binding.versionLabel.text = versionNumber

        binding.root.addNavigationBarPadding()

        configureDiscardChangesDialog()
    }

    /**
     * The dialog is also dismissed here so that a save still in progress doesn't leave it open
     * after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun configureDiscardChangesDialog() {
        // Bound to viewLifecycleOwner, so it is removed along with the view; while it is active,
        // back opens the dialog instead of leaving, and each press shows a new dialog.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            DiscardChangesDialogFragment().show(childFragmentManager, "discard-changes-dialog")
        }
        // The request key and the "shouldDiscard" key must match what DiscardChangesDialogFragment
        // sets; if the result is false, the screen stays open.
        childFragmentManager.setFragmentResultListener(
            "DiscardChangesDialogFragment",
            viewLifecycleOwner
        ) { _, result ->
            if (result.getBoolean("shouldDiscard")) {
                activity?.apply {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        }
    }

    companion object {
        // Activity result code sent when the account was disabled
        const val RESET_APP = 3
    }
}
