/*
 * Drives the screen for creating, editing or cloning a list: name, description, tags, share
 * policy, ranked toggle and a poster grid of entries. The fragment arguments (an "id", a clone
 * flag and an optional preselected entry) configure an activity-scoped EditListViewModel, and the
 * fragment only renders what that model publishes through LiveData, Kotlin Flows and an Rx event
 * stream. Description, tags and entries are edited on other navigation destinations. Their results
 * come back through fragment result listeners that write into the view model. The Save item is
 * enabled only once the download has completed and no save is running. Leaving always goes through
 * the discard dialog, whose answer finishes the activity.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.model.SharePolicy
import com.zalsanex.api.model.Tag
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.databinding.FragmentEditListBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.ui.activities.list.EditListActivity
import com.zalsanex.zalsanex.ui.activities.list.EditListLoadFailed
import com.zalsanex.zalsanex.ui.activities.list.EditListViewEvent
import com.zalsanex.zalsanex.ui.activities.list.EditListViewModel
import com.zalsanex.zalsanex.ui.activities.list.StringResult
import com.zalsanex.zalsanex.ui.extensions.getColor
import com.zalsanex.zalsanex.ui.fragments.modals.DiscardChangesDialogFragment
import com.zalsanex.zalsanex.ui.fragments.review.EditTagsFragment
import com.zalsanex.zalsanex.ui.fragments.shared.TagsFragment
import com.zalsanex.zalsanex.ui.fragments.shared.TagsViewModel
import com.zalsanex.zalsanex.ui.interaction.TagSelectionListener
import com.zalsanex.zalsanex.ui.views.PosterView
import com.zalsanex.zalsanex.util.destinationViewModels
import com.zalsanex.zalsanex.util.getSafeSerializable
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.xk72.lang.StringUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filter

/**
 * Implements TagSelectionListener so that tapping any tag reopens the tag editor.
 */
class EditListFragment : Fragment(), TagSelectionListener {

    companion object {
        private const val TAG = "EditListFragment"

        /**
         * Argument keys a caller puts in the fragment's Bundle; the list id itself is read under
         * the plain key "id".
         */
        const val ARG_IS_CLONE_LIST = "isCloneList"
        const val ARG_LIST_ENTRY = "listEntry"
        private const val FRAG_TAG = "FRAG_TAG"
    }

    /**
     * A null id means a brand-new list, which selects the "new list" toolbar title.
     */
    private val listId: String?
        get() = arguments?.getString("id")

    /**
     * Compared with true, so missing arguments or a missing flag both mean "not a clone".
     */
    private val isCloneList: Boolean
        get() = arguments?.getBoolean(ARG_IS_CLONE_LIST) == true

    private val listEntry: ListEntry?
        get() = arguments?.getSafeSerializable(ARG_LIST_ENTRY, ListEntry::class.java)

    /**
     * Scoped to the activity so the other edit destinations share this model; the factory
     * arguments only matter when no instance exists yet.
     */
    private val viewModel: EditListViewModel by activityViewModels {
        EditListViewModel.Factory(listId, isCloneList)
    }
    private val tagsModel: TagsViewModel by destinationViewModels()

    /**
     * A getter, so every read builds a new decoration; it is read once, when the grid is set up.
     */
    private val itemDecoration get() = EditListItemDecoration()
    /**
     * Stays null until onViewCreated builds it; the observers use ?. because they can fire before
     * that.
     */
    public var adapter: EditListRecyclerAdapter? = null

    /**
     * Non-null only between onCreateView and onDestroyView; callbacks that outlive the view must
     * tolerate null.
     */
    private var binding: FragmentEditListBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentEditListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Assumes the toolbar menu contains action_save; findItem would otherwise return null and the
     * non-null return type would throw.
     */
    fun getSaveButton(toolbar: MaterialToolbar): MenuItem = toolbar.menu.findItem(R.id.action_save)

