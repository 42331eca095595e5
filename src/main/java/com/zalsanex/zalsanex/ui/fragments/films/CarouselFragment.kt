/*
 * A full-screen dialog shows films in a horizontally paging poster carousel over a blurred
 * background, with watch, like, watchlist and rate buttons for the film the carousel settles on.
 * Subclasses supply the adapter, the item list, the list events and the mapping from index to
 * FilmSummary. The base class adds scrolling, snapping and load-more around those hooks. When
 * scrolling stops, the position is stored through updateVisibleItem, and carouselScrolledTo pushes
 * that film's relationship and summary into CarouselViewModel, whose collect functions receive
 * this fragment. Closing the dialog returns the visible position as a fragment result under
 * REQUEST_KEY.
 */
package com.zalsanex.zalsanex.ui.fragments.films

import android.animation.Animator
import android.animation.AnimatorInflater
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.ResourceStreamLoader
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.MainActivity
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.showFilmActionSheet
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.api.extensions.logEntries
import com.zalsanex.zalsanex.api.extensions.toNullableRating
import com.zalsanex.zalsanex.databinding.FragmentFilmsCarouselBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.helpers.isBarbie
import com.zalsanex.zalsanex.helpers.isDuneId
import com.zalsanex.zalsanex.helpers.isGooglyId
import com.zalsanex.zalsanex.helpers.isLadyOnFire
import com.zalsanex.zalsanex.helpers.isWildwood
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.eastereggs.FilmEasterEggs
import com.zalsanex.zalsanex.ui.fragments.launch.enableEdgeToEdge
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderItemsChanged
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderViewEvent
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.interaction.CarouselRateButtonTappedListener
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.interaction.StarRatingChangeListener
import com.zalsanex.zalsanex.ui.interaction.StarRatingTouchListener
import com.zalsanex.zalsanex.ui.navigation.Route
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.coroutines.launch

/**
 * Q is the type parameter of the ListLoaderViewEvent stream that eventsObservable supplies. The
 * fragment is its own delegate for film taps, the rate button and star rating changes.
 */
