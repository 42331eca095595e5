/*
 * Shows a member's profile screen and routes its data and events between the screen and
 * MemberProfileViewModel. The model gets its member id from the live id observer, then emits
 * MemberResults through a flow that updateData renders, and failure events through an Rx stream
 * that onViewEvent turns into error UI. The ad banner is shown or hidden each time results arrive
 * and each time the signed-in state changes. Backdrop and poster changes from
 * ChangeBackdropActivity come back through an activity-result handler and are posted to
 * BackdropChangeRepository. The view binding is held in _binding until onDestroy clears it, so
 * every method that touches views returns early when it is null.
 */
package com.zalsanex.zalsanex.ui.activities.member

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.uber.autodispose.android.lifecycle.autoDispose

import io.reactivex.android.schedulers.AndroidSchedulers

import com.zalsanex.api.model.AccountStatus
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.databinding.ActivityMemberProfileBinding
import com.zalsanex.zalsanex.extensions.registerReceiverCompat
import com.zalsanex.zalsanex.helpers.MemberHelper
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.BackdropChangeRepository
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.film.FilmActivity
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.web.ChangeBackdropActivity
import com.zalsanex.zalsanex.ui.fragments.shared.ZalsanexErrorFragment
import com.zalsanex.zalsanex.ui.interaction.AdTargetable
import com.zalsanex.zalsanex.ui.interaction.ChangeBackdropListener
import com.zalsanex.zalsanex.ui.interaction.adTargetingTags
import com.zalsanex.zalsanex.ui.interaction.FourFavoritesListener
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import com.zalsanex.zalsanex.util.showAds

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MemberProfileActivity : AbstractZalsanexActivity(), LogEntrySelectionListener,
    FourFavoritesListener, ChangeBackdropListener, AdTargetable {

    companion object {
        const val MAX_NUM_ITEMS_IN_ROW = 4
        private const val TAG = "MemberProfileActivity"
    }

    private var _binding: ActivityMemberProfileBinding? = null
    lateinit var model: MemberProfileViewModel
    private var memberResults: MemberProfileViewModel.MemberResults? = null
    /**
     * Kept so onDestroy can unregister the receiver that onCreate registers.
     */
    private var profileUpdatedReceiver: BroadcastReceiver? = null

    /**
     * Registered as a property initializer, so it exists before the activity starts;
     * onChangeBackdrop launches through it. Any result code other than 1 or 2 is ignored.
     */
    private val backdropChangeResultHandler = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        when (activityResult.resultCode) {
            // Needs a first four-favourite; without one the result is dropped. The change is
            // posted as a plain FilmContext.Film for that favourite's film.
            1 -> {
                // The poster changed for the film.
                val firstFavorite =
                    model.fourFavorites.value.firstOrNull() ?: return@registerForActivityResult

                firstFavorite.filmSummary.let { filmSummary ->
                    Log.d(TAG, "Poster changed for a film (${filmSummary.id})")

                    // Post that the backdrop changed for this film.
                    lifecycleScope.launch {
                        BackdropChangeRepository.notifyBackdropChange(FilmContext.Film(filmSummary))
                    }
                }
            }
            // Needs both a loaded member id and a first favourite. The change is posted as a
            // FilmContext.FourFavorite that keeps the favourite's position, unlike code 1.
            2 -> {
                // The backdrop has changed for a film.
                model.member.value?.id?.let { memberId ->
                    val firstFavorite =
                        model.fourFavorites.value.firstOrNull() ?: return@registerForActivityResult

                    Log.d(TAG, "Backdrop changed for a member (id: $memberId) due to a backdrop change in the film (${firstFavorite.filmSummary.id})")

                    // Post that the backdrop changed for the first favourite.
                    lifecycleScope.launch {
                        BackdropChangeRepository.notifyBackdropChange(FilmContext.FourFavorite(firstFavorite.filmSummary, firstFavorite.position))
                    }
                }
            }
        }
    }

    /**
     * Stores the binding in _binding, which the view-facing members below all read through null
     * checks.
     */
    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        val binding = ActivityMemberProfileBinding.inflate(inflater, parent, attachToRoot)
        _binding = binding
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreenName = "Member profile"

        // Create our ViewModel to manage data.
        model = ViewModelProvider(this)[MemberProfileViewModel::class.java]

        // Observe the live id.
        lidViewModel.liveId.observe(this) {
            // Each new id is handed to the model, and the tracking screen is chosen from it. For
            // example, an id equal to CurrentMemberManager.memberId tracks as MyProfile, and any
            // other id tracks as Member.Profile for that id.
            model.memberId = it!!
            trackingScreen = if (it == CurrentMemberManager.memberId) TrackScreen.MyProfile else TrackScreen.Member.Profile(it)
        }

        super.onCreate(savedInstanceState)

        // Results are collected only while the activity is at least STARTED, and the collection
        // restarts on each return to that state. Null results are skipped, so the spinner stays up
        // until real data arrives.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                model.memberResults.collect { memberResults ->
                    memberResults?.let {
                        updateData(it)
                    }
                }
            }
        }

        // Events are moved to the main thread before they touch views, and the subscription is
        // disposed at ON_DESTROY.
        model.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(this@MemberProfileActivity, Lifecycle.Event.ON_DESTROY)
            .subscribe { viewEvent: MemberProfileViewEvent ->
                onViewEvent(viewEvent)
            }

        // Everything below sets up views, so it is skipped if no binding was created.
        val binding = _binding ?: return

        // Adds the bottom system inset to the content's starting padding. For example, a starting
        // bottom padding of 16 with a 48 inset gives 64.
        binding.content.doOnApplyWindowInsets { view, windowInsets, padding ->
            view.setPadding(
                padding.left,
                padding.top,
                padding.right,
                padding.bottom + windowInsets.systemWindowInsetBottom
            )
        }

        // Pad the top by the system window inset.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLinearLayout) { v: View, insets: WindowInsetsCompat ->
            v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, v.paddingBottom)
            insets
        }

        setSupportActionBar(binding.toolbarInclude.toolbar)

        // Any broadcast with this action makes the model reload. The fresh results then reach
        // updateData through the memberResults flow.
        registerReceiverCompat(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                    model.reload()
                }
            }.also { profileUpdatedReceiver = it }, IntentFilter("ProfileUpdatedAction"))

        // Keeps the ad in step with sign-in changes. Initial leaves the ad untouched, and
        // SignedOut passes null, which shows the ad.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                CurrentMemberManager.state.collect { state ->
                    when (state) {
                        CurrentMemberManager.State.Initial -> {}
                        is CurrentMemberManager.State.SignedIn -> {
                            updateAdVisibility(state.member)
                        }
                        CurrentMemberManager.State.SignedOut -> {
                            updateAdVisibility(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies an "objectId" intent extra into the tracking bundle as "item_id", but only when the
     * extra is present.
     */
    override fun addTrackingParamsToBundle(bundle: Bundle) {
        super.addTrackingParamsToBundle(bundle)
        // Add the item id.
        val id = intent.extras?.getString("objectId")

        id?.let { bundle.putString("item_id", it) }
    }

    // region ViewEvents

    private fun onViewEvent(viewEvent: MemberProfileViewEvent) {
        // For a load failure, a snackbar appears only for a CommonThrowable, but the error
        // fragment and hidden spinner happen for every error.
        when (viewEvent) {
            is MemberLoadFailed -> {
                // An error occurred on download data.
                Log.e(TAG, "Error downloading: ${viewEvent.error}")

                // Show an error to the user.
                if (viewEvent.error is CommonThrowable) {
                    showErrorSnackBar(viewEvent.error.message.toString(), 0)
                }

                // Create the error fragment.
                val errorFragment = ZalsanexErrorFragment.newInstance("The server is currently unavailable.\nPlease try again later.")
                _binding?.let { binding ->
                    supportFragmentManager.beginTransaction().replace(binding.content.id, errorFragment).commitAllowingStateLoss()
                    supportFragmentManager.executePendingTransactions()
                }
                activityIndicator?.visibility = View.GONE
            }
            is MemberRelationshipUpdateFailed -> {
                // An error occurred on updating the following status.
                viewEvent.apply {
                    // For example, a failed unfollow before the member has loaded builds "Failed
                    // to unfollow member". As above, only a CommonThrowable is shown to the user.
                    val what = if (following) "follow" else "unfollow"
                    val memberName = model.member.value?.displayName ?: "member"

                    // Show an error to the user.
                    "Failed to $what $memberName".withError(error).also {
                        if (error is CommonThrowable) {
                            showErrorSnackBar(it, 0)
                        }
                    }
                }
            }
        }
    }

    // endregion

    fun updateAdVisibility(member: Member?) {
        val binding = _binding ?: return

        // A null member, meaning signed out or not loaded, defaults to showing the ad. Otherwise
        // the member's showAds() decides.
        val shouldDisplayAd = member?.showAds() ?: true

        Log.d(TAG, "Ad should${if (shouldDisplayAd) "" else " not"} be displayed on the profile for member ${member?.id}, ${if (shouldDisplayAd) "showing" else "hiding"} ad.")

        if (shouldDisplayAd) {
            binding.adContainer.visibility = View.VISIBLE

            // Start the Ad.
            binding.adviewFilm.adUnitName = binding.root.context.getString(R.string.ad_size_large)

            // With no targeting tags, no client tags are set, but the ad still loads.
            val adTargetingTags = this.adTargetingTags
            Log.d(TAG, "ad targeting tags: ${adTargetingTags?.joinToString(prefix = "[", postfix = "]")}")
            adTargetingTags?.also {
                binding.adviewFilm.targeting.setClientTags(it)
            }

            binding.adviewFilm.load()
        } else {
            binding.adContainer.visibility = View.GONE
        }
    }

    /**
     * Called for every non-null result from the model's flow.
     */
    fun updateData(memberResults: MemberProfileViewModel.MemberResults) {
        // Only update while the activity is alive.
        if (!isDestroyed && !isFinishing) {
            val binding = _binding ?: return
            // Cached so the options menu can build the member action sheet from the latest
            // results.
            this.memberResults = memberResults
            activityIndicator?.visibility = View.GONE

            memberResults.member?.also { member ->
                if (member.accountStatus == AccountStatus.Memorialized) {
                    // Show the memorialized string.
                    binding.memoriamContainer.visibility = View.VISIBLE
                    // The pronoun falls back to "their" when the member has no pronoun set.
                    binding.memoriamTextView.text = getString(
                        R.string.member_profile_memoriam_description,
                        member.shortName, member.pronoun?.possessiveAdjective ?: "their")
                }
                binding.toolbarInclude.toolbar.title = member.displayName
            }

            // Re-evaluated here with the viewed member, in addition to the signed-in state
            // collector in onCreate.
            updateAdVisibility(memberResults.member)

            // Wait a moment before we make sure we're at the top.
            lifecycleScope.launch {
                // After the delay, the content is revealed and scrolled to the top. _binding is
                // read again because onDestroy may have cleared it during the wait.
                delay(100)

                withContext(Dispatchers.Main) {
                    _binding?.content?.visibility = View.VISIBLE
                    _binding?.profileScrollView?.scrollTo(0, 0)
                }
            }
        }
    }

    // region Member relationship

    fun updateMemberRelationship(memberRelationship: MemberRelationship) {
        model.updateMemberRelationship(memberRelationship)
    }

    // endregion

    override val coordinatorView: View? get() {
        return _binding?.root
    }

    override val toolbar: Toolbar? get() {
        return _binding?.toolbarInclude?.toolbar
    }

    override val activityIndicator: ZalsanexSpinner? get() {
        return _binding?.activityIndicator
    }

    // region ChangeBackdropListener

    override fun onChangeBackdrop() {
        // Only launches when the first favourite has a backdrop picker URL. The result comes back
        // to backdropChangeResultHandler.
        model.fourFavorites.value.firstOrNull()?.let { firstFourFavorite ->

            firstFourFavorite.backdropPickerURL?.toString()?.let { filmUrl ->
                val intent = Intent(this, ChangeBackdropActivity::class.java)
                intent.putExtra("ARG_URL", filmUrl)
                intent.putExtra("navigationDrawerActivity", false)

                backdropChangeResultHandler.launch(intent)
            }
        }
    }

    // endregion

    override fun favouriteFilmSelected(film: FilmSummary) {
        // Opens the film screen, passing the film's id.
        openActivity(FilmActivity::class.java, false, film.id)
    }

    override fun favouriteFilmLongClicked(film: FilmSummary, position: Int) {
        // The position is kept in the context so the action sheet knows which favourite slot was
        // pressed.
        showFilmActionSheet(FilmContext.FourFavorite(film, position))
    }

    // region Lifecycle

    override fun onDestroy() {
        super.onDestroy()
        profileUpdatedReceiver?.let { unregisterReceiver(it) }
        // The ad view is destroyed before the binding reference is dropped.
        _binding?.adviewFilm?.destroy()
        _binding = null
    }

    // endregion

    // region Action bar

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.more, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_more -> {
                // Returns false until results with a member have arrived. The last flag tells the
                // sheet whether the profile belongs to the signed-in member.
                val memberResults = memberResults ?: return false
                val member = memberResults.member ?: return false
                showMemberActionSheet(MemberHelper.getSummary(member), memberResults.memberRelationship, member.id == CurrentMemberManager.memberId)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // endregion
}
