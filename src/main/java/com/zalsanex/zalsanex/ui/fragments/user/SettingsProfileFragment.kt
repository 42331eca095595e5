/*
 * Shows and edits the member's profile settings. Each edit goes to the view model, and the form is
 * redrawn from the view model's UI state flow. The name, location and website fields send every
 * keystroke to a setter. The email and bio fields only navigate to other screens, and their
 * results come back through listeners registered on the parent fragment. Collection runs only
 * while the view is at least started, and the binding is cleared in onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.showSuccessSnackBar
import com.zalsanex.zalsanex.databinding.FragmentSettingsProfileBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.user.SettingsActivity
import kotlinx.coroutines.launch

class SettingsProfileFragment : Fragment() {

    companion object {
        private const val TAG = "SettingsProfileFragment"
    }

    /**
     * Scoped to the host activity, so any fragment in that activity that uses activityViewModels
     * gets this same instance and state.
     */
    private val viewModel: SettingsViewModel by activityViewModels()
    /**
     * Nullable because the view can be destroyed while the fragment lives on; it is set in
     * onCreateView and cleared in onDestroyView.
     */
    private var binding: FragmentSettingsProfileBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingsProfileBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listeners and the collector below capture this local binding instead of reading the
        // field later.
        val binding = this.binding ?: return

        binding.givenName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every keystroke; a null sequence becomes an empty string, so the setter
                // always gets a string.
                viewModel.setGivenName(s?.toString().orEmpty())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        binding.familyName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.setFamilyName(s?.toString().orEmpty())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Email: display only, navigate on click
        binding.emailAddress.apply {
            isEnabled = true // ensure view clickable
            isFocusable = false // disable text editing
            setOnClickListener { view ->
                view.findNavController().navigate(
                    SettingsActivity.Route.EmailSettings
                ) { slideAnimations() }
            }
        }

        binding.location.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.setLocation(s?.toString().orEmpty())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        binding.website.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.setWebsite(s?.toString().orEmpty())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // In touch mode the first tap only gives focus and fires no click, so gaining focus is
        // turned into a click and the bio editor opens on the first tap.
        binding.bioEditText.setOnFocusChangeListener { v, hasFocus ->
            if (v.isInTouchMode && hasFocus) {
                v.performClick()
            }
        }
        binding.bioEditText.setOnClickListener {
            val hint = resources.getString(R.string.edit_text_edit_bio)
            // Read from the state's current value at click time; this is null until member data
            // has loaded.
            val text = viewModel.uiState.value.memberData?.bioHTML
            val placeholder = resources.getString(R.string.edit_review_placeholder)

            it.findNavController().navigate(
                SettingsActivity.Route.EditBio(
                    hint,
                    text,
                    placeholder
                )
            ) { slideAnimations() }
        }

        // The position indexes the pronoun list in the latest state, which is the order the labels
        // were set in; the bounds check drops a click if the list has since shrunk.
        binding.pronounSpinner.setOnItemClickListener { _, _, position, _ ->
            val options = viewModel.uiState.value.pronouns
            if (position in options.indices) {
                viewModel.setPronoun(options[position])
            }
        }

        // Listen for results delivered through the parent fragment
        setNavigationResultListeners()

        val viewLifecycleOwner = viewLifecycleOwner
        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle stops collecting below STARTED and restarts when the view is
            // started again, so the current state is received again on return.
            viewModel.uiState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { state ->
                    val labels = state.pronouns.map { it.label }.toTypedArray()
                    // The labels are replaced on every emission, even when only a text field
                    // changed.
                    binding.pronounSpinner.setSimpleItems(labels)

                    // Populate UI fields
                    state.memberData?.let { md ->
                        if (md.isHQ) {
                            binding.familyNameLayout.visibility = View.GONE
                            binding.givenNameLayout.hint = getString(R.string.screen_name)
                        } else {
                            binding.familyNameLayout.visibility = View.VISIBLE
                        }

                        // Typing "An" sets state to "An", which comes back here while the field
                        // already holds "An". The equal text is skipped, so the watcher does not
                        // fire again and the cursor stays put.
                        binding.givenName.setTextIfNeeded(md.givenName)
                        binding.familyName.setTextIfNeeded(md.familyName)
                        binding.emailAddress.setTextIfNeeded(md.emailAddress)
                        binding.location.setTextIfNeeded(md.location)
                        binding.website.setTextIfNeeded(md.website)
                        // The bio has no text watcher, so replacing it on every emission cannot
                        // loop back into the view model.
                        binding.bioEditText.setText(
                            TextViewHelper.processString(
                                TextViewHelper.createSpannableStringFromHTML(md.bioHTML)
                            )
                        )
                        // Matched by id. When nothing matches, the spinner keeps its old text, and
                        // passing false leaves the dropdown unfiltered.
                        val pronoun = state.pronouns.find { it.id == md.pronounID }
                        pronoun?.let {
                            binding.pronounSpinner.setText(it.label, false)
                        }
                    }
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun setNavigationResultListeners() {
        // Called on the parent fragment, so this listener is held by the parent's fragment manager
        // and follows the parent's lifecycle. requireParentFragment throws if this fragment has no
        // parent fragment.
        requireParentFragment().setFragmentResultListener(
            "SettingsEmailFragment"
        ) { _, bundle ->
            bundle.getString("EXTRA_SUCCESS_MESSAGE")?.let {
                showSuccessSnackBar(it)
            }

            // The email is re-read from the current member account, not the bundle; if either the
            // address or the validated flag is null, nothing is updated.
            CurrentMemberManager.currentMemberAccount?.let { account ->
                val email = account.emailAddress ?: return@let
                val validated = account.emailAddressValidated ?: return@let
                this.viewModel.setEmailAddress(email, validated)
            }
        }

        requireParentFragment().setFragmentResultListener("EditTextFragment") { _, bundle ->
            val html = bundle.getString("html") ?: return@setFragmentResultListener
            this.viewModel.setBioHTML(html)
        }
    }
}

// Avoids resetting the text (and cursor) when the value is unchanged
fun EditText.setTextIfNeeded(newText: String) {
    // The comparison uses plain strings, so spans do not count; when the strings are equal,
    // setText is skipped and no watcher callback runs.
    if (text.toString() != newText) setText(newText)
}
