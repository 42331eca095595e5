/*
 * Lets the user edit a comma-separated list of tags in a text field, while a list below suggests
 * tags fetched by the view model. The suggestions are filtered by the entry being typed and leave
 * out tags already entered. The mode argument drives both screen tracking and which tags are
 * fetched, and any starting tags from the tags argument are prefilled with a trailing comma. Each
 * text change resets the search term and rebuilds the suggestions, and tapping a suggestion
 * replaces the partly typed last entry. Leaving via toolbar navigation or back publishes the
 * parsed tags as a fragment result and then navigates up.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.model.MemberTag
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityEditTagsBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.item.MemberTagRecyclerViewAdapter
import com.zalsanex.zalsanex.util.getSafeSerializable
import com.xk72.lang.StringUtils
import kotlinx.coroutines.launch

class EditTagsFragment :
    Fragment(),
    MemberTagRecyclerViewAdapter.TagSelectionListener {
    private val viewModel by viewModels<EditTagsViewModel>()
    private var binding: ActivityEditTagsBinding? = null
    private var adapter: MemberTagRecyclerViewAdapter? = null
    /**
     * Set at construction, when binding is still null, so it starts as an empty array.
     */
    private var currentExistingTags: Array<String> = parseTagsFromString()
    /**
     * Null until the view model has tags; updateTagListContent then shows an empty list.
     */
    private val apiTags get() = viewModel.apiTags.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ActivityEditTagsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // The mode argument is required: without it, view creation throws IllegalStateException.
        view.let { root ->
            binding?.let { binding ->
                arguments?.getSafeSerializable(TAGS_MODE, Mode::class.java)?.let { mode ->
                    this.mode = mode
                } ?: run {
                    throw IllegalStateException("Missing tags mode.")
                }
                setTrackingScreen(TrackScreen.EditTags(mode = this.mode.name))

                val memberTagsAdapter = MemberTagRecyclerViewAdapter()
                memberTagsAdapter.selectionListener = this

                binding.listView.adapter = memberTagsAdapter
                adapter = memberTagsAdapter
                binding.listView.layoutManager = LinearLayoutManager(requireContext())

                originalTags = arguments?.getStringArray(EXTRA_TAGS)
                // A non-empty tags argument gives the "edit" title; a null or empty one gives the
                // "add" title.
                binding.toolbarInclude.toolbar.setTitle(
                    originalTags?.takeIf { tags -> tags.isNotEmpty() }?.let {
                        R.string.edit_tags_edit_tags_title
                    } ?: run { R.string.edit_tags_add_tags_title },
                )
                binding.toolbarInclude.toolbar.setNavigationOnClickListener {
                    storeResultAndFinish()
                }

                // Tied to the view lifecycle, so back is intercepted only while this view exists
                // and always publishes the result before leaving.
                activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
                    storeResultAndFinish()
                }

                binding.tagEditTextView.filters = arrayOf(AllLowercase())

                // For example, ["red", "blue"] becomes "red, blue, ", so typing starts a new
                // entry. A blank joined string is set without the comma.
                originalTags?.let {
                    val appendedString = it.joinToString(", ")
                    val tagsWithAppendedComma =
                        appendedString.takeIf { string ->
                            string.trim { char -> char <= ' ' }.isNotEmpty()
                        }?.run { this + ", " } ?: appendedString
                    binding.tagEditTextView.setText(tagsWithAppendedComma)
                }

                binding.tagEditTextView.requestFocus()

                // On next, done or the enter code, ", " is appended unless the trimmed text is
                // empty or already ends in a comma. Returning true consumes the action so the
                // keyboard stays on this field.
                binding.tagEditTextView.setOnEditorActionListener { view, action, _ ->
                    if (action == EditorInfo.IME_ACTION_NEXT ||
                        action == EditorInfo.IME_ACTION_DONE ||
                        action == KeyEvent.KEYCODE_ENTER
                    ) {
                        val trimmedString = view.text.toString().trim { it <= ' ' }
                        if (trimmedString.isNotEmpty() && trimmedString.last() != ',') {
                            view.append(", ")
                            return@setOnEditorActionListener true
                        }
                    }
                    return@setOnEditorActionListener false
                }

                binding.tagEditTextView.addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            s?.let { editable ->
                                val tags = editable.toString().trim { it <= ' ' }.split(',')
                                updateSearchTerm(tags.lastOrNull()?.trim())
                            }
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int,
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int,
                        ) {
                        }
                    },
                )

                root.addNavigationBarPadding()

                activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

                // Collection below rebuilds the list each time apiTags emits, but only while the
                // view is at least started.
                viewModel.fetchTags(mode)

                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.apiTags
                        .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                        .collect {
                            updateTagListContent()
                        }
                }
            }
        }
    }

    private fun updateSearchTerm(searchTerm: String?) {
        currentSearchTerm = searchTerm
        updateTagListContent()
    }

    /**
     * Last entry being typed; null or empty means no text filter.
     */
    private var currentSearchTerm: String? = null
    private var mode = Mode.ReviewTags
    private var originalTags: Array<String>? = null

    private fun updateExistingTags() {
        currentExistingTags = parseTagsFromString()
    }

    /**
     * Tags are kept when displayTag contains the term, ignoring case. Tags whose displayTag
     * exactly matches an entered tag are then dropped, and that match is case-sensitive.
     */
    private fun updateTagListContent() {
        // filter tag with search word and only displays filtered items
        val tags =
            (currentSearchTerm ?: "").takeIf { it.isNotEmpty() }?.run {
                apiTags?.filter { tag ->
                    tag.displayTag.contains(this, ignoreCase = true)
                }
            } ?: apiTags

        // This uses the snapshot from the previous refresh; the snapshot is only renewed after the
        // list is set.
        val filteredTags = tags?.filter { tag -> !currentExistingTags.contains(tag.displayTag) }

        adapter?.setMemberTags(filteredTags.orEmpty())
        adapter?.notifyDataSetChanged()
        updateExistingTags()
    }

    /**
     * Splits the trimmed text at commas with StringUtils.split, then trims each piece and drops
     * empty ones. With no view, it returns an empty array.
     */
    private fun parseTagsFromString(): Array<String> =
        binding?.tagEditTextView?.let { tagEditTextView ->
            StringUtils.split(tagEditTextView.text.toString().trim { it <= ' ' }, ",").mapNotNull { substring ->
                substring.trim { it <= ' ' }.takeIf { it.isNotEmpty() }
            }.toTypedArray()
        } ?: emptyArray()

    /**
     * All text after the last comma is dropped, since it is the partial entry being typed. For
     * example, "red, blu" plus the tag "blue" gives ["red", "blue"], written back as "red, blue, "
     * with the cursor at the end. If the tag is already present, the text, including the partial
     * entry, is left unchanged.
     */
    private fun insertTagIfNecessary(memberTag: MemberTag) {
        binding?.let { root ->
            val tags =
                root.tagEditTextView.text
                    ?.toString()
                    .orEmpty()
                    .split(',')
                    .map { it.trim() }
                    .dropLast(1)
                    .filter { substring ->
                        substring.isNotEmpty()
                    }.toMutableList()

            if (!tags.contains(memberTag.displayTag)) {
                tags.add(memberTag.displayTag)
                val appendedString = tags.joinToString(separator = ", ", postfix = ", ")
                root.tagEditTextView.setText(appendedString)
                root.tagEditTextView.setSelection(appendedString.length)
            }
        }
    }

    /**
     * The result bundle holds the parsed tags under EXTRA_TAGS and REQUEST_KEY, and it is set
     * before navigating up, while the fragment is still attached.
     */
    private fun storeResultAndFinish() {
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(
                EXTRA_TAGS to parseTagsFromString(),
            ),
        )
        findNavController().navigateUp()
    }

    override fun tagTapped(tag: MemberTag) {
        tag?.let { insertTagIfNecessary(it) }
    }

    /**
     * Lowercases typed or pasted text as it enters the field, so tags and search terms are stored
     * in lowercase.
     */
    class AllLowercase : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int,
        ): CharSequence? {
            // Scans the inserted range for the first uppercase character. The whole range is
            // converted only when one is found.
            for (i in start..<end) {
                if (Character.isUpperCase(source[i])) {
                    val lowercase = CharArray(end - start)
                    TextUtils.getChars(source, start, end, lowercase, 0)
                    val sourceAsString = String(lowercase).lowercase()

                    // Spans from a styled source are carried over, so formatting on the inserted
                    // text survives lowercasing.
                    if (source is Spanned) {
                        // Copy the spans from the source to the target
                        val result = SpannableString(sourceAsString)
                        TextUtils.copySpansFrom(source, start, end, null, result, 0)
                        return result
                    } else {
                        return sourceAsString
                    }
                }
            }
            // A null return tells the framework to accept the source unchanged.
            return null // Keep original
        }
    }

    /**
     * Passed to fetchTags to choose which tags are loaded, and its name is reported to screen
     * tracking.
     */
    enum class Mode {
        ReviewTags,
        ListTags,
    }

    companion object {
        /**
         * Keys used both by callers, to set arguments and read the result, and by this fragment.
         */
        const val REQUEST_KEY = "EditTagsFragment"
        const val EXTRA_TAGS = "tags"
        const val TAGS_MODE = "mode"
    }
}