abstract class CarouselFragment<Q> : DialogFragment(), FilmSelectionListener,
    CarouselRateButtonTappedListener, StarRatingChangeListener {

	companion object {
		private const val TAG = "CarouselFragment"
		/**
		 * The close button sets a result under this key. The result's Bundle holds the visible
		 * item index under LAST_VISIBLE_ITEM_POSITION.
		 */
		const val REQUEST_KEY = "CarouselFragment"
		const val LAST_VISIBLE_ITEM_POSITION = "LAST_VISIBLE_ITEM_POSITION"

		/**
		 * Call this on the FragmentManager that will be this dialog's parentFragmentManager,
		 * because that is where the close button sets its result.
		 */
		fun FragmentManager.setCarouselResultListener(
			lifecycleOwner: LifecycleOwner,
			listener: (Int) -> Unit
		) {
			setFragmentResultListener(
				REQUEST_KEY,
				lifecycleOwner
			) { _, result ->
				listener.invoke(result.getInt(LAST_VISIBLE_ITEM_POSITION))
			}
		}
	}

	/**
	 * This field is non-null only between onCreateView and onDestroyView. Callbacks that can
	 * arrive outside that window use _binding?. instead of binding, which would throw.
	 */
	private var _binding: FragmentFilmsCarouselBinding? = null
	private val binding get() = _binding!!
	/**
	 * The view model is scoped to this fragment, so the relationship, summary and rating survive
	 * configuration changes together.
	 */
	private val viewModel: CarouselViewModel by viewModels()
	private val currentRating get() = viewModel.currentRating.value
	/**
	 * Starts at -1 so the first updateBackgroundImage call always loads an image, because its
	 * clamped position is never below 0.
	 */
	private var currentPos = -1
	/**
	 * Tells which of the two stacked background views (bg1 or bg2) is currently visible. The flag
	 * flips on every crossfade.
	 */
	private var bg1AtFront = true
	private val filmRelationship get() = viewModel.filmRelationship.value
	private val filmSummary get() = viewModel.filmSummary.value
	/**
	 * A single listener is reused each time the rating view opens. setupRatingView points its
	 * delegate at this fragment.
	 */
	private val touchListener = StarRatingTouchListener()

	abstract fun createAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>
	abstract fun items(): List<ModelItem<*>>
	/**
	 * This value sets the initial scroll position and is also the value returned when the dialog
	 * closes.
	 */
	abstract fun currentVisibleItem(): Int
	abstract fun updateVisibleItem(visibleItem: Int)
	abstract fun eventsObservable(): Observable<ListLoaderViewEvent<Q>>
	abstract fun loadMore()
	/**
	 * Returns null for items that are not films, in which case prepareDisplayForItemAtIndex
	 * changes nothing.
	 */
	abstract fun filmSummaryFromItem(index: Int): FilmSummary?

	override fun onStart() {
		super.onStart()

		// The dialog's decor view is handed to FilmEasterEggs while the dialog is started, and
		// onStop hands it back before super.onStop.
		dialog?.window?.decorView?.let {
			FilmEasterEggs.showContent(
				it
			)
		}
	}

	override fun onStop() {
		dialog?.window?.decorView?.let {
			FilmEasterEggs.hideContent(
				it
			)
		}
		super.onStop()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The style must be set before the dialog is created, which is why this runs in onCreate
		// and not later.
		setStyle(STYLE_NO_FRAME, R.style.Theme_Zalsanex_FullScreenDialog)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// attachToParent is false because the DialogFragment places the root view itself.
		_binding = FragmentFilmsCarouselBinding.inflate(inflater, container, false)

		return binding.root
	}

	@SuppressLint("CheckResult")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// Edge-to-edge drawing lets content run under the system bars, so the two inset listeners
		// below reposition the button row and the top view.
		this.enableEdgeToEdge()

		// The bottom margin equals the system bar inset and the padding shrinks by the same
		// amount, so the total space under the buttons stays 64dp. For example, a 48px inset gives
		// a 48px margin and 64dp-in-pixels minus 48 of padding.
		ViewCompat.setOnApplyWindowInsetsListener(binding.buttonsContainer) { v, insets ->
			val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
			val buttonPadding = UIUtils.convertDpToPixels(64)
			v.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = systemBarsInsets.bottom }
			v.setPadding(
				v.paddingLeft,
				v.paddingTop,
				v.paddingRight,
				buttonPadding - systemBarsInsets.bottom
			)
			// Returning CONSUMED stops these insets from being applied again to the container's
			// children.
			WindowInsetsCompat.CONSUMED
		}

		ViewCompat.setOnApplyWindowInsetsListener(binding.topView) { v, insets ->
			val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
			val buttonPadding = UIUtils.convertDpToPixels(64)
			// The top margin is 64dp minus the status bar height, so the top view sits at the same
			// distance from the screen edge on any device.
			v.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = buttonPadding - systemBarsInsets.top }
			WindowInsetsCompat.CONSUMED
		}

		// The four collectors are children of the view lifecycle scope and are cancelled when the
		// view is destroyed.
		viewLifecycleOwner.lifecycleScope.launch {
			launch { viewModel.collectFilmState(this@CarouselFragment) }
			launch { viewModel.collectRatingState(this@CarouselFragment) }
			launch { viewModel.collectWatchState(this@CarouselFragment) }
			launch { viewModel.collectLikeState(this@CarouselFragment) }
		}

		binding.closeButton.setOnClickListener {
			val result = bundleOf(LAST_VISIBLE_ITEM_POSITION to currentVisibleItem())
			// The result must be set before dismiss so the parent's listener sees the final
			// visible position.
			parentFragmentManager.setFragmentResult(REQUEST_KEY, result)
			dismiss()
		}

		// Only logged-in members get button listeners and the initial fetch and refresh. Otherwise
		// the buttons keep their layout defaults.
		if (CurrentMemberManager.loggedIn()) {
			binding.buttonWatch.setOnClickListener {
				// The watch tap has three outcomes. With at most one log entry and at least one
				// diary entry, it opens the first diary entry. With more than one log entry, it
				// opens the member's log entries for this film. Otherwise it toggles watched. For
				// example, zero log entries and no diary entries toggles.
				filmRelationship?.let { relationship ->
					if (relationship.logEntries.size <= 1 && relationship.diaryEntries.isNotEmpty())
					{
						val currentLog = relationship.diaryEntries[0]
						(activity as? MainActivity)?.navController?.navigate(
							Route.LogEntry(currentLog)) { slideAnimations() }

						dismiss()
					}
					else {
						if (relationship.logEntries.size > 1) {
							CurrentMemberManager.currentMember?.let { user ->
								filmSummary?.let { summary ->
									val route = Route.MemberLogEntries(
										user.id,
										user.shortName,
										summary.id,
										summary.name
									)
									(activity as? MainActivity)?.navController?.navigate(route) { slideAnimations() }
									dismiss()
								}
							}
						} else {
							// This is reached only when there is at most one log entry and no
							// diary entry.
							viewModel.updateWatchedStatus(!relationship.watched)
						}
					}
				}
			}

			binding.buttonLike.setOnClickListener {
				filmRelationship?.let { relationship ->
					viewModel.updateLikedStatus(!relationship.liked)
				}
			}

			binding.buttonWatchlist.setOnClickListener {
				filmRelationship?.let { relationship ->
					viewModel.updateWatchlistStatus(!relationship.inWatchlist)
				}
			}

			// Switches the bottom area from the buttons to the star rating view, and only once
			// both the relationship and the summary are known.
			binding.buttonRate.setOnClickListener {
				if (filmRelationship != null && filmSummary != null) {
					updateRelationship(
						filmRelationship!!,
						filmSummary!!,
						true
					)
				}
			}

			// The relationship is fetched only when the view model has none cached, for example on
			// first open rather than after a rotation.
			if (filmRelationship == null) {
				viewModel.fetchFilmRelationship()
			}
			refreshUI()
		}

		// When the fragment's view is placed inside a ConstraintLayout, all four edges of the
		// fragment's id are pinned to the parent so it fills the parent.
		view.layoutParams?.let { childLayoutParams ->
			view.parent?.let { parent ->
				if (parent is ConstraintLayout && childLayoutParams is ConstraintLayout.LayoutParams) {
					val set = ConstraintSet()
					set.clone(parent)

					set.connect(
						id,
						ConstraintSet.TOP,
						parent.id,
						ConstraintSet.TOP,
						0
					)
					set.connect(
						id,
						ConstraintSet.START,
						parent.id,
						ConstraintSet.START,
						0
					)
					set.connect(
						id,
						ConstraintSet.END,
						parent.id,
						ConstraintSet.END,
						0
					)
					set.connect(
						id,
						ConstraintSet.BOTTOM,
						parent.id,
						ConstraintSet.BOTTOM,
						0
					)

					set.applyTo(parent)
				}
			}
		}

		val carouselAdapter = createAdapter()
		binding.postersRecyclerView.adapter = carouselAdapter
		val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
		binding.postersRecyclerView.layoutManager = layoutManager
		// Shows the film that the carousel settles on
		binding.postersRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				super.onScrollStateChanged(recyclerView, newState)
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// PagerSnapHelper settles one poster per page, so once scrolling is idle the
					// first visible position is the settled item.
					val position = layoutManager.findFirstVisibleItemPosition()
					if (position != RecyclerView.NO_POSITION) {
						updateVisibleItem(position)
						prepareDisplayForItemAtIndex(position)
					}
				}
			}
		})
		// Requests more items when the end of the carousel is reached
		binding.postersRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				super.onScrolled(recyclerView, dx, dy)
				// This fires on every scroll event while the last item is visible, so loadMore can
				// be called many times in a row and subclasses must tolerate repeats.
				if (layoutManager.findLastVisibleItemPosition() >= items().size - 1) {
					loadMore()
				}
			}
		})
		// Snapping makes each fling stop on exactly one poster, which the idle listener above
		// relies on.
		PagerSnapHelper().attachToRecyclerView(binding.postersRecyclerView)

		// Events are observed on the main thread because they touch the adapter. AutoDispose ends
		// the subscription at the view's ON_DESTROY.
		val observable =
			eventsObservable()
				.observeOn(AndroidSchedulers.mainThread())

		// Events are handled only while the view exists. Replacement of the list is optional, but
		// notifyDataSetChanged runs for any adapter.
		observable
			.`as`(
				AutoDispose.autoDisposable<ListLoaderViewEvent<Q>>(
					AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
				)
			)
			.subscribe { event ->
				if (event is ListLoaderItemsChanged<*>) {
					if (carouselAdapter is ReplacableItemsAdapter) {
						carouselAdapter.replaceItems(event.items)
					}
					carouselAdapter.notifyDataSetChanged()
				}
			}

		// Leading items that are not films are skipped. For example, with items [header, film,
		// film] and a stored position of 0, the carousel starts at 1.
		val initialIndex = getNextFilmIndexAtIndex(currentVisibleItem())
		binding.postersRecyclerView.scrollToPosition(initialIndex)
		prepareDisplayForItemAtIndex(initialIndex)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The binding is released with the view. Later asynchronous callbacks see null and return
		// early.
		_binding = null
	}

	/**
	 * Updates the background, title, year and view model only when the index maps to a film
	 * summary.
	 */
	internal fun prepareDisplayForItemAtIndex(index: Int) {
		// Ensure there is a film summary at the given index
		filmSummaryFromItem(index)?.let { summary ->
			carouselScrolledTo(summary, index)
		}
	}

	/**
	 * Walks forward from itemIndex to the first ModelItemValue. If none exists, it returns
	 * items().size. A negative index skips the loop and comes back unchanged, because coerceAtMost
	 * only caps the upper end.
	 */
	internal fun getNextFilmIndexAtIndex(itemIndex: Int): Int {
		// Skip --> non-film items
		var i = itemIndex
		while (i >= 0 && i < items().size) {
			val item = items()[i]
			if (item !is ModelItemValue) {
				i++
			} else {
				break
			}
		}
		val lastIndex = items().size
		return i.coerceAtMost(lastIndex)
	}

	/**
	 * Both directions use the same fade animators regardless of transit or nextAnim.
	 */
	override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {

		val anim = if (enter) {
			R.animator.fade_in
		} else {
			R.animator.fade_out
		}

		return AnimatorInflater.loadAnimator(activity, anim)
	}

	override fun filmSelected(film: FilmSummary) {
		// The dialog is dismissed first so that the navigation to the film screen happens beneath
		// no open dialog.
		dismiss()

		findNavController().navigate(Route.Film(film.id)) {
			anim { slide() }
		}
	}

	override fun filmLongClicked(film: FilmSummary) {
		showFilmActionSheet(film)
	}

	/**
	 * Crossfades over one second. The outgoing view starts at 0.25 alpha and fades to 0, while the
	 * incoming view rises from 0 to 0.25, so the background never exceeds quarter opacity.
	 */
	private fun animateBackground(imageToFadeOut: ImageView, imageToFadeIn: ImageView) {
		val fadeDuration = 1000L // ms
		val finalAlpha = 0.25f

		imageToFadeOut.alpha = finalAlpha
		imageToFadeOut.animate().alpha(0f).setDuration(fadeDuration)
		imageToFadeIn.alpha = 0f
		imageToFadeIn.animate().alpha(finalAlpha).setDuration(fadeDuration)
	}


	/**
	 * BlurTransformation(25, 3) blurs with radius 25 after downsampling by 3. Both listener
	 * callbacks return false, so Glide still applies its normal handling of the loaded image or
	 * the failure to the view.
	 */
	private fun loadBackgroundImage(backGround: ImageView, url: String) {
		Glide.with(this@CarouselFragment)
			.load(url)
			.apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
			.listener(object : RequestListener<Drawable> {
				override fun onLoadFailed(
					e: GlideException?,
					model: Any?,
					target: Target<Drawable>,
					isFirstResource: Boolean
				): Boolean {
					return false
				}

				override fun onResourceReady(
					resource: Drawable,
					model: Any,
					target: Target<Drawable>?,
					dataSource: DataSource,
					isFirstResource: Boolean
				): Boolean {
					return false
				}
			})
			.into(backGround)
	}

	/**
	 * Both background views must exist before any change is made. A poster at least 200 wide
	 * drives the background, and without a poster bg1 turns gray and bg2 is hidden.
	 */
	private fun carouselScrolledTo(filmSummary: FilmSummary, position: Int) {
		_binding?.bg1?.let { bg1 ->
			_binding?.bg2?.let { bg2 ->
				filmSummary.poster?.imageWithMinimumWidth(200, true)?.url?.let { url ->
					updateBackgroundImage(
						url.toString(),
						position
					)
				}
					?: run {
						bg1.setBackgroundColor(Color.GRAY)
						bg2.alpha = 0f
					}
			}
		}

		// Update the film relationship from the given film summary and update the UI
		val relationship = FilmHelper.getMyRelationship(filmSummary)
		viewModel.setFilmRelationship(relationship)
		viewModel.setFilmSummary(filmSummary)
		_binding?.filmYear?.text = filmSummary.releaseYear?.toString()
		_binding?.filmName?.text = filmSummary.name
	}

	/**
	 * The position is clamped into 0 through size-1, and an empty list clamps to 0. The image load
	 * is asynchronous, so the fade can start before the new image arrives.
	 */
	private fun updateBackgroundImage(url: String, position: Int) {
		val bg1 = _binding?.bg1 ?: return
		val bg2 = _binding?.bg2 ?: return
		val posInRange = position.coerceIn(
			0,
			(items().size - 1).coerceAtLeast(0)
		)

		// don't update visible image if getting the current one
		if (currentPos == posInRange) {
			val imageToFadeIn = if (bg1AtFront) bg2 else bg1
			val imageToFadeOut = if (bg1AtFront) bg1 else bg2
			imageToFadeOut.alpha = 0.25f
			imageToFadeIn.alpha = 0f
		} else {
			// The new image goes into whichever view is hidden, the views crossfade, and then the
			// flag flips so the next change reuses the view that was just faded out.
			val imageToFadeIn = if (bg1AtFront) bg2 else bg1
			val imageToFadeOut = if (bg1AtFront) bg1 else bg2

			loadBackgroundImage(imageToFadeIn, url)

			animateBackground(imageToFadeOut, imageToFadeIn)
			bg1AtFront = !bg1AtFront
			currentPos = posInRange
		}
	}

	internal fun updateWatchButton() {
		val binding = _binding ?: return
		context ?: return
		// The animated view is hidden and cleared on every call, so it is visible only in the
		// watched isGooglyId case below.
		binding.apngView.visibility = View.GONE
		binding.apngView.setImageDrawable(null)

		// Set watch button state
		if (filmRelationship?.watched == true) {
			if (filmSummary?.id?.isDuneId() == true) {
				binding.buttonWatch.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(requireContext(), R.drawable.film_watched_blue), null, null)
			}
			else if (filmSummary?.id?.isGooglyId() == true) {
				// The static icon is tinted but given alpha 0, so it keeps the button's icon space
				// while apngView draws the animated image in that place.
				val imageDrawable: Drawable? = ContextCompat.getDrawable(
					requireContext(),
					R.drawable.film_watch_eeaao
				)
				imageDrawable?.setTint(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
				imageDrawable?.alpha = 0

				val apngDrawable: APNGDrawable =
					APNGDrawable(ResourceStreamLoader(requireContext(), R.raw.googly_eyes_80))
				binding.buttonWatch.setCompoundDrawablesWithIntrinsicBounds(null, imageDrawable, null, null)
				binding.apngView.visibility = View.VISIBLE
				binding.apngView.setImageDrawable(apngDrawable)
			}
			else {
				binding.buttonWatch.setCompoundDrawablesWithIntrinsicBounds(
					null, ContextCompat.getDrawable(
						requireContext(),
						R.drawable.film_watched
					), null, null
				)
			}

			// A watched film with a diary entry is labelled logged. Otherwise it is labelled
			// watched.
			if (filmRelationship?.diaryEntries?.isNotEmpty() == true) {
				binding.buttonWatch.text = resources.getString(R.string.film_logged)
				binding.buttonWatch.contentDescription =
					resources.getString(R.string.film_logged_description)
			} else {
				binding.buttonWatch.text = resources.getString(R.string.film_watched)
				binding.buttonWatch.contentDescription =
					resources.getString(R.string.film_watched_description)
			}
		} else {
			// In the unwatched isGooglyId case the same icon is tinted gray and shown fully
			// opaque, and the animated view stays hidden.
			if (filmSummary?.id?.isGooglyId() == true) {
				val imageDrawable: Drawable? = ContextCompat.getDrawable(
					requireContext(),
					R.drawable.film_watch_eeaao
				)
				imageDrawable?.setTint(
					ContextCompat.getColor(
						requireContext(),
						R.color.gray91A3AC
					)
				)
				imageDrawable?.alpha = 255
				binding.buttonWatch.setCompoundDrawablesWithIntrinsicBounds(
					null, imageDrawable, null, null
				)
			}
			else {
				binding.buttonWatch.setCompoundDrawablesWithIntrinsicBounds(
					null,
					ContextCompat.getDrawable(requireContext(), R.drawable.film_watch),
					null,
					null
				)
			}

			binding.buttonWatch.text = resources.getString(R.string.film_watch)
			binding.buttonWatch.contentDescription =
				resources.getString(R.string.film_watch_description)
		}

		binding.buttonWatch.invalidate()
	}

	/**
	 * Shows the liked or unliked icon and text. The pink liked icon is used only when the summary
	 * id passes isBarbie.
	 */
	internal fun updateLikeButton() {
		val buttonLike = _binding?.buttonLike ?: return
		context ?: return

		if (filmRelationship?.liked == true) {
			if (filmSummary?.id?.isBarbie() == true) {
				buttonLike.setCompoundDrawablesWithIntrinsicBounds(
					null,
					ContextCompat.getDrawable(
						requireContext(),
						R.drawable.film_liked_pink
					),
					null,
					null
				)
			}
			else {
				buttonLike.setCompoundDrawablesWithIntrinsicBounds(
					null,
					ContextCompat.getDrawable(requireContext(), R.drawable.film_liked),
					null,
					null
				)
			}
			buttonLike.text = resources.getString(R.string.film_liked)
			buttonLike.contentDescription = resources.getString(R.string.film_liked_description)
		} else {
			buttonLike.setCompoundDrawablesWithIntrinsicBounds(
				null, ContextCompat.getDrawable(
					requireContext(),
					R.drawable.film_like
				), null, null
			)
			buttonLike.text = resources.getString(R.string.film_like)
			buttonLike.contentDescription = resources.getString(R.string.film_like_description)
		}

		buttonLike.invalidate()
	}

	/**
	 * Shows the watchlisted or unwatchlisted icon and text, with no per-film variants.
	 */
	private fun updateWatchlistButton() {
		val buttonWatchlist = _binding?.buttonWatchlist ?: return
		context ?: return

		if (filmRelationship?.inWatchlist == true) {
			buttonWatchlist.setCompoundDrawablesWithIntrinsicBounds(
				null, ContextCompat.getDrawable(
					requireContext(),
					R.drawable.film_watchlisted
				), null, null
			)
			buttonWatchlist.text = resources.getString(R.string.film_inwatchlist)
			buttonWatchlist.contentDescription =
				resources.getString(R.string.film_inwatchlist_description)
		} else {
			buttonWatchlist.setCompoundDrawablesWithIntrinsicBounds(
				null, ContextCompat.getDrawable(
					requireContext(),
					R.drawable.film_watchlist
				), null, null
			)
			buttonWatchlist.text = resources.getString(R.string.film_watchlist)
			buttonWatchlist.contentDescription =
				resources.getString(R.string.film_watchlist_description)
		}

		buttonWatchlist.invalidate()
	}

	/**
	 * A missing relationship or a rating of zero or less counts as unrated.
	 */
	internal fun updateRateButton() {
		val buttonRate = _binding?.buttonRate ?: return
		context ?: return

		if (filmRelationship == null || currentRating <= 0) {
			buttonRate.setCompoundDrawablesWithIntrinsicBounds(
				null,
				ContextCompat.getDrawable(requireContext(), R.drawable.carousel_rate_star),
				null,
				null
			)
			buttonRate.text = resources.getString(R.string.film_rate)
			buttonRate.contentDescription = resources.getString(R.string.film_rate)
		} else {
			buttonRate.setCompoundDrawablesWithIntrinsicBounds(
				null,
				ContextCompat.getDrawable(requireContext(), R.drawable.carousel_rated_star),
				null,
				null
			)
			// The label is the rated string followed by the value. For example, a rating of 3.5
			// gives the rated string, a space and 3.5.
			buttonRate.text = "${resources.getString(R.string.film_rated)} $currentRating"
			buttonRate.contentDescription = resources.getString(R.string.film_rated)
		}

		buttonRate.invalidate()
	}

	/**
	 * Shows either the rating view or the button row, never both. Going back to the buttons
	 * refreshes them, so a rating made meanwhile is reflected.
	 */
	override fun updateRelationship(
		filmRelationship: FilmRelationship,
		filmSummary: FilmSummary,
		showRating: Boolean
	) {
		if (showRating) {
			setupRatingView()
			_binding?.buttons?.visibility = View.GONE
			_binding?.ratings?.visibility = View.VISIBLE
		} else {
			_binding?.ratings?.visibility = View.GONE
			_binding?.buttons?.visibility = View.VISIBLE
			refreshUI()
		}
	}

	internal fun refreshUI() {
		// The rating is copied into the view model after the buttons are updated. The rate button
		// picks it up on the next refresh.
		if (!isDetached) {
			updateWatchButton()
			updateLikeButton()
			updateWatchlistButton()
			updateRateButton()
			filmRelationship?. let {
				it.rating?.let { rating ->
					viewModel.setCurrentRating(rating)
				}
			}
		}
	}

	private fun setupRatingView() {
		// Touches on the star row now reach updateDisplayedStarRating and ratingDone on this
		// fragment.
		touchListener.delegate = this

		_binding?.starRating?.rateWrapper?.setOnTouchListener(touchListener)

		// The back button returns to the button row through updateRelationship with showRating
		// false.
		_binding?.backButton?.setOnClickListener {
			if (filmRelationship != null && filmSummary != null) {
				updateRelationship(
					filmRelationship!!,
					filmSummary!!,
					false
				)
			}
		}
	}

	/**
	 * Drag start and end need no handling here, because every intermediate value arrives through
	 * updateDisplayedStarRating.
	 */
	override fun ratingDragBegan(payload: Any?) {}

	override fun ratingDragEnded(payload: Any?) {}

	/**
	 * Ten views tagged rateStar1 through rateStar10 form five stars as left and right halves, with
	 * odd tags on the left. litHalves is twice the rating, truncated. For example, 3.5 gives 7, so
	 * halves 1 to 7 are lit. isLadyOnFire and isWildwood ids use their own colored drawables with
	 * no filter. All other films tint star halves with SRC_IN.
	 */
	override fun updateDisplayedStarRating(rating: Double, payload: Any?) {
		val id = filmSummary?.id ?: return
		val litHalves = (2 * rating).toLong()
		Log.d(TAG, "Update displayed Star Rating $rating")
		val context = context
		if (context != null) {
			for (i in 1..10) {
				// true for the "left" side of the star:
				val side = i % 2 != 0
				val isOn = litHalves >= i

				val ivStar = _binding?.starRating?.rateWrapper?.findViewWithTag<View>("rateStar$i") as? ImageView
				if (id.isLadyOnFire()) {
					if (side) {
						if (isOn) {
							ivStar?.setImageResource(R.drawable.rating_fire_large_left_color)
						} else {
							ivStar?.setImageResource(R.drawable.rating_fire_large_left)
						}
					} else if (isOn) {
						ivStar?.setImageResource(R.drawable.rating_fire_large_right_color)
					} else {
						ivStar?.setImageResource(R.drawable.rating_fire_large_right)
					}
					ivStar?.clearColorFilter()
				} else if (id.isWildwood()) {
					if (side) {
						if (isOn) {
							ivStar?.setImageResource(R.drawable.rating_leaf_large_left_color)
						} else {
							ivStar?.setImageResource(R.drawable.rating_leaf_large_left)
						}
					} else if (isOn) {
						ivStar?.setImageResource(R.drawable.rating_leaf_large_right_color)
					} else {
						ivStar?.setImageResource(R.drawable.rating_leaf_large_right)
					}
					ivStar?.clearColorFilter()
				}
				else {
					if (side) {
						ivStar?.setImageResource(R.drawable.rating_star_large_left)
					} else {
						ivStar?.setImageResource(R.drawable.rating_star_large_right)
					}
					ivStar?.setColorFilter(
						ContextCompat.getColor(
							context,
							if (isOn) R.color.colorAccent else R.color.colorPrimaryDark
						),
						PorterDuff.Mode.SRC_IN
					)
				}
			}
		}

		_binding?.starRating?.rateWrapper?.invalidate()
	}

	/**
	 * The view model always takes the new rating. An update is sent only when the rating differs
	 * from the stored one, with a missing rating treated as 0.0. For example, no stored rating and
	 * a new 0.0 sends nothing.
	 */
	override fun ratingDone(rating: Double, payload: Any?) {
		viewModel.setCurrentRating(rating)

		Log.d(TAG, "Rating Done $rating")
		val oldRatingValue = filmRelationship?.rating ?: 0.0
		if (rating == oldRatingValue) {
			return
		} else {
			viewModel.updateRating(rating.toNullableRating())
		}
	}
}
