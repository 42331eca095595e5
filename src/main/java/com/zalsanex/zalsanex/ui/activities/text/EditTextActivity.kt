/*
 * Hosts a rich-text editor screen: it receives HTML, a title and a placeholder as intent extras,
 * and returns the edited HTML as the activity result. onCreate loads the extras into the editor
 * and wires each toolbar button to an editor command. It also starts a loop that queries the
 * editor every half second and tints the formatting, undo and redo buttons. The editor answers
 * queries through callbacks, so both the button states and the final HTML arrive asynchronously.
 * Back navigation and the toolbar home button both end in storeResultAndFinish.
 */
package com.zalsanex.zalsanex.ui.activities.text

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityEditTextBinding
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.helpers.getBottomInsetWithNavigationBar
import com.zalsanex.zalsanex.helpers.getTopInsetWithStatusBar
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.modals.InsertLinkDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.InsertLinkDialogListener
import com.zalsanex.zalsanex.ui.activities.shared.hideKeyboard
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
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

/**
 * Also acts as the listener for the insert-link dialog, which delivers its title and URL through
 * onInsertLink.
 */
open class EditTextActivity : AbstractZalsanexActivity(), InsertLinkDialogListener {

    protected lateinit var binding: ActivityEditTextBinding
    override val activityIndicator: ZalsanexSpinner? get() = null
    override fun displayInNavigationDrawer() = false
    override val toolbar: Toolbar get() = binding.toolbar.toolbar
    override val coordinatorView: View get() = binding.root

    override fun setupViewBinding(
        inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean
    ): View {
        // binding is lateinit and first assigned here; toolbar and coordinatorView read it, so
        // they must not be used before this runs.
        this.binding = ActivityEditTextBinding.inflate(inflater, parent, attachToRoot)
        return  binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreenName = "Edit text"
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)

            val title = intent.getStringExtra(Intent.EXTRA_TITLE)
            // A missing or blank EXTRA_TITLE falls back to the default title resource.
            if(title.isNullOrBlank()) {
                setTitle(R.string.edit_text_title)
            } else {
                setTitle(title)
            }

        }


        // Each inset pass rebuilds the padding from initialPadding plus the current status bar and
        // navigation bar insets.
        binding.editTextView.doOnApplyWindowInsets{ v, windowInsets, initialPadding ->
            v.setPadding(initialPadding.left,
                initialPadding.top + windowInsets.getTopInsetWithStatusBar(),
                initialPadding.right,
                initialPadding.bottom + windowInsets.getBottomInsetWithNavigationBar())
        }

        // Both extras are optional; when one is absent the editor keeps its own default content or
        // placeholder.
        val html = intent.getStringExtra(EXTRA_HTML)
        if(html != null) {
            binding.editor.setHtml(html)
        }

        val placeholder = intent.getStringExtra(EXTRA_PLACEHOLDER)
        if(placeholder != null) {
            binding.editor.setPlaceholder(placeholder)
        }

        binding.editorToolbar.boldButton.setOnClickListener {
            binding.editor.setBold()
            // Only the bold tint is refreshed right after toggling; italic and blockquote wait for
            // the next poll, up to 500 ms later.
            updateBoldButton()
        }

        binding.editorToolbar.italicsButton.setOnClickListener {
            binding.editor.setItalic()
        }

        binding.editorToolbar.blockquoteButton.setOnClickListener {
            binding.editor.setBlockquote()
        }

        binding.editorToolbar.linkButton.setOnClickListener {
            // The selection arrives through a callback and becomes the suggested link title; a
            // null selection is turned into an empty string in showInsertLinkDialog.
            binding.editor.getSelectedText {
                showInsertLinkDialog(it)
            }
        }

        binding.editorToolbar.undoButton.setOnClickListener {
            binding.editor.undo()
        }

        binding.editorToolbar.redoButton.setOnClickListener{
            binding.editor.redo()
        }

        binding.editor.focusEditor()

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        //update the selection state of the buttons periodically
        lifecycleScope.launch {
            // The loop runs in lifecycleScope, so it stops when the activity is destroyed. Each
            // pass issues five editor queries, and their callbacks update the tints independently
            // of one another.
            while(true) {
                updateButtonStates()

                delay(500)
            }
        }

        // This callback replaces the default back behaviour, so pressing back always goes through
        // returning the HTML.
        onBackPressedDispatcher.addCallback(this) {
            storeResultAndFinish()
        }

    }

    private fun showInsertLinkDialog(title: String?) {
        InsertLinkDialogFragment.newInstance(title?:"")
            .show(supportFragmentManager, "insert-link-modal")
    }

    private fun storeResultAndFinish() {
        hideKeyboard()

        // finish is called inside the callback, so the activity stays open until the editor
        // delivers its HTML. The result is always RESULT_OK, even when nothing was edited.
        binding.editor.getHtml{ html ->
            val resultIntent = Intent()
            resultIntent.putExtra(EXTRA_HTML, html)
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    private fun updateButtonStates() {
        updateBoldButton()
        updateItalicButton()
        updateBlockquoteButton()
        updateUndoButton()
        updateRedoButton()
    }

    /**
     * Active formatting is shown with a white tint, and inactive formatting clears the filter;
     * italic and blockquote follow the same rule.
     */
    private fun updateBoldButton() {
        binding.editor.isBold {
            if(it) {
                binding.editorToolbar.boldButton.setColorFilter(Color.WHITE)
            } else {
                binding.editorToolbar.boldButton.colorFilter = null
            }
        }
    }

    private fun updateItalicButton() {
        binding.editor.isItalic {
            if(it) {
                binding.editorToolbar.italicsButton.setColorFilter(Color.WHITE)
            } else {
                binding.editorToolbar.italicsButton.colorFilter = null
            }
        }
    }

    private fun updateBlockquoteButton() {
        binding.editor.isBlockquote {
            if(it) {
                binding.editorToolbar.blockquoteButton.setColorFilter(Color.WHITE)
            } else {
                binding.editorToolbar.blockquoteButton.colorFilter = null
            }
        }
    }

    private fun updateUndoButton() {
        binding.editor.isUndoAvailable {
            // Undo and redo use the opposite convention: they are grayed out when unavailable and
            // untinted when available.
            if(it) {
                binding.editorToolbar.undoButton.colorFilter = null
            } else {
                binding.editorToolbar.undoButton.setColorFilter(Color.GRAY)
            }
        }
    }
    
    private fun updateRedoButton() {
        binding.editor.isRedoAvailable {
            if(it) {
                binding.editorToolbar.redoButton.colorFilter = null
            } else {
                binding.editorToolbar.redoButton.setColorFilter(Color.GRAY)
            }
        }
    }


    /**
     * EXTRA_HTML is used both for the incoming HTML and for the key of the result intent.
     */
    companion object {
        const val EXTRA_HTML = "EXTRA_HTML"
        const val EXTRA_PLACEHOLDER = "EXTRA_PLACEHOLDER"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                storeResultAndFinish()
                // This return exits onOptionsItemSelected directly instead of yielding a value
                // from the when branch.
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onInsertLink(title: String, url: String) {
        val urlWithProtocol = if(!url.startsWith("http")) "http://$url" else url
        binding.editor.insertLink(urlWithProtocol, title.escaped())
    }
}
