/*
 * Hosts a rich-text editor that is seeded from fragment arguments and returns the edited HTML to
 * whoever opened it. onCreateView creates the binding that every other method reads. onViewCreated
 * wires the toolbar buttons to editor commands and starts a loop that re-tints those buttons from
 * the editor's state every 500 ms. Toolbar navigation and back presses both end in
 * storeResultAndFinish, which reads the HTML, publishes it as an activity result and a fragment
 * result, then navigates up. Link insertion goes through InsertLinkDialogFragment, and the title
 * and URL come back through onInsertLink.
 */
package com.zalsanex.zalsanex.ui.activities.text

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityEditTextBinding
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addBottomInset
import com.zalsanex.zalsanex.ui.activities.shared.hideKeyboard
import com.zalsanex.zalsanex.ui.activities.shared.trackingScreen
import com.zalsanex.zalsanex.ui.fragments.modals.InsertLinkDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.InsertLinkDialogListener
import com.zalsanex.zalsanex.ui.views.getHtml
import com.zalsanex.zalsanex.ui.views.getSelectedText
import com.zalsanex.zalsanex.ui.views.isBlockquote
import com.zalsanex.zalsanex.ui.views.isBold
import com.zalsanex.zalsanex.ui.views.isItalic
import com.zalsanex.zalsanex.ui.views.isRedoAvailable
import com.zalsanex.zalsanex.ui.views.isUndoAvailable
import com.zalsanex.zalsanex.util.escaped
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class EditTextFragment: Fragment(), InsertLinkDialogListener {
    companion object {
        /**
         * Serves as the argument key for the incoming HTML and as the key for the outgoing HTML in
         * both the Intent and the result Bundle.
         */
        const val EXTRA_HTML = "html"
        /**
         * Callers listen for the fragment result under this key.
         */
        const val REQUEST_KEY = "EditTextFragment"
        const val EXTRA_TITLE = "title"
        const val EXTRA_PLACEHOLDER = "placeholder"
    }

    /**
     * Assigned in onCreateView; the listeners and the update helpers capture the non-null value
     * taken in onViewCreated.
     */
    protected var binding: ActivityEditTextBinding? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):View? {
        binding = ActivityEditTextBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.let { binding ->
            val userTitle = arguments?.getString(EXTRA_TITLE)
            // A missing or whitespace-only title, for example "  ", falls back to the
            // edit_text_title string resource; that value is used for both tracking and the
            // toolbar.
            val screenTitle = if (userTitle==null || userTitle.isBlank()) {
                getString(R.string.edit_text_title)
            } else {
                userTitle
            }
            trackingScreen = TrackScreen.EditText(screenTitle)
            binding.includeToolbar.toolbar.title = screenTitle
            binding.includeToolbar.toolbar.setNavigationOnClickListener {
                storeResultAndFinish()
            }
            // Argument HTML is converted by StringTransformations before it is loaded; with no
            // argument, the editor keeps its initial content.
            arguments?.getString(EXTRA_HTML)?.let { html ->
                binding.editor.html = StringTransformations.transformToEditorHTML(html)
            }
            arguments?.getString(EXTRA_PLACEHOLDER)?.let { placeholder ->
                binding.editor.setPlaceholder(placeholder)
            }

            binding.editorToolbar.boldButton.setOnClickListener {
                binding.editor.setBold()

                // The bold button is refreshed right after toggling rather than waiting up to 500
                // ms for the next poll; italics and blockquote rely on the poll alone.
                lifecycleScope.launch {
                    updateBoldButton(binding)
                }
            }

            binding.editorToolbar.italicsButton.setOnClickListener {
                binding.editor.setItalic()
            }

            binding.editorToolbar.blockquoteButton.setOnClickListener {
                binding.editor.setBlockquote()
            }

            binding.editorToolbar.linkButton.setOnClickListener {
                // The selection arrives through a callback and may be null; it becomes the
                // dialog's display title.
                binding.editor.getSelectedText {
                    showInsertLinkDialog(it)
                }
            }

            binding.editorToolbar.undoButton.setOnClickListener {
                binding.editor.undo()
            }

            binding.editorToolbar.redoButton.setOnClickListener {
                binding.editor.redo()
            }

            binding.editor.focusEditor()

            // Pads the root by the larger of the navigation-bar and keyboard insets, so the
            // formatting toolbar stays above the keyboard.
            binding.root.addBottomInset(WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.ime())
            requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

            val lifecycle: LifecycleOwner = this


            // Poll the editor state to keep the toolbar buttons in sync
            lifecycleScope.launch {
                // Runs until lifecycleScope is cancelled; each pass queries five editor states one
                // after another, then waits 500 ms.
                while (true) {
                    updateButtonStates(binding)
                    delay(500L)
                }
            }

            // The callback is registered enabled, so back presses are intercepted while the
            // fragment is started and the result is stored before navigating up.
            activity?.onBackPressedDispatcher?.addCallback(lifecycle, true) {
                storeResultAndFinish()
            }
        }
    }

    private fun storeResultAndFinish() {
        activity?.hideKeyboard()
        lifecycleScope.launch {
            // getHtml suspends; if the binding is null, html is null and is still published below.
            val html =  binding?.editor?.getHtml()

            if (!isAdded) {
                // The fragment may have been detached while the HTML was being read.
                return@launch
            }

            val replyIntent = Intent()
            replyIntent.putExtra(EXTRA_HTML, html)

            // The same HTML goes out twice, as the activity result Intent under EXTRA_HTML and as
            // a fragment result Bundle under REQUEST_KEY.
            activity?.setResult(Activity.RESULT_OK, replyIntent)

            setFragmentResult(REQUEST_KEY, bundleOf(EXTRA_HTML to html))

            // Navigation comes last so both results are already set when this destination leaves
            // the back stack.
            findNavController().navigateUp()
        }
    }

    private fun showInsertLinkDialog(displayTitle: String?) {
        // A null selection becomes an empty string; the dialog is owned by childFragmentManager
        // under the tag "insert-link-modal".
        InsertLinkDialogFragment.newInstance(displayTitle ?: "").show(childFragmentManager, "insert-link-modal")
    }

    override fun onInsertLink(title: String, url: String) {
        var fullUrl = url
        if (!url.startsWith("http")) {
            fullUrl = "http://$url"
        }
        // The title is escaped before insertion; the URL is passed as built above.
        binding?.editor?.insertLink(fullUrl, title.escaped())
    }

    /**
     * Each helper suspends on its own editor query, so a slow query delays the buttons after it in
     * this order.
     */
    private suspend fun updateButtonStates(binding: ActivityEditTextBinding) {
        updateBoldButton(binding)
        updateItalicButton(binding)
        updateBlockquoteButton(binding)
        updateUndoButton(binding)
        updateRedoButton(binding)
    }

    private suspend fun updateBoldButton(binding: ActivityEditTextBinding) {
        val isBold = binding.editor.isBold()

        // A white filter marks the style as active at the cursor; a null filter restores the
        // button's normal look. The italic and blockquote helpers follow the same rule.
        if (isBold) {
            binding.editorToolbar.boldButton.setColorFilter(Color.WHITE)
        } else {
            binding.editorToolbar.boldButton.setColorFilter(null)
        }
    }

    private suspend fun updateItalicButton(binding: ActivityEditTextBinding) {
        val isItalic = binding.editor.isItalic()

        if (isItalic) {
            binding.editorToolbar.italicsButton.setColorFilter(Color.WHITE)
        } else {
            binding.editorToolbar.italicsButton.setColorFilter(null)
        }
    }

    private suspend fun updateBlockquoteButton(binding: ActivityEditTextBinding) {
        val isBlockquote = binding.editor.isBlockquote()

        if (isBlockquote) {
            binding.editorToolbar.blockquoteButton.setColorFilter(Color.WHITE)
        } else {
            binding.editorToolbar.blockquoteButton.setColorFilter(null)
        }
    }

    private suspend fun updateUndoButton(binding: ActivityEditTextBinding) {
        val isUndoAvailable = binding.editor.isUndoAvailable()

        // Undo and redo use the inverse scheme: when the action is available the tint is cleared,
        // and when it is not the button is grayed with gray202830 from the toolbar's context.
        if (isUndoAvailable) {
            binding.editorToolbar.undoButton.setColorFilter(null)
        } else {
            binding.editorToolbar.undoButton.setColorFilter(binding.editorToolbar.root.context.getColor(R.color.gray202830))
        }
    }

    private suspend fun updateRedoButton(binding: ActivityEditTextBinding) {
        val isRedoAvailable = binding.editor.isRedoAvailable()

        if (isRedoAvailable) {
            binding.editorToolbar.redoButton.setColorFilter(null)
        } else {
            binding.editorToolbar.redoButton.setColorFilter(binding.editorToolbar.root.context.getColor(R.color.gray202830))
        }
    }
}
