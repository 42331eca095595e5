/*
 * Lets the user edit one list entry (its notes, spoiler flag and list position) and returns the
 * updated entry to the host through the Fragment Result API. On view creation the entry is read
 * from the arguments, a styled title line is built, and the save action stays disabled until the
 * view model's relationship flow holds a value for the entry's film. Description edits happen on a
 * separate route, whose result arrives under the "EditTextFragment" key and replaces
 * descriptionHTML. Back presses and the toolbar's navigation icon both open a discard dialog, and
 * its result decides whether to navigate up.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.model.MemberFilmRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.summarise
import com.zalsanex.zalsanex.databinding.FragmentEditListItemBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.list.EditListActivity
import com.zalsanex.zalsanex.ui.fragments.modals.DiscardChangesDialogFragment
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import java.util.Locale

class EditListItemFragment : Fragment() {

  companion object {

    /**
     * save() posts the result bundle under this key.
     */
    const val REQUEST_KEY = "EditListItemFragmentHost"

    const val ARG_LIST_ENTRY = "listEntry"
    const val ARG_LIST_ENTRY_POSITION = "position"
    /**
     * The result bundle holds the zero-based target index under this key.
     */
    const val ARG_LIST_ENTRY_POSITION_TO = "LIST_ENTRY_POSITION_TO_ARG"
  }

  private val viewModel: EditListItemViewModel by viewModels()

  /**
   * Lazy, so the first read (in onViewCreated) throws if the entry argument is missing.
   */
  private val listEntry: ListEntry by lazy {
    (arguments?.getSafeSerializable<ListEntry>(ARG_LIST_ENTRY, ListEntry::class.java)
      ?: throw IllegalStateException("listEntry cannot be null"))
  }

  /**
   * Zero-based index. It falls back to 0 when there are no arguments or no value for the key.
   */
  private val position: Int
    get() = arguments?.getInt(ARG_LIST_ENTRY_POSITION) ?: 0

  /**
   * The item is looked up on every access. It throws until onCreateView has set binding.
   */
  private val saveButton: MenuItem
    get() {
      val binding = binding
        ?: throw IllegalStateException("You've accessed save button a bit too early, mate.")
      return binding.toolbar.menu.findItem(R.id.action_save)
        ?: throw IllegalStateException("Save button not found.")
    }

  private var binding: FragmentEditListItemBinding? = null

  /**
   * Current description as editor HTML. Null means there is no description, which picks the "add"
   * route and the placeholder text.
   */
  private var descriptionHTML: String? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = FragmentEditListItemBinding.inflate(inflater, parent, false)
    return binding!!.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val binding = binding ?: return
    // configure disables save before the relationship collector below can enable it.
    configure(binding.toolbar)

    // Intercept the back button and let the user know they have unsaved changes
    activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressed = {
      // Modal which asks whether to discard the changes
      DiscardChangesDialogFragment().show(childFragmentManager, "discard-changes-modal")
    })

    // The dialog is shown on childFragmentManager, so its result is heard there. A missing
    // "shouldDiscard" reads as false and keeps the user on the screen.
    childFragmentManager.setFragmentResultListener(
      "DiscardChangesDialogFragment",
      viewLifecycleOwner,
    ) { _, bundle ->
      if (bundle.getBoolean("shouldDiscard").not())
        return@setFragmentResultListener
      findNavController().navigateUp()
    }

    // Initialise description & description HTML from any existing notes

    descriptionHTML = listEntry.notes?.let {
      // Notes are converted to LBML and back, so the editor always gets HTML in the form that
      // transformEditorHTMLToLBML's counterpart produces.
      StringTransformations.transformLBMLToEditorHTML(StringTransformations.transformEditorHTMLToLBML(it))
    }

    binding.spoilersSwitch.isChecked = listEntry.containsSpoilers == true

    // Configure the title
    listEntry.film.name.takeIf { it.isNotBlank() }?.let { name ->
      binding.filmTitleView.text = SpannedString.valueOf(
        buildSpannedString {
          append(name)
          // For name "Alien" and year 1979 the text becomes "Alien 1979", with " 1979" in the
          // regular font, 77% size and the secondary colour.
          listEntry.film.releaseYear?.let { year ->
            val yearOffset = length
            append(" $year")
            val flags = Spannable.SPAN_INCLUSIVE_INCLUSIVE
            setSpan(Fonts.getSpan(Fonts.Style.REGULAR), yearOffset, length, flags)
            setSpan(RelativeSizeSpan(0.77f), yearOffset, length, flags)
            setSpan(
              ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.textColorSecondary)),
              yearOffset,
              length,
              flags,
            )
          }
          // Add the director(s)
          if (listEntry.film.directors.isNotEmpty()) {
            // The prefix ", directed by " gets the tertiary colour. The directors' names follow in
            // semibold, joined by ", ".
            var directorSectionOffset = length
            val directorsPrefix = ", directed by "
            append(directorsPrefix)
            setSpan(
              ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.textColorTertiary)),
              directorSectionOffset,
              length,
              Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            // Moving the offset past the prefix keeps the semibold span on the names only.
            directorSectionOffset = length
            val directorsString = listEntry.film.directors.joinToString(", ") { it.name }
            append(directorsString)
            setSpan(
              Fonts.getSpan(Fonts.Style.SEMIBOLD),
              directorSectionOffset,
              length,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
          }
        },
      )
    }

    binding.posterView.setFilmSummary(listEntry.film, binding.posterView.width)
    updateDescriptionTextView(binding.descriptionTextView, descriptionHTML)
    binding.descriptionTextView.setOnClickListener {
      // With existing HTML the editor opens with the "edit" title and is pre-filled. Otherwise it
      // opens with the "add" title and no HTML.
      val route = descriptionHTML?.let {
        EditListActivity.Route.EditDescription(
          title = resources.getString(R.string.edit_text_edit_description_title),
          placeholder = resources.getString(R.string.edit_list_add_description_placeholder),
          html = it,
        )
      } ?: EditListActivity.Route.EditDescription(
        title = resources.getString(R.string.edit_text_add_description_title),
        placeholder = resources.getString(R.string.edit_list_add_description_placeholder),
      )

      it.findNavController().navigate(route) {
        slideAnimations()
      }
    }

    // The field shows a one-based position (index 4 shows "5"), and save() subtracts 1 again.
    binding.listPositionEditText.setText(String.format(Locale.getDefault(), "%d", position + 1))

    binding.root.addNavigationBarPadding()

    // The description editor's result replaces descriptionHTML even when the string is null, and a
    // null value shows the placeholder.
    parentFragmentManager.setFragmentResultListener(
      "EditTextFragment",
      viewLifecycleOwner,
    ) { _, bundle ->
      descriptionHTML = bundle.getString("html")
      updateDescriptionTextView(binding.descriptionTextView, descriptionHTML)
    }

    // Starts the load. mapNotNull drops emissions whose map has no entry for this film, so save is
    // enabled only once that film's relationship exists.
    viewModel.getMyFilmRelationship(listEntry.film.id)
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.relationship
        .flowWithLifecycle(viewLifecycleOwner.lifecycle)
        .mapNotNull {
          it[listEntry.film.id]
        }.collect {
          saveButton.isEnabled = true
        }
    }
  }

  private fun configure(toolbar: MaterialToolbar) {
    saveButton.isEnabled = false
    toolbar.setNavigationOnClickListener {
      DiscardChangesDialogFragment()
        .show(childFragmentManager, "discard-changes-modal")
    }
    // Items other than save return false, so they are not consumed here.
    toolbar.setOnMenuItemClickListener { item ->
      when (item.itemId) {
        R.id.action_save -> {
          save()
        }
        else -> return@setOnMenuItemClickListener false
      }
      true // Consume this touch event.
    }
  }

  private fun updateDescriptionTextView(textView: TextView, html: String?) {
    html?.takeIf { it.isNotBlank() }?.let {
      // Legacy-mode parsing is wrapped in a SpannableString so TextViewHelper can work on its
      // spans.
      val htmlWithFonts = SpannableString(Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY))
      textView.text = TextViewHelper.processString(htmlWithFonts)
    } ?: run {
      // Null or blank HTML shows the placeholder instead.
      textView.setText(R.string.edit_list_add_description_placeholder)
    }
  }

  /**
   * Generates the Member's film relationship then attaches it to a [ListEntry],
   * sending this back to the host via the Fragment Result API.
   */
  private fun save() {
    val binding = binding ?: return

    // Save is disabled first to block repeat taps. Each early return below leaves it disabled.
    saveButton.isEnabled = false

    val member = CurrentMemberManager.currentMember?.summarise() ?: return
    // Reads the flow's current value. save() returns without a result if the film's relationship
    // has not loaded.
    val relationship = viewModel.relationship.value[listEntry.film.id] ?: return
    val memberRelationship = MemberFilmRelationship(member = member, relationship = relationship)

    // The notes are sent both as LBML and as the editor HTML.
    val descriptionLBML =
      descriptionHTML?.let { StringTransformations.transformEditorHTMLToLBML(it) }
    val containsSpoilers = binding.spoilersSwitch.isChecked
    val entry = listEntry.copy(
      notesLbml = descriptionLBML,
      containsSpoilers = containsSpoilers,
      notes = descriptionHTML,
      film = listEntry.film.copy(relationships = listOf(memberRelationship)),
    )

    // Input "3" gives index 2. Text that toInt cannot parse, such as "" or "abc", keeps the
    // original index.
    val newPosition = try {
      val positionInput = binding.listPositionEditText.text.toString()
      positionInput.toInt() - 1
    } catch (e: NumberFormatException) {
      position // If the user enters a bogus value, keep the value in the same position.
    }

    val result = bundleOf(
      ARG_LIST_ENTRY to entry,
      ARG_LIST_ENTRY_POSITION_TO to newPosition,
    )

    // The result is posted before navigating up, so the host finds it under REQUEST_KEY when it
    // returns.
    setFragmentResult(REQUEST_KEY, result)

    findNavController().navigateUp()
  }
}