    /** Called by EditListNameWatcher on every edit of the name field. */
    internal fun setListName(name: String) = viewModel.setName(name)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        // Observe view model
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection pauses while the view lifecycle is below STARTED, so the Save state is
            // re-evaluated on each saving change while visible.
            viewModel.isSaving().flowWithLifecycle(viewLifecycleOwner.lifecycle).collect {
                updateMenuItems()
            }
        }
        // Tied to the fragment's ON_DESTROY, not the view's; only load failures are surfaced, and
        // only when the error carries a localized message.
        viewModel.viewEvents.observeOn(AndroidSchedulers.mainThread())
            .`as`<ObservableSubscribeProxy<EditListViewEvent>>(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this, Lifecycle.Event.ON_DESTROY
                    )
                )
            ).subscribe { viewEvent ->
                when (viewEvent) {
                    is EditListLoadFailed -> viewEvent.error.localizedMessage?.let {
                        showErrorSnackBar(
                            it
                        )
                    }
                    else -> {}
                }
            }

        // Add the preselected list entry.
        listEntry?.let {
            // The preselected entry goes to the front of the entries at position 0.
            viewModel.listEntriesContainer.insertListEntry(it, 0)
        }

        // Handle onBackPress
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            DiscardChangesDialogFragment().show(childFragmentManager, "discard-changes-modal")
        }

        // toolbar
        binding.toolbar.apply {
            // The clone check comes first, so a clone that also carries an id is still titled as a
            // clone.
            title = when {
                isCloneList -> getString(R.string.clone_list_title)
                listId != null -> getString(R.string.edit_list_title)
                else -> getString(R.string.new_list_title)
            }
            setNavigationOnClickListener {
                DiscardChangesDialogFragment().show(childFragmentManager, "discard-changes-modal")
            }
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.action_save -> {
                        saveList()
                        true
                    }
                    else -> false
                }
            }
            // Starts disabled; updateMenuItems enables it once the download completes.
            getSaveButton(this).isEnabled = false
        }

        // view model
        viewModel.downloadProgress().observe(viewLifecycleOwner) { progress ->
            setDownloadProgress(progress)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Only a true value reveals the form, so an initial or reset false does nothing here.
            viewModel.hasCompletedDownload.flowWithLifecycle(viewLifecycleOwner.lifecycle).filter {
                it
            }.collect {
                binding.loadingSpinner.stop()
                binding.loadingSpinner.visibility = View.GONE
                binding.editListFragmentRoot.visibility = View.VISIBLE
                updateMenuItems()
                updateListEntriesLayout()
            }
        }

        // tags
        viewModel.tags().observe(viewLifecycleOwner) {
            // Mirrors the tags into the destination-scoped TagsViewModel, turning null into an
            // empty list, before rebuilding the tag chips.
            tagsModel.tags = it.orEmpty()
            updateTagText()
        }

        // ranked
        viewModel.isRanked().observe(viewLifecycleOwner) {
            adapter?.setRanked(it)
        }

        // name
        viewModel.list().observe(viewLifecycleOwner) {
            reloadUI()
        }

        // description
        viewModel.descriptionHTML().observe(viewLifecycleOwner) {
            // Anything that is not a StringResult becomes null, which shows the placeholder.
            updateDescriptionTextView((it as? StringResult)?.string)
        }

        listEntry?.let {
            viewModel.listEntriesContainer.insertListEntry(it, 0)
        }
        // Created unranked; the isRanked observer above switches it through setRanked.
        val adapter = EditListRecyclerAdapter(viewModel.listEntriesContainer,
            false,
            requireContext())
        this@EditListFragment.adapter = adapter

        // Show the loading spinner until the preview is ready.
        binding.loadingSpinner.start()

        // Reveals the form as soon as a preview exists, possibly before the full download; Save
        // and entry editing still wait for completion.
        viewModel.previewReady().observe(viewLifecycleOwner) { isPreviewReady ->
            if (isPreviewReady == true) {
                binding.loadingSpinner.stop()
                binding.loadingSpinner.visibility = View.GONE
                binding.editListFragmentRoot.visibility = View.VISIBLE
            }
        }

        // A published list or a null policy always shows the "off" label; otherwise the label and
        // icon follow the policy.
        viewModel.sharePolicy.observe(viewLifecycleOwner) {
            Log.d("EditListFragment", "new policy observed: ${it ?: "Public"}")
            if (viewModel.isPublished().value == true || it == null) {
                binding.privateButton.text = getString(R.string.edit_list_private_button_off)
                binding.privateButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(requireContext(),
                        R.drawable.add_list_private_off),
                    null,
                    null)
            } else {
                // change privacy content
                val (stringRes, drawableRes) = when (it) {
                    SharePolicy.Anyone -> R.string.edit_list_private_button_link to R.drawable.add_list_private_link
                    SharePolicy.Friends -> R.string.edit_list_private_button_friends to R.drawable.add_list_private_friends
                    SharePolicy.You -> R.string.edit_list_private_button_on to R.drawable.add_list_private_on
                    is SharePolicy.Unknown -> return@observe
                }

                binding.privateButton.text = getString(stringRes)
                binding.privateButton.setCompoundDrawablesWithIntrinsicBounds(0,
                    drawableRes,
                    0,
                    0)
            }
        }

        // Covers the case where the list was already loaded before this view existed, so the
        // observer may not have refreshed it yet.
        reloadUI()
        setEntriesHeaderText()

        // listeners
        binding.listName.addTextChangedListener(EditListNameWatcher(binding, this))
        binding.descriptionTextView.setOnClickListener {
            addDescriptionClicked(it)
        }
        binding.tagLabel.setOnClickListener { v: View? -> addTagsClicked(v) }
        binding.tagButton.setOnClickListener { v: View? -> addTagsClicked(v) }
        binding.privateButton.setOnClickListener {
            val button = binding.privateButton
            // Falls back to "published" when unknown; a null policy chosen in the sheet means
            // publish, any other value unpublishes and stores that policy.
            val sharePolicyFragment = SharePolicyActionsFragment.newInstance(
                viewModel.isPublished().value ?: true, viewModel.sharePolicy.value) { sharePolicy ->
                viewModel.setPublished(sharePolicy == null)
                viewModel.updateSharePolicy(sharePolicy)
            }
            // Guards against showing the sheet after the fragment has been detached.
            if (!isDetached) {
                sharePolicyFragment.show(parentFragmentManager, sharePolicyFragment.tag)
            }
        }
        binding.rankedButton.setOnClickListener {
            val button = binding.rankedButton
            // Reads the checked state after the toggle has flipped it.
            viewModel.setRanked(button.isChecked)
        }

        // Film Grid View
        val gridLayoutManager = CustomGridLayoutManager(requireContext(), 4)
        binding.entriesRecyclerView.layoutManager = gridLayoutManager
        binding.entriesRecyclerView.adapter = adapter
        binding.entriesRecyclerView.addItemDecoration(itemDecoration)
        binding.entriesRecyclerView.isEnabled = false

        binding.entriesButton.setOnClickListener {
            // Entry editing stays blocked until every entry has downloaded.
            if (viewModel.hasCompletedDownload.value != true) {
                Log.w(TAG, "Cannot navigate: list entries are still downloading")
                return@setOnClickListener
            }
            it.findNavController().navigate(EditListActivity.Route.EditListEntries) {
                anim { slide() }
            }
        }

        updateTagText()

        binding.root.addNavigationBarPadding()
        addNavigationResultListeners()
        addDiscardChangesResultListener()
    }

    /**
     * Detaches the adapter so the recycler stops referencing it before the binding is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.entriesRecyclerView?.adapter = null
        binding = null
    }

    /**
     * On success the activity finishes with RESULT_OK; on failure the error is shown and the
     * screen stays open.
     */
    private fun saveList() {
        viewModel.save({
            (activity)?.run {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }, {
            /* error */ showErrorSnackBar(it)
        })
    }

    fun updateMenuItems() {
        val binding = this.binding ?: return
        // Null values count as false, so before any emission Save stays disabled.
        val isSaving = viewModel.isSaving().value == true
        val hasCompletedDownload = viewModel.hasCompletedDownload.value == true

        binding.savingProgress.apply {
            if (isSaving) animate()
            // INVISIBLE rather than GONE keeps the spinner's space, so the toolbar layout does not
            // shift.
            visibility = when (isSaving) {
                true -> View.VISIBLE
                false -> View.INVISIBLE
            }
        }
        binding.toolbar.apply {
            getSaveButton(this).isEnabled = hasCompletedDownload && !isSaving
        }
    }

    /**
     * Expects a fraction from 0 to 1; the bar is hidden at exactly 0 or 1, and 0.425 becomes 42
     * because toInt truncates.
     */
    fun setDownloadProgress(progress: Double) {
        val progressBar = binding?.progressBar ?: return
        if (progress != 0.0 && progress != 1.0) {
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.INVISIBLE
        }
        progressBar.setProgress((progress * 100).toInt(), true)

    }

    /**
     * While downloading, the header shows a downloading message tinted blue over its full length;
     * afterwards it shows an edit or an add prompt depending on whether any entries exist.
     */
    fun setEntriesHeaderText() {
        val tv = binding?.entriesHeaderTextView ?: return

        when (viewModel.hasCompletedDownload.value == true) {
            false -> {
                val attributedString = SpannableStringBuilder()
                attributedString.append(getString(R.string.edit_list_downloading_entries))
                attributedString.setSpan(ForegroundColorSpan(getColor(R.color.blue209CD4)),
                    0,
                    attributedString.length,
                    0)
                tv.setText(SpannedString(attributedString))
            }
            true -> {
                if (viewModel.listEntriesContainer.listEntries.isNotEmpty()) {
                    tv.text = getString(R.string.edit_list_edit_entries_placeholder)
                } else {
                    tv.text = getString(R.string.edit_list_add_entries_placeholder)
                }
            }
        }
    }

    /**
     * Lets the poster grid lay out every row without scrolling by itself.
     */
    private inner class CustomGridLayoutManager(context: Context, spanCount: Int) :
        GridLayoutManager(context, spanCount) {
        override fun canScrollVertically(): Boolean = false

        override fun canScrollHorizontally(): Boolean = false
    }

    /**
     * Does nothing before the adapter exists; otherwise it refreshes the header and rebinds every
     * cell.
     */
    private fun updateListEntriesLayout() {
        if (adapter != null) {
            setEntriesHeaderText()
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Refreshes on each resume, for example after returning from the entries editor.
     */
    override fun onResume() {
        super.onResume()
        updateListEntriesLayout()
    }

    /**
     * The return inside run leaves reloadUI itself, so nothing is written until the list has
     * loaded; a null ranked value unchecks the toggle.
     */
    private fun reloadUI() {
        binding?.run {
            if (viewModel.list().value == null) {
                return
            }
            listName.setText(viewModel.name().value)
            rankedButton.isChecked = viewModel.isRanked().value ?: false
        }
    }

    private fun updateDescriptionTextView(html: String?) {
        // Null or blank HTML shows the "add description" placeholder; otherwise the HTML is parsed
        // in legacy mode and passed through TextViewHelper.
        if (html != null && StringUtils.isNotBlank(html)) {
            val strWithMarkup = Html.fromHtml(html, 0)
            val spannableString = SpannableString(strWithMarkup)
            binding?.run {
                descriptionTextView?.text = TextViewHelper.processString(spannableString)
            }
        } else {
            binding?.run {
                descriptionTextView?.setText(R.string.edit_list_add_description_placeholder)
            }
        }
    }

    private fun addDescriptionClicked(v: View) {
        // With no LBML yet the editor opens with the "add" title and no text; otherwise it opens
        // with the "edit" title and the LBML converted to editor HTML, with a null string treated
        // as empty.
        val navigationRoute = when (val res = viewModel.descriptionLBML().value) {
            null -> EditListActivity.Route.EditDescription(
                getString(R.string.edit_text_add_description_title),
                getString(R.string.edit_list_add_description_placeholder))
            else -> EditListActivity.Route.EditDescription(
                getString(R.string.edit_text_edit_description_title),
                getString(R.string.edit_list_add_description_placeholder),
                StringTransformations.transformLBMLToEditorHTML((res as StringResult).string ?: ""))
        }
        v.findNavController().navigate(navigationRoute) { slideAnimations() }
    }

    private fun addTagsClicked(v: View?) {
        // Passes the current tags' display names, or an empty list when tags are not loaded.
        val navigationRoute = EditListActivity.Route.EditTags(
            EditTagsFragment.Mode.ListTags, viewModel.tags().value?.map { it.displayTag } ?: listOf())
        findNavController().navigate(navigationRoute) { slideAnimations() }
    }

    private fun addNavigationResultListeners() {
        // The description editor returns raw HTML, which is stored both as is and converted to
        // LBML; a missing value converts from an empty string.
        parentFragmentManager.setFragmentResultListener("EditTextFragment",
            viewLifecycleOwner) { _, result ->
            val html = result.getString("html")
            viewModel.setDescription(html)
            viewModel.setDescriptionLBML(StringTransformations.transformEditorHTMLToLBML(html ?: ""))
        }
        parentFragmentManager.setFragmentResultListener("EditTagsFragment",
            viewLifecycleOwner) { _, result ->
            val tags =
                result.getStringArray("tags")?.map { Tag(null, "", it) } ?: listOf()
            viewModel.setTags(tags)
        }
    }

    private fun addDiscardChangesResultListener() {
        // Registered on the child manager because the dialog is shown there; a false or missing
        // "shouldDiscard" keeps the screen open.
        childFragmentManager.setFragmentResultListener("DiscardChangesDialogFragment",
            viewLifecycleOwner) { _, result ->
            if (result.getBoolean("shouldDiscard")) {
                activity?.apply {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        }
    }

    /**
     * With tags, the label is hidden and any previous TagsFragment is removed. A new TagsFragment
     * goes into tagButton only when the list is an ArrayList; other list types leave the area
     * empty. Without tags, the label returns with its placeholder.
     */
    private fun updateTagText() {
        val tags = viewModel.tags().value
        val oldTagFragment = childFragmentManager.findFragmentByTag(FRAG_TAG)
        if (tags != null && tags.isNotEmpty()) {
            binding?.tagLabel?.visibility = View.INVISIBLE
            val transaction = childFragmentManager.beginTransaction()
            if (oldTagFragment != null) {
                transaction.remove(oldTagFragment)
            }
            if (tags is ArrayList) {
                val newTagFragment = TagsFragment.newInstance()
                transaction.add(R.id.tagButton, newTagFragment, FRAG_TAG)
            }
            // The remove and the add share one transaction, so the old chips never sit beside the
            // new ones.
            transaction.commit()
        } else {
            binding?.tagLabel?.visibility = View.VISIBLE
            oldTagFragment?.let {
                childFragmentManager.beginTransaction().remove(it).commit()
            }
            binding?.tagLabel?.setText(R.string.edit_review_tags_placeholder)
        }
    }

    /**
     * The selected tag is ignored; any tap opens the full tag editor.
     */
    override fun onTagSelected(tag: Tag) {
        addTagsClicked(null)
    }

    /**
     * Reads entries straight from the shared container, so callers must call notifyDataSetChanged
     * after changing it.
     */
    inner class EditListRecyclerAdapter(private val listEntriesContainer: ListEntriesContainer,
        private var isRanked: Boolean,
        private val context: Context) : RecyclerView.Adapter<ListEntryViewHolder>() {

        private var someName: String = ""

        fun setRanked(isRanked: Boolean) {
            this.isRanked = isRanked
            notifyDataSetChanged()
        }

        /**
         * Stores the name and rebinds every cell.
         */
        fun setName(name: String) {
            someName = name
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListEntryViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_list_poster, parent, false)
            return ListEntryViewHolder(view)
        }

        override fun onBindViewHolder(holder: ListEntryViewHolder, position: Int) {
            val listEntry = listEntriesContainer.listEntries[position]
            // A quarter of the screen width to match the four columns; a 1080-pixel-wide screen
            // gives 270.
            val desiredWidth = context.resources.displayMetrics.widthPixels / 4
            holder.posterView.setFilmSummary(listEntry.film, desiredWidth)

            if (isRanked) {
                holder.rankingView.visibility = View.VISIBLE
                // Ranks are 1-based, so the first cell shows "1", and a move renumbers only after
                // a rebind.
                holder.rankingView.text = (position + 1).toString()
            } else {
                holder.rankingView.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return listEntriesContainer.listEntries.size
        }
    }

    /**
     * Caches the poster and rank views of one grid cell so binding does not search the layout
     * again.
     */
    inner class ListEntryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var posterView: PosterView = view.findViewById(R.id.imageView)
        var rankingView: TextView = view.findViewById(R.id.rankingView)
    }
}
