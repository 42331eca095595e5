/*
 * Shows a member's profile screen. The "id" argument goes to a view model, and the fragment then
 * renders the member's content, including memoriam text, each time member results arrive.
 * View-model events become action sheets or error snack bars. Ad visibility is recomputed both
 * from those results and from the combined signed-in state and ad-enabled flow. Backdrop changes
 * open ChangeBackdropActivity, and its result code decides which FilmContext is broadcast through
 * BackdropChangeRepository.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zalsanex.api.model.AccountStatus
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.databinding.FragmentMemberProfileBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.services.AdsManager
import com.zalsanex.zalsanex.services.BackdropChangeRepository
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showFilmActionSheet
import com.zalsanex.zalsanex.showMemberActionSheet
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.activities.web.ChangeBackdropActivity
import com.zalsanex.zalsanex.ui.fragments.member.MemberProfileViewModel.MemberResults
import com.zalsanex.zalsanex.ui.interaction.AdTargetable
import com.zalsanex.zalsanex.ui.interaction.ChangeBackdropListener
import com.zalsanex.zalsanex.ui.interaction.FourFavoritesListener
import com.zalsanex.zalsanex.ui.interaction.adTargetingTags
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.destinationViewModels
import com.zalsanex.zalsanex.util.showAds
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class MemberProfileFragment : Fragment(), FourFavoritesListener, ChangeBackdropListener {
    companion object {
        private const val TAG = "MemberProfileFragment"
        const val MAX_NUM_ITEMS_IN_ROW = 4
    }

    /**
     * Besides its flows, the view model's member and fourFavorites states are read directly by the
     * backdrop handler, the error messages and onChangeBackdrop.
     */
    private val model: MemberProfileViewModel by destinationViewModels()
    private var memberResults: MemberResults? = null
    /**
     * Set in onCreateView and cleared in onDestroy. onViewCreated, updateData and
     * updateAdVisibility return early while it is null.
     */
    private var binding: FragmentMemberProfileBinding? = null

    // Handles any potential backdrop change requests, both by film and member
    private val backdropChangeResultHandler = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // Notify repository listeners that the backdrop has changed at the
        // appropriate FilmContext (1: changed for a film, 2: changed for a member)
        when (result.resultCode) {
            // Only the first favorite is used. If fourFavorites is empty, no notification is sent.
            // The notification runs in a coroutine on the view lifecycle scope.
            1 -> {
                model.fourFavorites.value.firstOrNull()?.filmSummary?.let {
                    Log.d(TAG, "Poster changed for a film (${it.id})")
                    viewLifecycleOwner.lifecycleScope.launch {
                        BackdropChangeRepository.notifyBackdropChange(FilmContext.Film(it))
                    }
                }
            }

            // Both a member id and a first favorite are required, and missing either skips the
            // notification. The broadcast context carries that film together with its favorite
            // position.
            2 -> {
                model.member.value?.id?.let { memberId ->
                    model.fourFavorites.value.firstOrNull()?.let { fourFavorite ->
                        Log.d(
                            TAG,
                            "Backdrop changed for a member (id: $memberId) due to a backdrop change in the film (${fourFavorite.filmSummary.id})"
                        )
                        viewLifecycleOwner.lifecycleScope.launch {
                            BackdropChangeRepository.notifyBackdropChange(
                                FilmContext.FourFavorite(
                                    fourFavorite.filmSummary,
                                    fourFavorite.position
                                )
                            )
                        }
                    }
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the root is returned here and attached to the container by
        // the fragment framework.
        binding = FragmentMemberProfileBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        // Without an "id" argument, no member id reaches the view model and no tracking screen is
        // set. The collectors below still start.
        arguments?.getString("id")?.let { memberId ->
            model.setMemberId(memberId)

            this.setTrackingScreen(
                if (memberId == CurrentMemberManager.memberId) {
                    TrackScreen.MyProfile
                } else {
                    TrackScreen.Member.Profile(memberId)
                }
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle pauses collection while the view is below STARTED. filterNotNull
            // skips null results so updateData only ever sees loaded results.
            model.memberResults.flowWithLifecycle(viewLifecycleOwner.lifecycle).filterNotNull()
                .collect {
                    updateData(it)
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            model.events.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { event ->
                when (event) {
                    is MemberProfileViewModel.Event.ShowActionSheet -> {
                        showMemberActionSheet(
                            event.memberSummary,
                            event.memberRelationship,
                            event.isMe,
                        )
                    }

                    is MemberProfileViewModel.Event.MemberLoadFailed -> {
                        Log.e(
                            TAG,
                            "Error downloading: ${event.error}"
                        )

                        val errorMessage = "Error loading member profile".withError(event.error)

                        // The snack bar is shown and the spinner hidden only while the fragment is
                        // visible. Otherwise the indicator is left as it is.
                        if (isVisible) {
                            showErrorSnackBar(errorMessage)
                            binding.activityIndicator.visibility = View.GONE
                        }
                    }

                    is MemberProfileViewModel.Event.MemberRelationshipUpdateFailed -> {
                        // For example, following = true with a null display name gives "Failed to
                        // follow member".
                        val action = if (event.following) "follow" else "unfollow"
                        val memberName = model.member.value?.displayName ?: "member"

                        val errorMessage = "Failed to $action $memberName".withError(event.error)

                        showErrorSnackBar(errorMessage)
                    }
                }
            }
        }

        // React to both the current member and ad state changing, but we respond to the
        // current member state only to update the ad visibility
        viewLifecycleOwner.lifecycleScope.launch {
            // combine re-emits whenever either flow changes. The ad flag is dropped here because
            // updateAdVisibility reads AdsManager.adsLoadedAndEnabled.value itself, so the flag
            // only serves as a trigger.
            combine(
                CurrentMemberManager.state,
                AdsManager.adsLoadedAndEnabled
            ) { member, _ ->
                member
            }.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect {
                when (it) {
                    is CurrentMemberManager.State.Initial -> {
                        // do nothing here
                    }

                    is CurrentMemberManager.State.SignedIn -> {
                        updateAdVisibility(it.member)
                    }

                    is CurrentMemberManager.State.SignedOut -> {
                        updateAdVisibility(null)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The ad view is destroyed before the binding reference is dropped, since it can no longer
        // be reached afterwards.
        Log.d(TAG, "[ADS4LIFE] onDestroy ad")
        binding?.adviewFilm?.destroy()
        binding = null
    }

    /**
     * The member argument differs by caller: updateData passes the profile's member, while the
     * combined flow passes the signed-in member, or null when signed out.
     */
    private fun updateAdVisibility(member: Member?) {
        val binding = this.binding ?: return
        // Ads show only when they are loaded and enabled and either there is no member or that
        // member's showAds() is true. For example, signed out with ads enabled gives null and
        // shows the ad, while a member whose showAds() is false hides it.
        val shouldDisplayAds = AdsManager.adsLoadedAndEnabled.value &&
            (member == null || member.showAds())

        Log.d(
            TAG,
            "Ad should${if (shouldDisplayAds) "" else " not"} be displayed on the profile for member " +
                "${member?.id}, ${if (shouldDisplayAds) "showing" else "hiding"} ad."
        )

        if (shouldDisplayAds) {
            binding.adContainer.visibility = View.VISIBLE
            // The ad unit name comes from a string resource and must be set before load is called.
            binding.adviewFilm.adUnitName = binding.root.context.getString(R.string.ad_size_large)
            val adTargetingTags = (activity as? AdTargetable)?.adTargetingTags
            Log.d(
                TAG,
                "[ADS4LIFE] ad targeting tags: ${
                    adTargetingTags?.joinToString(
                        prefix = "[",
                        postfix = "]"
                    )
                }"
            )
            // Client tags are applied only when the host activity implements AdTargetable.
            adTargetingTags?.let {
                binding.adviewFilm.targeting.setClientTags(it)
            }

            Log.d(TAG, "[ADS4LIFE] loading ad")
            // A load is requested on every call that decides to show ads, so each trigger reloads
            // the ad.
            binding.adviewFilm.load()
        } else {
            binding.adContainer.visibility = View.GONE
        }
    }

    /**
     * This is a public pass-through so outside callers can change the relationship through the
     * view model.
     */
    fun updateMemberRelationship(memberRelationship: MemberRelationship) {
        model.updateMemberRelationship(memberRelationship)
    }

    private fun updateData(memberResults: MemberResults) {
        val binding = this.binding ?: return
        // The latest results are kept on the fragment. Everything else here is driven from the
        // results argument.
        this.memberResults = memberResults

        binding.activityIndicator.visibility = View.GONE

        val member = memberResults.member
        // The memoriam container is only ever made visible here and is never hidden again. The
        // possessive pronoun falls back to "their" when the member has none.
        if (member?.accountStatus == AccountStatus.Memorialized) {
            binding.memoriamContainer.visibility = View.VISIBLE
            val pronoun = member.pronoun?.possessiveAdjective ?: "their"
            binding.memoriamTextView.text = getString(
                R.string.member_profile_memoriam_description,
                member.shortName,
                pronoun
            )
        }

        updateAdVisibility(memberResults.member)

        // The content is revealed only after the spinner is hidden and ad visibility has been
        // settled.
        binding.content.visibility = View.VISIBLE
    }

    override fun favouriteFilmSelected(film: FilmSummary) {
        findNavController().navigate(Route.Film(film.id)) { slideAnimations() }
    }

    override fun favouriteFilmLongClicked(film: FilmSummary, position: Int) {
        // The long-click position travels with the film so the action sheet knows which favorite
        // slot it acts on.
        showFilmActionSheet(FilmContext.FourFavorite(film, position))
    }

    override fun onChangeBackdrop() {
        // Only the first favorite's picker URL is used. When there is no favorite or no URL,
        // nothing is launched. The result is handled by backdropChangeResultHandler.
        model.fourFavorites.value.firstOrNull()?.backdropPickerURL?.let {
            val intent = Intent(requireContext(), ChangeBackdropActivity::class.java).apply {
                putExtra("url", it.toString())
            }

            backdropChangeResultHandler.launch(intent)
        }
    }
}
