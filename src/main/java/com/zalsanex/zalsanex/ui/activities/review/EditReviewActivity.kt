/*
 * Runs the screen for logging a film or editing an existing log entry, with date, like, star
 * rating, rewatch, spoiler, review text and tag controls. onCreate loads the film summary,
 * optional relationship and optional log entry from the intent into EditReviewViewModel. setupView
 * then draws every control from the view model. Each tap or child-activity result changes one
 * view-model field first and then calls the matching update function to redraw that control.
 * Saving goes through onOptionsItemSelected, which may show a confirmation dialog before onPublish
 * asks the view model to save. The outcome arrives on updateRelationshipResult and either finishes
 * with a message or shows an error. appliedFilmRelationship records which relationship has already
 * been copied into the view model, so repeated emissions do not overwrite the user's edits.
 */
package com.zalsanex.zalsanex.ui.activities.review

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.commit
import androidx.fragment.app.commitNow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.bumptech.glide.Glide
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.LogEntry
import com.zalsanex.api.model.Tag
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.databinding.ActivityEditReviewBinding
import com.zalsanex.zalsanex.helpers.LogEntryHelper
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.helpers.isBarbie
import com.zalsanex.zalsanex.helpers.isFightClub
import com.zalsanex.zalsanex.helpers.isInterstellar
import com.zalsanex.zalsanex.helpers.isLadyOnFire
import com.zalsanex.zalsanex.helpers.isScreamId
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.text.EditTextActivity
import com.zalsanex.zalsanex.ui.fragments.InterstitialVideoFragment
import com.zalsanex.zalsanex.ui.fragments.modals.CheckFightClubDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.CheckFightClubDialogListener
import com.zalsanex.zalsanex.ui.fragments.modals.DiscardChangesDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.DiscardChangesDialogListener
import com.zalsanex.zalsanex.ui.fragments.modals.InterstellarDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.InterstellarDialogListener
import com.zalsanex.zalsanex.ui.fragments.shared.TagsFragment
import com.zalsanex.zalsanex.ui.fragments.shared.TagsViewModel
import com.zalsanex.zalsanex.ui.interaction.StarRatingChangeListener
import com.zalsanex.zalsanex.ui.interaction.StarRatingTouchListener
import com.zalsanex.zalsanex.ui.interaction.TagSelectionListener
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar

import kotlinx.coroutines.launch

import org.apache.commons.lang3.StringUtils

/**
 * Implements the rating, dialog, tag and date-picker listener interfaces, so each of those
 * components calls straight back into this activity.
 */
