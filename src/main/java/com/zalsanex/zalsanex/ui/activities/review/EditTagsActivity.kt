/*
 * Edits a comma-separated list of tags in a single text field and suggests matching tags in a list
 * below it. The view model fetches the tags for the chosen mode, and each emission of its tag flow
 * refreshes the list. Each text change sets the search term to the segment after the last comma.
 * Suggestions are the fetched tags that contain that term and are not already typed in the field.
 * Tapping a suggestion replaces the segment being typed. Going up or back returns the tags parsed
 * from the field as an OK result.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.model.MemberTag
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityEditTagsBinding
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.item.MemberTagRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import com.xk72.lang.StringUtils
import kotlinx.coroutines.launch
import org.apache.commons.lang3.ArrayUtils

class EditTagsActivity : AbstractZalsanexActivity(), MemberTagRecyclerViewAdapter.TagSelectionListener {

    /**
     * Forces lowercase input: on the first uppercase character in source[start, end), it returns a
     * lowercased copy of that whole range, so typing "Abc" inserts "abc".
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
            var i = start
            while (i < end) {
                if (Character.isUpperCase(source[i])) {
                    val v = CharArray(end - start)
                    TextUtils.getChars(source, start, end, v, 0)
                    val s = String(v).lowercase()
                    // Spans are copied onto the lowercased text, with offset start in the source
                    // mapped to 0, so styling on styled input such as composing text is kept.
                    if (source is Spanned) {
                        val sp = SpannableString(s)
                        TextUtils.copySpansFrom(source, start, end, null, sp, 0)
                        return sp
                    } else {
                        return s
                    }
                }
                i++
            }

            // Return null, meaning the source is accepted unchanged
            return null
        }
    }

    enum class Mode {
        ReviewTags,
        ListTags,
    }

    companion object {
        const val EXTRA_TAGS: String = "EXTRA_TAGS"
        const val TAGS_MODE: String = "TAGS_MODE"
    }

    private var _binding: ActivityEditTagsBinding? = null

    /**
     * Each read takes the view model's current value, so filtering always uses the latest fetched
     * tags.
     */
    private val apiTags: List<MemberTag>
        get() = viewModel.apiTags.value
    /**
     * The text after the last comma in the field, trimmed; null or empty means the list is not
     * filtered by text.
     */
    private var currentSearchTerm: String? = null

    private var mode: Mode = Mode.ReviewTags

    private var linearLayoutManager: LinearLayoutManager? = null
    private var adapter: MemberTagRecyclerViewAdapter? = null
    /**
     * Tags passed in through EXTRA_TAGS; when absent or empty, the "add tags" title is shown
     * instead of the "edit tags" title.
     */
    private var originalTags: Array<String>? = null
    internal val viewModel: EditTagsViewModel by viewModels()

    override fun displayInNavigationDrawer(): Boolean {
        return false
    }

    override val activityIndicator: ZalsanexSpinner? get() {
        return null
    }

    override val coordinatorView: View? get() {
        return _binding?.root
    }

    override val toolbar: Toolbar? get() {
        return _binding?.toolbarInclude?.toolbar
    }

    override fun setupViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean,
    ): View {
        val binding = ActivityEditTagsBinding.inflate(inflater, parent, attachToRoot)
        _binding = binding
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreenName = "Edit tags"
        super.onCreate(savedInstanceState)

        // If no binding was created, the rest of the setup is skipped.
        val binding = _binding ?: return
        // Callers must pass a Mode under TAGS_MODE; if the extra is missing, this cast throws.
        mode = intent.getSerializableExtra(TAGS_MODE) as Mode

        linearLayoutManager = LinearLayoutManager(this)
        binding.listView.layoutManager = linearLayoutManager

        adapter = MemberTagRecyclerViewAdapter()
        adapter!!.selectionListener = this
        binding.listView.adapter = adapter

        originalTags = intent.getStringArrayExtra(EXTRA_TAGS)

        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            if (ArrayUtils.isEmpty(originalTags)) {
                setTitle(R.string.edit_tags_add_tags_title)
            } else {
                setTitle(R.string.edit_tags_edit_tags_title)
            }
        }

        binding.tagEditTextView.filters = arrayOf<InputFilter>(AllLowercase())

        // Prefills the field with the passed tags and a trailing separator, so ["a", "b"] becomes
        // "a, b, " and typing starts a new tag; a blank join gets no separator.
        originalTags?.let { originalTags ->
            var tagString = StringUtils.join(originalTags, ", ")!!
            if (tagString.trim { it <= ' ' }.isNotEmpty()) {
                tagString += ", "
            }

            binding.tagEditTextView.setText(tagString)
        }

        binding.tagEditTextView.requestFocus()

        // On Next, Done or Enter, a non-empty field not ending in a comma gets ", " appended and
        // the event is consumed; "foo" becomes "foo, ". Otherwise the action is left to default
        // handling.
        binding.tagEditTextView.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == KeyEvent.KEYCODE_ENTER ||
                actionId == EditorInfo.IME_ACTION_DONE
            ) {
                val contents = view.text.toString().trim { it <= ' ' }
                if (contents.isNotEmpty() && contents.last() != ',') {
                    view.append(", ")
                    return@setOnEditorActionListener true
                } else {
                    return@setOnEditorActionListener false
                }
            }

            false
        }

        binding.tagEditTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // No-op
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // No-op
            }

            // For "a, b, ca" the search term is "ca". For "a, b, " the trim leaves "a, b," whose
            // last segment is empty, so every fetched tag not yet typed is listed.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val contents = s.toString().trim { it <= ' ' }
                    val lastTag = contents.split(',').lastOrNull()
                    updateSearchTerm(lastTag?.trim())
                }
            }
        })

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        // Adds the top and bottom system insets to the padding the root had at setup, so content
        // clears the status and navigation bars.
        binding.root.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
            view.updatePadding(
                left = initialPadding.left,
                top = initialPadding.top + windowInsets.systemWindowInsetTop,
                right = initialPadding.right,
                bottom = initialPadding.bottom + windowInsets.systemWindowInsetBottom,
            )
        }

        viewModel.fetchTags(mode)

        // Collects only while the activity is at least STARTED; each emitted tag list rebuilds the
        // suggestions.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.apiTags.collect {
                    updateTagListContent()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            storeResultAndFinish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Back behaves like Up: the current tags are always returned with RESULT_OK, so there is no
     * cancel path.
     */
    override fun onBackPressed() {
        storeResultAndFinish()
    }

    private fun updateSearchTerm(searchTerm: String?) {
        currentSearchTerm = searchTerm
        updateTagListContent()
    }

    /**
     * With fetched tags [java, javascript, kotlin] and field "java, ja", the term "ja" keeps java
     * and javascript. Removing the typed tags [java, ja] then leaves javascript.
     */
    internal fun updateTagListContent() {
        val searchTerm = currentSearchTerm ?: ""

        var filteredTags = if (searchTerm.isNotEmpty()) {
            apiTags.filter {
                it.displayTag.contains(
                    searchTerm,
                    true,
                ) == true
            }
        } else {
            apiTags
        }
        val parsedTags = parseTagsFromString()

        // Matching against typed tags is exact and case-sensitive. The partly typed segment is
        // included, so a tag equal to it is hidden too.
        filteredTags = filteredTags.filterNot { parsedTags.contains(it.displayTag) }

        adapter?.setMemberTags(filteredTags)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Splits the field on commas, trims each piece and drops empty ones, so " a, ,b " yields [a,
     * b].
     */
    private fun parseTagsFromString(): Array<String> {
        val binding = _binding ?: return arrayOf()

        val tagString = binding.tagEditTextView.text.toString().trim { it <= ' ' }
        val tags = StringUtils.split(tagString, ",")

        val trimmed = mutableListOf<String>()
        for (tag in tags) {
            val t = tag.trim { it <= ' ' }
            if (t.isNotEmpty()) {
                trimmed.add(t)
            }
        }

        return trimmed.toTypedArray()
    }

    /**
     * Rebuilds the field from the completed tags plus the tapped one, dropping the partial
     * segment: "a, b, ja" with javascript tapped becomes "a, b, javascript, ". The cursor is
     * placed at the end.
     */
    private fun insertTagIfNecessary(tag: MemberTag) {
        val binding = _binding ?: return
        val fieldText = binding.tagEditTextView.text?.toString() ?: ""

        // Completed tags only; the last segment is the one being typed
        fun completedTags(s: String): MutableList<String> {
            return s.split(',')
                .map { it.trim() }
                .dropLast(1)
                .filter { it.isNotEmpty() }
                .toMutableList()
        }
        val existingTags = completedTags(fieldText)

        // A tag already completed leaves the field unchanged, including any partial segment.
        if (existingTags.contains(tag.displayTag)) {
            return
        }
        existingTags.add(tag.displayTag)
        val formattedText = existingTags.joinToString(", ", postfix = ", ")
        // setText fires the text watcher, which sets the search term to empty and refreshes the
        // list without the new tag.
        binding.tagEditTextView.setText(formattedText)
        binding.tagEditTextView.setSelection(formattedText.length)
    }

    /**
     * The result holds the parsed, trimmed, non-empty tags under EXTRA_TAGS.
     */
    private fun storeResultAndFinish() {
        val updatedTags = parseTagsFromString()

        val response = Intent()
        response.putExtra(EXTRA_TAGS, updatedTags)
        setResult(Activity.RESULT_OK, response)
        finish()
    }

    override fun tagTapped(tag: MemberTag) {
        if (tag != null) {
            insertTagIfNecessary(tag)
        }
    }
}
