/*
 * A fragment for writing a new comment or editing an existing one. It reads its target ids and any
 * existing comment from its arguments, and loads that comment's markup into the editor. The save
 * menu item runs saveComment, which turns the editor HTML back into markup and hands it to one
 * view model call. A collector on the view model's result flow handles the outcome. On success it
 * returns the comment to the calling activity and finishes it; on failure it shows a snackbar. The
 * close icon and the back button both finish with RESULT_CANCELED.
 */
package com.zalsanex.zalsanex.ui.activities.text

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.zalsanex.api.model.AbstractComment
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.api.extensions.commentLbml
import com.zalsanex.zalsanex.api.extensions.id
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.ui.activities.shared.trackingScreen
import com.zalsanex.zalsanex.ui.extensions.getDrawable
import com.zalsanex.zalsanex.ui.views.getHtml
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class AddCommentFragment: EditTextFragment(){

    /**
     * The EXTRA_* keys are read from the fragment arguments, and ARG_COMMENT is the extra that
     * carries the saved comment in the result intent.
     */
    companion object{
        const val EXTRA_LOG_ENTRY_ID = "EXTRA_LOG_ENTRY_ID"
        const val EXTRA_LIST_ID = "EXTRA_LIST_ID"
        const val EXTRA_STORY_ID = "EXTRA_STORY_ID"
        const val EXTRA_COMMENT = "EXTRA_COMMENT"
        const val ARG_COMMENT = "ARG_COMMENT"

        const val REQUEST_CODE_ADD_COMMENT = 110
        const val TAG = "\u2795\ud83d\udcdd"
    }

    private var logEntryId: String? = null
    private var listId: String? = null
    private var storyId: String? = null

    /**
     * Set only when an existing comment arrives in the arguments; when it is set, saving updates
     * that comment instead of creating one.
     */
    private var commentId: String? = null

    val viewModel: AddCommentViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        trackingScreen = TrackScreen.AddComment

        // All setup below runs only when the base class's binding is present; without it no
        // listeners or collector are registered.
        binding?.let { binding ->

            binding.includeToolbar.toolbar.setNavigationIcon(getDrawable(R.drawable.close))
            binding.includeToolbar.toolbar.setNavigationOnClickListener {
                activity?.setResult(AppCompatActivity.RESULT_CANCELED)
                activity?.finish()
            }

            // The callback is tied to this fragment's lifecycle, so it is removed with the
            // fragment; back and close give the caller the same cancelled result.
            activity?.onBackPressedDispatcher?.addCallback(
                this,
                onBackPressed = {
                    activity?.setResult(AppCompatActivity.RESULT_CANCELED)
                    activity?.finish()
                }

            )

            // A caller-supplied Intent.EXTRA_TITLE replaces the default toolbar title.
            binding.includeToolbar.toolbar.title = arguments?.getString(Intent.EXTRA_TITLE)
                ?: getString(R.string.add_comment)

            binding.includeToolbar.toolbar.inflateMenu(R.menu.save)
            binding.includeToolbar.toolbar.setOnMenuItemClickListener { item ->
                when (item.itemId) {

                    R.id.action_save -> {
                        // saveComment suspends, so it runs in a coroutine; returning true marks
                        // the item as handled.
                        lifecycleScope.launch { saveComment() }
                        true
                    }

                    else -> false
                }
            }


            logEntryId = arguments?.getString(EXTRA_LOG_ENTRY_ID)
            listId = arguments?.getString(EXTRA_LIST_ID)
            storyId = arguments?.getString(EXTRA_STORY_ID)
            // A comment with null markup loads as an empty editor because of orEmpty.
            arguments?.getSafeSerializable(EXTRA_COMMENT, AbstractComment::class.java)?.let { comment ->
                val editorString = comment.commentLbml?.let {
                    with(StringTransformations) { it.lbmlToEditorHTML() }
                }.orEmpty()
                binding.editor.setHtml(editorString)
                commentId = comment.id
            }

            // flowWithLifecycle collects only while the view is at least started, and
            // filterNotNull skips the null idle value.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.commentRequestResult
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                    .filterNotNull()
                    .collect {
                        when(it){
                            is AddCommentViewModel.CommentRequestResult.Success -> {
                                val data = Intent().apply {
                                    putExtra(ARG_COMMENT, it.comment)
                                }
                                activity?.setResult(AppCompatActivity.RESULT_OK, data)
                                activity?.finish()
                            }
                            is AddCommentViewModel.CommentRequestResult.Failure -> {
                                showErrorSnackBar(it.message)
                            }
                        }
                        // Resets the result after each outcome is handled, so the same result is
                        // not handled a second time.
                        viewModel.clearCommentRequestResult()
                    }
            }
        }
    }



    // Updates an existing comment, otherwise creates one on the first target that was given.
    suspend fun saveComment() {

        // Without a binding there is no editor to read, so nothing is saved.
        val binding = binding ?: return

        // The editor holds no HTML until its page first reports a change; untouched counts as empty.
        val html = binding.editor.getHtml().orEmpty()

        val lbmlComment = StringTransformations.transformEditorHTMLToLBML(html)

        // Blank markup returns silently: nothing is sent and no message is shown.
        if (lbmlComment.isBlank()) {
            return
        }


        when {

            // Branch order sets precedence: an existing comment id wins over the log entry, list
            // and story ids, in that order. If none is set, nothing happens. The repeated ?:
            // return is needed because a mutable property cannot be smart-cast to non-null.
            commentId != null -> {
                viewModel.updateComment(
                    commentId ?: return,
                    lbml = lbmlComment
                )
            }
            logEntryId != null -> {
                viewModel.createLogEntryComment(
                    logEntryId ?: return,
                    lbml = lbmlComment,
                )
            }
            listId != null -> {
                viewModel.createListComment(
                    listId ?: return,
                    lbml = lbmlComment
                )
            }
            storyId != null -> {
                viewModel.createStoryComment(
                    storyId ?: return,
                    lbml = lbmlComment
                )
            }
        }
    }


}