class EditReviewActivity : AbstractZalsanexActivity(),
    StarRatingChangeListener,
    DiscardChangesDialogListener,
    CheckFightClubDialogListener,
    InterstellarDialogListener,
    TagSelectionListener,
    DatePickerDialog.OnDateSetListener {

    companion object {
        /**
         * Public request code and extra keys for callers that start this screen.
         * EXTRA_FILM_SUMMARY must be present whenever EXTRA_LOG_ENTRY is absent, or onCreate
         * throws.
         */
        const val REQUEST_CODE_EDIT_REVIEW = 100
        const val EXTRA_FILM_RELATIONSHIP = "EXTRA_FILM_RELATIONSHIP"
        const val EXTRA_FILM_SUMMARY = "EXTRA_FILM_SUMMARY"
        const val EXTRA_LOG_ENTRY = "EXTRA_LOG_ENTRY"

        /**
         * Private request codes that tell onActivityResult whether the review-text editor or the
         * tag editor returned.
         */
        private const val REQUEST_CODE_TAGS = 98
        private const val REQUEST_CODE_REVIEW = 99

        private const val TAG = "EditReview"
        /**
         * updateTagText uses FRAG_TAG to find and replace the embedded TagsFragment. MI_TAG labels
         * the interstitial video fragment added after a log entry is created.
         */
        private const val FRAG_TAG = "FRAG_TAG"
        private const val MI_TAG = "MI_VIDEO"
    }

    /**
     * Set by setupViewBinding. Every update function returns early while it is null, so they do
     * nothing before inflation.
     */
    private var _binding: ActivityEditReviewBinding? = null
    /**
     * One listener instance serves the whole activity. setupView makes this activity its delegate,
     * so rating callbacks reach the StarRatingChangeListener overrides below.
     */
    private val touchListener = StarRatingTouchListener()
    private val viewModel by viewModels<EditReviewViewModel>()
    /**
     * Filled from viewModel.tags by the collector that onCreate starts.
     */
    private val tagsViewModel by viewModels<TagsViewModel>()
    /**
     * The last relationship whose rating, like and rewatch were copied into the view model. It is
     * compared by equality, so a re-emitted or unchanged relationship does not overwrite values
     * the user has changed since.
     */
    private var appliedFilmRelationship: FilmRelationship? = null

    override fun setupViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean,
    ): View {
        // onCreate reads _binding after super.onCreate and returns without any setup if this has
        // not stored it.
        val binding = ActivityEditReviewBinding.inflate(inflater, parent, attachToRoot)
        _binding = binding
        return binding.root
    }

    private fun setupView(
        binding: ActivityEditReviewBinding,
        logEntry: LogEntry?,
    ) {
        // Without a film summary nothing can be drawn, so the labels, listeners and result
        // collectors below are all skipped.
        val filmSummary = viewModel.filmSummary.value ?: return
        val filmRelationship = viewModel.filmRelationship.value

        // Film property labels
        filmSummary.name?.let {
            var content = it
            if (StringUtils.isNotBlank(content)) {
                // Marks where the name ends so the spans cover only the appended year. A
                // seven-character name with a four-digit year becomes twelve characters, and the
                // spans run over 7 to 12, which is the space and the year. Without a year both
                // bounds are equal and the spans cover nothing.
                val mainNameStringLength = content.length
                filmSummary.releaseYear?.let { releaseYear -> content += " $releaseYear" }

                // Format Year Label
                val yearSpannableString = SpannableStringBuilder(content)
                // Despite its name, this span only recolours the year with the secondary text
                // colour; the RelativeSizeSpan shrinks it to 77 percent.
                val boldSpan = ForegroundColorSpan(
                    ContextCompat.getColor(
                        this,
                        R.color.textColorSecondary,
                    ),
                )
                yearSpannableString.setSpan(
                    RelativeSizeSpan(0.77f),
                    mainNameStringLength,
                    content.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE,
                )
                yearSpannableString.setSpan(
                    boldSpan,
                    mainNameStringLength,
                    content.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE,
                )
                binding.filmNameLabel.text = yearSpannableString
            }
        }

        // Asks imageWithMinimumWidth for a poster variant at least 30 wide. Nothing loads if the
        // poster or its url is missing.
        filmSummary.poster?.imageWithMinimumWidth(30, true)?.url?.let { posterUrl ->
            Glide.with(this)
                .load(posterUrl)
                .into(binding.posterImageView)
        }

        // Date
        if (viewModel.date == null && logEntry == null) { // default to today
            // An edited log entry keeps whatever diary date it had, including none.
            viewModel.date = Calendar.getInstance().time
        }

        // Interactive labels
        updateDateString()
        // These redraw every control from the current view-model state, which after a recreation
        // already holds the user's edits. They run after the date default because
        // updateRewatchButton depends on whether a date is set.
        updateLikeButton()
        updateRateLabel()
        updateDisplayedStarRating(viewModel.rating, null)
        updateRewatchButton()
        updateSpoilersButton()
        updateEditorText()
        updateTagText()

        // Event subscribers
        touchListener.setDelegate(this)
        // Touches anywhere on the rating row go to the shared touch listener.
        binding.rateWrapper.root.setOnTouchListener(touchListener)

        // Load from FilmRelationship
        if (filmRelationship != null) {
            // Applies the intent's relationship only if it has not been applied yet. After a
            // recreation onCreate marks it as applied, so kept edits survive.
            if (filmRelationship != appliedFilmRelationship) {
                updateFromFilmRelationship(filmRelationship)
            }
        } else if (logEntry == null) {
            // With neither a relationship nor a log entry, the view model is asked to fetch one.
            // The collector below applies any relationship that later appears on filmRelationship.
            viewModel.fetchFilmRelationship()
        }

        lifecycleScope.launch {
            // These collectors run only while the activity is started and restart on each start.
            // The equality check against appliedFilmRelationship stops a re-delivered value from
            // being applied twice.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.filmRelationship.collect { filmRelationship ->
                        filmRelationship ?: return@collect
                        if (filmRelationship == appliedFilmRelationship) return@collect
                        updateFromFilmRelationship(filmRelationship)
                    }
                }
                launch {
                    // A null result means no save outcome is pending.
                    viewModel.updateRelationshipResult.collect { result ->
                        when (result) {
                            is EditReviewViewModel.UpdateRelationshipResult.MemberFilmRelationshipUpdated -> {
                                finishWithMessage(result.message)
                            }
                            is EditReviewViewModel.UpdateRelationshipResult.LogEntryCreated -> {
                                // Hands the success message back to the caller under
                                // EXTRA_SUCCESS_MESSAGE before any video plays, so the result is
                                // set whenever finish eventually runs.
                                val intent = Intent().apply {
                                    putExtra("EXTRA_SUCCESS_MESSAGE", result.message)
                                }
                                setResult(Activity.RESULT_OK, intent)

                                // Finishing is wrapped in a lambda so the video fragment can run
                                // it later; otherwise it runs at once.
                                val completionBlock = {
                                    finish()
                                    Unit
                                }

                                if (result.shouldShowMIVideo) {
                                    // The video url comes from the Firebase Remote Config key
                                    // easter_egg_mi_url. An empty url or a missing root view skips
                                    // the video and finishes immediately.
                                    val videoUrl = Firebase.remoteConfig.getString("easter_egg_mi_url")
                                    val rootView = _binding?.root

                                    if (videoUrl.isNotEmpty() && rootView != null) {
                                        // commitNow adds the fragment synchronously over
                                        // root_frame_layout with a fast fade-in.
                                        supportFragmentManager.commitNow {
                                            setCustomAnimations(R.anim.fade_in_fast, R.anim.fade_stay_fast)
                                            add(
                                                R.id.root_frame_layout,
                                                InterstitialVideoFragment.newInstance(videoUrl, completionBlock),
                                                MI_TAG,
                                            )
                                        }
                                    } else {
                                        completionBlock()
                                    }
                                } else {
                                    completionBlock()
                                }
                            }
                            is EditReviewViewModel.UpdateRelationshipResult.LogEntryUpdated -> {
                                val intent = Intent().apply {
                                    putExtra("EXTRA_SUCCESS_MESSAGE", result.message)
                                }
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }
                            is EditReviewViewModel.UpdateRelationshipResult.LogEntryUpdateFailed -> {
                                // The result is cleared from the snackbar callback, so the same
                                // failure is not shown again when the collector restarts.
                                showErrorSnackBar(result.message) {
                                    viewModel.clearUpdateRelationshipResult()
                                }
                            }
                            null -> {}
                        }
                    }
                }
            }
        }
    }

    private fun showDismissAlert() {
        // A confirmed discard comes back through onDiscardChanges, which finishes the activity.
        DiscardChangesDialogFragment().show(supportFragmentManager, "discard-changes-modal")
    }

    // region Interactive Label Updates

    private fun updateDateString() {
        val binding = this._binding ?: return

        // With a date, both the long and the short formatted labels are filled (either may be
        // absent in a given layout, hence ?.) and the clear button is shown. Without a date the
        // placeholder text returns and the clear button is hidden.
        viewModel.date?.let {
            binding.dateLabel.setText(R.string.edit_review_date_label)
            binding.dateValueLabelLong?.text = UIUtils.extendedDateFormatter().format(it)
            binding.dateValueLabelShort?.text = UIUtils.dayMonthDateFormatter().format(it)
            binding.clearDateButton.visibility = View.VISIBLE
        } ?: kotlin.run {
            binding.dateLabel.setText(R.string.edit_review_date_placeholder)
            binding.dateValueLabelLong?.text = null
            binding.dateValueLabelShort?.text = null
            binding.clearDateButton.visibility = View.GONE
        }
    }

    private fun updateEditorText() {
        val binding = this._binding ?: return

        // Blank HTML counts as no review: the editor preview is hidden and the add-review label
        // takes its place.
        if (StringUtils.isNotBlank(viewModel.reviewHtml)) {
            binding.reviewEditor.html = viewModel.reviewHtml
            binding.reviewEditor.visibility = View.VISIBLE
            binding.reviewLabel.visibility = View.INVISIBLE
        } else {
            binding.reviewEditor.visibility = View.INVISIBLE
            binding.reviewLabel.visibility = View.VISIBLE
        }
    }

    fun updateFromFilmRelationship(filmRelationship: FilmRelationship) {
        // Recorded first, so the collector in setupView skips this relationship if it emits the
        // same value.
        appliedFilmRelationship = filmRelationship
        // A null rating keeps the current one, while liked always overwrites.
        filmRelationship.rating?.let { viewModel.rating = it }
        viewModel.liked = filmRelationship.liked

        // Marks the entry as a rewatch when the relationship already holds any diary entry or
        // review. For example, one earlier diary entry and no reviews gives true.
        viewModel.rewatch = (filmRelationship.diaryEntries.size > 0) || (filmRelationship.reviews.size > 0)

        updateRateLabel()
        updateDisplayedStarRating(viewModel.rating, null)
        updateLikeLabel()
        updateLikeButton()
        updateRewatchButton()
    }

    private fun updateLikeButton() {
        val like = viewModel.liked
        val binding = this._binding ?: return
        // likeButton and likeLabel are nullable bindings, so layouts without them skip this
        // update.
        val likeButton = binding.likeButton ?: return

        likeButton.isSelected = like
        likeButton.isChecked = like
        val filmSmallSummary = viewModel.filmSummary.value
        if (like) {
            val id = filmSmallSummary?.id
            // For an id that isBarbie accepts, the liked state uses the pink icon; every other
            // film uses the standard liked icon.
            if (id != null && isBarbie(id)) {
                likeButton.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.new_log_entry_like_on_pink),
                    null,
                    null,
                )
            } else {
                likeButton.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.new_log_entry_like_on),
                    null,
                    null,
                )
            }
        } else {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(this, R.drawable.new_log_entry_like_off),
                null,
                null,
            )
        }
    }

    private fun updateLikeLabel() {
        val like = viewModel.liked
        val binding = this._binding ?: return
        val likeLabel = binding.likeLabel ?: return
        likeLabel.setText(if (like) R.string.film_liked else R.string.film_like)
    }

    private fun updateRateLabel() {
        val binding = this._binding ?: return
        // Zero means unrated. Any positive rating, even 0.5, shows the rated label.
        if (viewModel.rating > 0) {
            binding.rateLabel.setText(R.string.film_rated)
        } else {
            binding.rateLabel.setText(R.string.film_rate)
        }
    }

    private fun updateRewatchButton() {
        val binding = this._binding ?: return
        val rewatch = viewModel.rewatch

        if (viewModel.date == null) { // Rewatch not available if date is not set.
            binding.rewatchButton.isEnabled = false
            // The tint is applied to a mutated drawable, so other users of the same drawable
            // resource keep their colours.
            val color = ContextCompat.getColor(this, R.color.colorPrimaryDark)
            val drawable = ContextCompat.getDrawable(this, R.drawable.new_log_entry_rewatch_off)
            drawable?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            binding.rewatchButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            binding.rewatchButton.setTextColor(color)
        } else {
            binding.rewatchButton.isEnabled = true
            binding.rewatchButton.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(this, R.drawable.new_log_entry_rewatch),
                null,
                null,
            )
            binding.rewatchButton.setTextColor(
                ContextCompat.getColorStateList(
                    this,
                    R.color.edit_action_button,
                ),
            )
        }

        // Selection follows rewatch even while the button is disabled, so a rewatch flag kept
        // after the date is cleared still shows as selected.
        binding.rewatchButton.isSelected = rewatch
        binding.rewatchButton.isChecked = rewatch
    }

    private fun updateSpoilersButton() {
        val binding = this._binding ?: return
        val spoilersButton = binding.spoilersButton
        val filmSmallSummary = viewModel.filmSummary.value
        val containsSpoilers = viewModel.containsSpoilers
        val id = filmSmallSummary?.id

        // Spoilers only apply to written text, so blank HTML disables and tints the button.
        // isScreamId switches to a different icon in both the enabled and the disabled state.
        if (StringUtils.isBlank(viewModel.reviewHtml)) {
            spoilersButton.isEnabled = false
            val color = ContextCompat.getColor(this, R.color.colorPrimaryDark)
            val drawable = if (id != null && isScreamId(id)) {
                ContextCompat.getDrawable(this, R.drawable.spoilers_scream)
            } else {
                ContextCompat.getDrawable(this, R.drawable.new_log_entry_spoilers_off)
            }
            drawable?.mutate()?.setColorFilter(
                color,
                PorterDuff.Mode.SRC_IN,
            )
            spoilersButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            spoilersButton.setTextColor(color)
        } else {
            spoilersButton.isEnabled = true
            spoilersButton.setCompoundDrawablesWithIntrinsicBounds(
                null,
                if (id != null && isScreamId(id)) {
                    ContextCompat.getDrawable(this, R.drawable.new_log_entry_spoilers_scream)
                } else {
                    ContextCompat.getDrawable(this, R.drawable.new_log_entry_spoilers)
                },
                null,
                null,
            )
            spoilersButton.setTextColor(
                ContextCompat.getColorStateList(
                    this,
                    R.color.edit_action_button,
                ),
            )
        }

        spoilersButton.isSelected = containsSpoilers
        spoilersButton.isChecked = containsSpoilers
    }

    private fun updateTagText() {
        val binding = this._binding ?: return
        val fragment = supportFragmentManager.findFragmentByTag(FRAG_TAG)

        // Each call removes any existing TagsFragment and adds a fresh one in a single
        // transaction, so the fragment is rebuilt from the current tags. commit is asynchronous,
        // so the swap happens after this call returns.
        if (viewModel.tags.value.isNotEmpty()) { // show tag fragment
            binding.tagLabel.visibility = View.INVISIBLE

            supportFragmentManager.commit {
                fragment?.let { remove(it) }
                add(binding.tagButton.id, TagsFragment.newInstance(), FRAG_TAG)
            }

        } else { // show tags hint label
            binding.tagLabel.visibility = View.VISIBLE

            fragment?.let {
                // With no tags, the fragment is removed and the hint label shows instead.
                supportFragmentManager.beginTransaction().remove(it).commit()
            }
            binding.tagLabel.setText(R.string.edit_review_tags_placeholder)
        }
    }

    // endregion

    // region IBActions

    // region Date Picker IBActions

    fun clearDateTapped(v: View?) {
        // Clearing the date also disables rewatch, so both controls are redrawn.
        viewModel.date = null
        updateDateString()
        updateRewatchButton()
    }

    fun showDatePickerDialog(v: View?) {
        // The picker always opens on today, whatever date is already set, and maxDate blocks
        // future dates.
        val now = Calendar.getInstance()
        val year = now[Calendar.YEAR]
        val month = now[Calendar.MONTH]
        val day = now[Calendar.DAY_OF_MONTH]

        DatePickerDialog.newInstance(this, year, month, day).apply {
            maxDate = now
            version = DatePickerDialog.Version.VERSION_2
            isThemeDark = true
            accentColor = ContextCompat.getColor(this@EditReviewActivity, R.color.colorTertiary)
            cancelColor = ContextCompat.getColor(this@EditReviewActivity, R.color.off_white)
            okColor = ContextCompat.getColor(this@EditReviewActivity, R.color.off_white)
            show(this@EditReviewActivity.fragmentManager, "Datepickerdialog")
        }
    }

    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Starts from the current instant and replaces only the year, month and day, so the stored
        // date keeps the current time of day. monthOfYear goes straight into Calendar.MONTH, the
        // same field used to open the picker.
        val newCal = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, monthOfYear)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
        }

        viewModel.date = newCal.time
        updateDateString()
        updateRewatchButton()
    }

    // endregion

    fun likeButtonTapped(v: View?) {
        // The like is also written into a copy of the relationship, which is marked as applied
        // before it is published. Otherwise the collector would re-apply it and reset the rating
        // and rewatch from the relationship. With no relationship the copy is null, and the
        // collector ignores null.
        viewModel.liked = !viewModel.liked
        val newFilmRelationship = viewModel.filmRelationship.value?.copy(liked = viewModel.liked)
        appliedFilmRelationship = newFilmRelationship
        viewModel.setFilmRelationship(newFilmRelationship)
        updateLikeButton()
        updateLikeLabel()
    }

    fun rewatchButtonTapped(v: View?) {
        // Rewatch is only a flag here. The button is disabled while there is no date, so this runs
        // only when a date is set.
        viewModel.rewatch = !viewModel.rewatch
        updateRewatchButton()
    }

    fun spoilersButtonTapped(v: View?) {
        viewModel.containsSpoilers = !viewModel.containsSpoilers
        updateSpoilersButton()
    }

    /**
     * With an existing review, the editor gets its HTML and the edit title; otherwise it gets the
     * add title. Both get the placeholder, and the result returns under REQUEST_CODE_REVIEW.
     */
    fun addReviewClicked(v: View?) {
        val intent = Intent(applicationContext, EditTextActivity::class.java)
        viewModel.reviewHtml?.also {
            intent.putExtra(
                Intent.EXTRA_TITLE,
                resources.getString(R.string.edit_text_edit_review_title),
            )
            intent.putExtra("EXTRA_HTML", it)
        } ?: run {
            intent.putExtra(
                Intent.EXTRA_TITLE,
                resources.getString(R.string.edit_text_add_review_title),
            )
        }

        intent.putExtra(
            "EXTRA_PLACEHOLDER",
            resources.getString(R.string.edit_review_placeholder),
        )
        startActivityForResult(intent, REQUEST_CODE_REVIEW)
    }

    fun addTagsClicked(v: View?) {
        val intent = Intent(applicationContext, EditTagsActivity::class.java)
        // Tags travel as display strings only, and an empty list sends no EXTRA_TAGS at all.
        intent.putExtra("TAGS_MODE", EditTagsActivity.Mode.ReviewTags)

        val tags = viewModel.tags.value
        if (tags.isNotEmpty()) {
            val tagArray = tags.map { it.displayTag }
            intent.putExtra("EXTRA_TAGS", tagArray.toTypedArray())
        }

        startActivityForResult(intent, REQUEST_CODE_TAGS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result without data is ignored, so current values stay as they are.
        if (data == null) return

        when (requestCode) {
            REQUEST_CODE_REVIEW -> {
                // A missing EXTRA_HTML sets reviewHtml to null, which updateEditorText and
                // updateSpoilersButton treat as no review.
                viewModel.reviewHtml = data.getStringExtra("EXTRA_HTML")
                updateEditorText()
                updateSpoilersButton() // Spoilers is contained by editor state
            }
            REQUEST_CODE_TAGS -> {
                val tagDisplays = data.getStringArrayExtra("EXTRA_TAGS")
                val tags = mutableListOf<Tag>()
                // Returned strings are rebuilt as Tag objects with a null first argument and an
                // empty second argument, keeping only the display text. A null array clears all
                // tags.
                tagDisplays?.forEach { tagDisplayStr ->
                    tags.add(Tag(null, "", tagDisplayStr))
                }
                viewModel.setTags(tags)

                updateTagText()
            }
        }
    }

    override fun displayInNavigationDrawer(): Boolean {
        return false
    }

    // endregion

    override val activityIndicator: ZalsanexSpinner? get() {
        return null
    }

    override val coordinatorView: View? get() {
        return _binding?.root
    }

    override val toolbar: Toolbar? get() {
        return _binding?.toolbarInclude?.toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so it is already set if the base class reads it during
        // its own setup.
        trackingScreenName = "Edit review"
        super.onCreate(savedInstanceState)

        // Back leaves straight away once the review is saved; otherwise it asks whether to discard
        // the changes.
        onBackPressedDispatcher.addCallback(this) {
            if (viewModel.reviewIsSaved) {
                finish()
            } else {
                showDismissAlert()
            }
        }

        // Relies on super.onCreate having inflated the layout through setupViewBinding; without
        // that, nothing below runs.
        val binding = this._binding ?: return
        setSupportActionBar(toolbar)

        // Set ToolBar
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            setTitle(R.string.edit_review_title)
        }

        // The view model outlives a recreation (rotation) and then already holds the user's edits;
        // after a process restart it is empty and is loaded again from the intent.
        val restored = viewModel.filmSummary.value != null
        // A log entry in the intent means an existing entry is being edited, and its values are
        // loaded into the view model on first creation.
        val logEntry = (intent.getSerializableExtra(EXTRA_LOG_ENTRY) as? LogEntry)?.also { logEntry ->
            if (restored) return@also
            // Pull things out of the LogEntry
            viewModel.setLogEntry(logEntry)
            // Review text is stored as LBML and converted to editor HTML. Missing values fall back
            // to a 0.0 rating, no rewatch and no spoilers.
            viewModel.setFilmSummary(logEntry.film)
            logEntry.review?.lbml?.let { lbml ->
                viewModel.reviewHtml = StringTransformations.transformLBMLToEditorHTML(lbml)
            }
            viewModel.date = LogEntryHelper.getDiaryDate(logEntry)
            viewModel.setTags(logEntry.tags2)
            viewModel.rating = logEntry.rating ?: 0.0
            viewModel.liked = logEntry.like
            viewModel.rewatch = logEntry.diaryDetails?.rewatch ?: false
            viewModel.containsSpoilers = logEntry.review?.containsSpoilers ?: false
        }
        if (logEntry == null) {
            // A new entry needs a film summary: a missing one makes error throw
            // IllegalStateException, while the relationship may be null.
            val filmSummary = intent.getSerializableExtra(EXTRA_FILM_SUMMARY) as? FilmSummary
                ?: error("Film summary not found")
            val filmRelationship = intent.getSerializableExtra(EXTRA_FILM_RELATIONSHIP) as? FilmRelationship

            viewModel.setFilmSummary(filmSummary)
            viewModel.setFilmRelationship(filmRelationship)
        }

        // On a recreation the relationship was applied before, so it must not reset the kept
        // rating, like and rewatch.
        if (restored) appliedFilmRelationship = viewModel.filmRelationship.value

        // setupView needs the summary set above. It gets the log entry only to decide the date
        // default and whether to fetch a relationship.
        setupView(binding, logEntry)

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Mirrors every tag change into tagsViewModel while the activity is started.
                viewModel.tags.collect {
                    tagsViewModel.setTags(it)
                }
            }
        }
    }

    // region Options

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_save -> {
                val filmSmallSummary = viewModel.filmSummary.value ?: return false
                // Shows a dialog before saving in two cases: isFightClub with non-blank review
                // LBML, or isInterstellar with a rating of exactly 0.5, 1.0, 4.5 or 5.0. For
                // example, a 4.0 rating goes straight to onPublish. The dialogs' onDismiss and
                // onPublish callbacks both end in saveReview. A missing summary returns false and
                // saves nothing.
                if (isFightClub(filmSmallSummary.id) && !viewModel.reviewLbml.isNullOrBlank()) {
                    CheckFightClubDialogFragment().show(supportFragmentManager, "fight-club-checking-modal")
                } else if (isInterstellar(filmSmallSummary.id) && listOf(0.5, 1.0, 4.5, 5.0).contains(viewModel.rating)) {
                    InterstellarDialogFragment().show(supportFragmentManager, "interstellar-modal")
                } else {
                    onPublish() // Skip dialog
                }
                true
            }

            android.R.id.home -> {
                // The toolbar close button always asks for confirmation, unlike back, which leaves
                // directly once the review is saved.
                showDismissAlert()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    // endregion

    // region Interaction Delegates

    override fun ratingDone(rating: Double, related: Any?) {
        // Only the label is refreshed here; the stars are redrawn by updateDisplayedStarRating
        // whenever the listener reports a rating.
        viewModel.rating = rating
        updateRateLabel()
    }

    override fun updateDisplayedStarRating(rating: Double, related: Any?) {
        val filmSummary = viewModel.filmSummary.value ?: return
        val binding = this._binding ?: return

        // There are ten half-star views tagged rateStar1 to rateStar10, and view i is lit when
        // twice the rating reaches i. So 3.5 lights views 1 through 7. Odd views are left halves
        // and even views are right halves.
        val doubledRating = rating * 2
        val id = filmSummary.id
        for (i in 1..10) {
            val even = i % 2
            val checked = doubledRating >= i
            val starView = binding.rateWrapper.root.findViewWithTag<ImageView>("rateStar$i")
            // For an id that isLadyOnFire accepts, coloured or plain fire images mark lit halves
            // and any tint is cleared. Otherwise one star image per half is tinted accent when lit
            // and dark when not.
            if (id != null && isLadyOnFire(id)) {
                if (even == 1) {
                    if (checked) starView.setImageResource(R.drawable.rating_fire_large_left_color) else
                        starView.setImageResource(R.drawable.rating_fire_large_left)
                } else {
                    if (checked) starView.setImageResource(R.drawable.rating_fire_large_right_color) else
                        starView.setImageResource(R.drawable.rating_fire_large_right)
                }
                starView.clearColorFilter()
            } else {
                if (even == 1) {
                    starView.setImageResource(R.drawable.rating_star_large_left)
                } else {
                    starView.setImageResource(R.drawable.rating_star_large_right)
                }
                val color = if (checked) R.color.colorAccent else
                    R.color.colorPrimaryDark
                starView.setColorFilter(
                    ContextCompat.getColor(this, color),
                    PorterDuff.Mode.SRC_IN,
                )
            }
        }
        // Forces the rating row to redraw after its ten images change.
        binding.rateWrapper.root.invalidate()
    }

    override fun ratingDragBegan(related: Any?) {}

    override fun ratingDragEnded(related: Any?) {}

    override fun onDiscardChanges() {
        finish()
    }

    override fun onDismiss() {
        // A dismissal reported by a dialog listener also publishes, so it saves rather than
        // cancels.
        onPublish()
    }

    override fun onPublish() {
        // Saves with the current date, which is null if it was cleared. The outcome arrives on
        // updateRelationshipResult in setupView.
        viewModel.saveReview(viewModel.date)
    }

    override fun onTagSelected(tag: Tag) {
        // Reopen the tag editor
        addTagsClicked(v = null)
    }

    // endregion

}
