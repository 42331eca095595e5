/*
 * Lets the user write, save or delete a private note attached to a film, then closes the host
 * activity with a result. The note text (LBML) and the film summary arrive as fragment arguments;
 * the text is turned into editor HTML on entry, and the editor HTML is turned back into LBML to
 * save or to check for changes. Toolbar actions call into the view model, and the fragment
 * collects the view model's result flow. On success it finishes with RESULT_OK carrying the film
 * name and action name; on failure it shows a snackbar. Back press and an unmodified close finish
 * with RESULT_CANCELED, while a modified close first shows a discard dialog whose callback also
 * exits.
 */
package com.zalsanex.zalsanex.ui.fragments.privatenote

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.databinding.FragmentPrivateNoteBinding
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.ui.activities.text.PrivateNoteViewModel
import com.zalsanex.zalsanex.ui.fragments.modals.DiscardChangesDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.DiscardChangesDialogListener
import com.zalsanex.zalsanex.ui.views.ZalsanexRichEditor
import com.zalsanex.zalsanex.ui.views.getHtml
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.launch

class PrivateNoteFragment : Fragment(), DiscardChangesDialogListener {

    companion object {
        const val ARG_PRIVATE_NOTE_TEXT = "privateNoteText"
        const val ARG_FILM_SUMMARY = "filmSummary"
        const val RESULT_ACTION = "action"
        const val RESULT_FILM_NAME = "filmName"
    }

    private var binding: FragmentPrivateNoteBinding? = null
    /**
     * The factory reads filmSummary on first access, so the arguments must hold a film summary by
     * then or the getter throws.
     */
    private val viewModel: PrivateNoteViewModel by viewModels {
        PrivateNoteViewModel.Factory(filmSummary.id)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentPrivateNoteBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding is nulled in onDestroyView; the local copy gives the rest of the method a
        // non-null value or skips setup entirely.
        val binding = binding ?: return

        // The delete action is offered only when a non-empty note text was passed in.
        configure(binding.includeToolbar.toolbar, privateNoteText.isNullOrEmpty().not())

        binding.filmPoster.setFilmSummary(filmSummary, binding.filmPoster.width)
        binding.filmName.text = filmSummary.name
        binding.releaseYear.text = filmSummary.releaseYear.toString()

        configure(binding.editor, privateNoteText)

        // Unlike the toolbar close button, back press skips the modification check and cancels
        // directly; the callback is bound to this fragment's lifecycle.
        activity?.onBackPressedDispatcher?.addCallback(this) {
            activity?.setResult(Activity.RESULT_CANCELED)
            activity?.finish()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle pauses collection while the view lifecycle is below STARTED and
            // resumes it afterwards.
            viewModel.result
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { result ->
                    result
                        .onSuccess { action ->
                            activity?.setResult(
                                Activity.RESULT_OK,
                                Intent().apply {
                                    putExtra(RESULT_FILM_NAME, filmSummary.name)
                                    putExtra(RESULT_ACTION, action.name)
                                },
                            )
                            activity?.finish()
                        }
                        .onFailure {
                            showErrorSnackBar("Error saving private note".withError(it))
                        }
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null // don't leak memory
    }

    /**
     * Re-read from the arguments on every access; a missing summary throws, so ARG_FILM_SUMMARY is
     * required.
     */
    private val filmSummary: FilmSummary
        get() = arguments?.getSafeSerializable(ARG_FILM_SUMMARY, FilmSummary::class.java)
            ?: throw IllegalArgumentException("No film summary provided")

    private val privateNoteText: String?
        get() = arguments?.getString(ARG_PRIVATE_NOTE_TEXT)

    private fun configure(
        toolbar: MaterialToolbar,
        hasPrivateNote: Boolean,
    ) {
        toolbar.title = getString(R.string.action_private_note)
        toolbar.navigationIcon = ContextCompat.getDrawable(toolbar.context, R.drawable.close)
        toolbar.setNavigationOnClickListener {
            // hasBeenModified suspends, so the check runs in a coroutine on the view lifecycle
            // scope.
            viewLifecycleOwner.lifecycleScope.launch {
                if (hasBeenModified()) {
                    DiscardChangesDialogFragment().show(childFragmentManager, "discard-changes-modal")
                } else {
                    clearDraftAndExit()
                }
            }
        }
        toolbar.inflateMenu(R.menu.save)
        // If the menu has no delete item, the safe call leaves visibility untouched.
        toolbar.menu.findItem(R.id.action_delete)?.isVisible = hasPrivateNote
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_save -> {
                    viewLifecycleOwner.lifecycleScope.launch {
                        save()
                    }
                    true
                }
                R.id.action_delete -> {
                    // Deletes with no confirmation; the outcome comes back through the result
                    // flow.
                    viewModel.deletePrivateNote()
                    true
                }
                else -> false
            }
        }
    }

    private fun configure(editor: ZalsanexRichEditor, privateNoteText: String?) {
        editor.setPlaceholder("Add a private note only you can see\u2026")
        // A null note leaves initialHTML null, which is passed to setHtml as is.
        val initialHTML = privateNoteText?.let { with(StringTransformations) { it.lbmlToEditorHTML() } }
        editor.setHtml(initialHTML)
    }

    private suspend fun save() {
        val binding = binding ?: return
        // An original that is only whitespace counts as no note, so saving over "  " reports ADDED
        // rather than UPDATED.
        val hadPrivateNote = !privateNoteText.isNullOrBlank()

        val privateNote = StringTransformations.transformEditorHTMLToLBML(
            binding.editor.getHtml(),
        ).takeIf { it.isNotBlank() }

        // Blank converted content deletes the note instead of saving empty text, even when no note
        // existed.
        if (privateNote != null) {
            viewModel.updatePrivateNote(
                privateNote,
                if (hadPrivateNote) PrivateNoteViewModel.Action.UPDATED else PrivateNoteViewModel.Action.ADDED,
            )
        } else {
            viewModel.deletePrivateNote()
        }
    }

    private fun clearDraftAndExit() {
        activity?.setResult(Activity.RESULT_CANCELED)
        activity?.finish()
    }

    private suspend fun hasBeenModified(): Boolean {
        val binding = binding ?: return false
        val editorHTML = binding.editor.getHtml()
        val currentReviewText = StringTransformations.transformEditorHTMLToLBML(editorHTML)

        // Without this branch, a null argument with an empty editor would compare "" != null and
        // report a change; with it, that case is unmodified.
        return if (currentReviewText.isBlank() && privateNoteText.isNullOrBlank()) {
            // both blank, no changes made
            false
        } else {
            // At least one isn't blank, so compare the two
            currentReviewText != privateNoteText
        }
    }

    /**
     * Called by the discard dialog when the user confirms; exits with RESULT_CANCELED and saves
     * nothing.
     */
    override fun onDiscardChanges() {
        clearDraftAndExit()
    }
}
