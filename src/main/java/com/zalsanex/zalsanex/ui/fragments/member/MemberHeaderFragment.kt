/*
 * Renders the header of a member profile: backdrop, avatar, status badge, website, location,
 * social links and follow controls. Data arrives from the shared MemberProfileViewModel through
 * flows collected on the view lifecycle. Each member emission re-runs applyMember, and each
 * relationship emission re-runs applyMemberRelationship. The view binding exists only between
 * onCreateView and onDestroyView, so every render path first checks that it is non-null. The
 * fragment also reloads the model when a backdrop change matches the first favourite film, and it
 * forwards long-presses on the user's own backdrop to a parent that implements
 * ChangeBackdropListener.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.zalsanex.api.model.AccountStatus
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.Image
import com.zalsanex.api.model.Link
import com.zalsanex.api.model.Member
import com.zalsanex.api.model.MemberRelationship
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.canICustomiseBackdrop
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.databinding.FragmentMemberHeaderBinding
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.helpers.displayWidthPixelsCompat
import com.zalsanex.zalsanex.helpers.isAppInstalled
import com.zalsanex.zalsanex.services.BackdropChangeRepository
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.interaction.ChangeBackdropListener
import com.zalsanex.zalsanex.util.destinationViewModels
import com.stfalcon.imageviewer.StfalconImageViewer
import java.net.MalformedURLException
import java.net.URL
import kotlinx.coroutines.launch

class MemberHeaderFragment : Fragment() {

    /**
     * Null before onCreateView and after onDestroyView, so the flow collectors and render methods
     * must tolerate a missing view.
     */
    private var binding: FragmentMemberHeaderBinding? = null
    internal val model: MemberProfileViewModel by destinationViewModels()

    /**
     * The backdrop change request goes to the parent fragment only when it implements
     * ChangeBackdropListener; otherwise the long-press is consumed and nothing else happens.
     */
    private fun getChangeBackdropListener(): ChangeBackdropListener? {
        val parentFragment = parentFragment
        return if (parentFragment is ChangeBackdropListener) parentFragment else null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMemberHeaderBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Using the view lifecycle rather than the fragment lifecycle cancels these collectors
        // when the view is destroyed, so they cannot write into a stale binding.
        val viewLifecycleOwner = viewLifecycleOwner
        viewLifecycleOwner.lifecycleScope.launch {
            // The CREATED state keeps this collector running while the view is stopped, so a
            // backdrop change made on another screen still triggers a reload before the user
            // returns.
            BackdropChangeRepository.backdropChangedFilmContext
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.CREATED)
                .collect { filmContext ->
                    val lid = model.fourFavorites.value.firstOrNull() ?: return@collect
                    // Only a change to the first of the four favourites matters, because that film
                    // supplies the profile backdrop; an empty favourites list ignores every event.
                    if (lid.isSameFilmContext(filmContext)) {
                        model.reload()
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            model.member
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(::applyMember)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            model.memberRelationship
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(::applyMemberRelationship)
        }

        // The collectors above run even if the binding is missing here, because each render method
        // does its own null check.
        val b = binding ?: return

        b.followButton.setOnClickListener {
            // A missing relationship counts as not following, so the first tap requests a follow.
            val isFollow = !(model.memberRelationship.value?.following ?: false)
            model.setFollowingState(isFollow)
        }

        b.memberAvatar.setOnClickListener {
            // The tap does nothing if the fragment is detached from its activity.
            val windowWidth = activity?.windowManager?.displayWidthPixelsCompat() ?: return@setOnClickListener
            model.member.value?.avatar?.let { avatar ->
                val largeImage = avatar.imageWithMinimumWidth(windowWidth, true)
                largeImage?.url?.let {
                    // The viewer is given a single-item list, which is why the start position is
                    // always 0.
                    StfalconImageViewer.Builder(requireContext(), listOf(it)) { view, image ->
                        if (view != null) {
                            Glide.with(requireContext()).load(image).into(view)
                        }
                    }
                        .withStartPosition(0)
                        .withBackgroundColorResource(R.color.windowBackgroundTranslucent)
                        .withContainerPadding(R.dimen.activity_horizontal_margin)
                        .show()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This releases the view hierarchy; the fragment instance may outlive it on the back
        // stack.
        binding = null
    }

    private fun applyMember(member: Member?) {
        val b = binding ?: return
        // Hiding the root on a null member avoids showing a header with leftover data from an
        // earlier emission.
        b.root.isVisible = member != null
        if (member == null) return
        val memberId = member.id
        val memberBackdropImage = member.backdrop
        val firstFavouriteFilm = member.favoriteFilms?.firstOrNull()
        configureBackdrop(memberId, memberBackdropImage, firstFavouriteFilm, b)
        configureAvatar(member.avatar, b)
        configureMemberStatus(member.memberStatus, member.accountStatus, b)
        // Twitter must be configured before the social buttons, because
        // configureSocialMediaButtons may hide the Twitter text view that this call has just
        // shown.
        configureTwitterUsername(member.twitterUsername, b)
        configureSocialMediaButtons(member.links, b)
        val hasWebsite = configureWebsite(member.website, b)
        val hasLocation = configureMemberLocation(member.location, b)
        // The shared row is collapsed only when both the website and the location are missing;
        // either one alone keeps it visible.
        if (!hasWebsite && !hasLocation) {
            binding?.profileLocationSiteContainer?.visibility = View.GONE
        } else {
            binding?.profileLocationSiteContainer?.visibility = View.VISIBLE
        }
    }

    private fun configureAvatar(avatar: Image?, b: FragmentMemberHeaderBinding) {
        b.memberAvatar.setImage(avatar)
    }

    private fun configureMemberStatus(
        memberStatus: MemberStatus?,
        memberAccountStatus: AccountStatus?,
        b: FragmentMemberHeaderBinding
    ) {
        // With no status, the badge keeps whatever state it had before.
        memberStatus ?: return
        b.badge.setMemberStatus(memberStatus, memberAccountStatus)
    }

    private fun configureBackdrop(
        memberId: String?,
        memberBackdrop: Image?,
        firstFavouriteFilm: FilmSummary?,
        b: FragmentMemberHeaderBinding
    ) {
        val windowWidth = requireActivity().windowManager.displayWidthPixelsCompat()

        memberBackdrop
            ?.imageWithMinimumWidth(windowWidth, true)
            ?.url
            ?.let { backdropUrl ->
                val width = windowWidth
                // The backdrop box is fixed to a 16:9 height for the full screen width, so the
                // layout does not jump while Glide loads the image.
                val height = UIUtils.calculateHeightWithRatioOf16By9(width)
                b.userBackdrop.minimumHeight = height
                b.userBackdrop.maxHeight = height

                Glide.with(this).load(backdropUrl.toString()).into(b.userBackdrop)

                // The long-press is wired only on your own profile and only when the first
                // favourite film allows customising the backdrop.
                val isCurrentlyLoggedInMember = memberId == CurrentMemberManager.memberId
                val canChangePrimaryFilm = firstFavouriteFilm?.canICustomiseBackdrop == true
                if (canChangePrimaryFilm && isCurrentlyLoggedInMember) {
                    b.userBackdropContainer.setOnLongClickListener {
                        getChangeBackdropListener()?.onChangeBackdrop()
                        true
                    }
                }

                // An early return means the clearing step below runs only when there is no usable
                // backdrop URL.
                return
            }

        // Clearing the drawable prevents a previous member's backdrop from staying on screen.
        b.userBackdrop.setImageDrawable(null)
    }

    // returns if there is any available data to show
    private fun configureWebsite(website: String?, b: FragmentMemberHeaderBinding): Boolean {
        if (!website.isNullOrBlank()) {
            try {
                // handle urls not specifying protocol, which isn't valid
                val original = website.startsWith("https://") || website.startsWith("http://")
                val httpsVersion = if (original) website else ("http://$website")

                // perform a basic check that the URL is valid
                val url = URL(httpsVersion)

                // show the host without its www. prefix; the parsed original URL is what
                // gets opened on click
                val parsedUri = Uri.parse(httpsVersion)
                val siteText = if (url.host.lowercase().startsWith("www.") && url.host.length > "www.".length) url.host.substring("www.".length) else url.host

                b.memberWebsiteTextView.text = siteText
                b.memberWebsiteTextView.isVisible = true
                b.memberWebsiteTextView.setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = parsedUri

                    startActivity(intent)
                }
                // The caller uses this true result to keep the location/site row visible.
                return true
            } catch (e: MalformedURLException) {
                // An invalid URL, so log it and move on
                Log.w("tag", "Invalid URL was attempted to open: " + e)
            }
        }

        // No website provided or an invalid URL, so hide the element
        b.memberWebsiteTextView.isVisible = false
        // Reached both for a blank website and for text that URL could not parse.
        return false
    }

    private fun configureTwitterUsername(twitterUsername: String?, b: FragmentMemberHeaderBinding) {
        if (!twitterUsername.isNullOrBlank()) {
            b.memberTwitterTextView.text = getString(R.string.member_profile_twitter_handle, twitterUsername)
            b.memberTwitterTextView.isVisible = true
            b.memberTwitterTextView.setOnClickListener {
                // attempt to launch twitter app in-app via deep link
                val context = context
                // The click handler looks up the context at tap time, since the fragment may have
                // been detached after the listener was set.
                val packageManager = context?.packageManager
                var twitterIntent: Intent?
                if (context != null && packageManager != null && packageManager.isAppInstalled("com.twitter.android")) {
                    // When the Twitter app is installed, its deep link opens the profile directly;
                    // otherwise the browser URL below is used.
                    twitterIntent = Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=$twitterUsername"))
                    twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                } else {
                    twitterIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/$twitterUsername"))
                }
                startActivity(twitterIntent)
            }
        } else {
            // No Twitter username provided, so hide that element
            b.memberTwitterTextView.isVisible = false
        }
    }

    // returns if there is any available data to show
    private fun configureMemberLocation(location: String?, b: FragmentMemberHeaderBinding): Boolean {
        // Blank or whitespace-only text counts as no location.
        val hasLocation = !location.isNullOrBlank()
        if (hasLocation) {
            b.memberLocationTextView.text = location
            b.memberLocationTextView.isVisible = true
        } else {
            b.memberLocationTextView.isVisible = false
        }
        return hasLocation
    }

    private fun configureSocialMediaButtons(links: List<Link>, b: FragmentMemberHeaderBinding) {
        // Link types missing from this map get no button and are dropped from availableLinkTypes.
        val linkTypes = mapOf<Link.Type, FrameLayout>(
            Link.Type.Twitter to b.profileTwitterButton,
            Link.Type.Instagram to b.profileInstagramButton,
            Link.Type.Threads to b.profileThreadsButton,
            Link.Type.Bluesky to b.profileBlueskyButton,
            Link.Type.Facebook to b.profileFacebookButton,
            Link.Type.Tiktok to b.profileTiktokButton,
            Link.Type.Youtube to b.profileYoutubeButton,
            Link.Type.Imdb to b.profileImdbButton,
        )

        // show buttons for each supported link
        val availableLinkTypes = links.mapNotNull { link ->
            linkTypes[link.type]?.let {
                // Buttons are only ever made visible here; the layout's initial state decides what
                // stays hidden.
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url.toString())))
                }
                // Returning the type records which buttons were shown, so the decision below can
                // count them.
                link.type
            }
        }

        // choose between the twitter text link and the link buttons
        if (availableLinkTypes.contains(Link.Type.Twitter)) {
            // With a Twitter link alone, the text handle is enough and the row of buttons is
            // collapsed.
            if (availableLinkTypes.size == 1) {
                // only a twitter link, so hide the buttons and keep the text link
                b.profileTwitterButton.visibility = View.GONE
                b.profileLinksContainer.visibility = View.GONE
            } else if (availableLinkTypes.size > 1) {
                // other buttons are present, so hide the text link and show the buttons
                b.memberTwitterTextView.isVisible = false
                // With Twitter plus at least one other supported link, the buttons include
                // Twitter, so the text handle would duplicate it.
                b.profileLinksContainer.isVisible = true
            }
        }
    }

    private fun applyMemberRelationship(relationship: MemberRelationship?) {
        val b = binding ?: return

        // No relationship means there is nothing to follow or show, so both controls collapse.
        if (relationship == null) {
            b.followButton.visibility = View.GONE
            b.isFollowingTextView.visibility = View.GONE
            return
        }

        // The relationship alone is not enough to render; if the member has not arrived yet, the
        // views are left unchanged until a later emission.
        val member = model.member.value ?: return
        val memberId = member.id

        configureFollowButton(memberId, relationship, b.followButton)
        configureIsFollowingTextView(member.accountStatus, relationship, b.isFollowingTextView)
    }

    private fun configureFollowButton(memberId: String?, memberRelationship: MemberRelationship, followButton: TextView) {
        // On your own profile the button is INVISIBLE rather than GONE, which keeps its layout
        // space so the header does not shift.
        if (CurrentMemberManager.loggedIn() && memberId == CurrentMemberManager.memberId) {
            followButton.visibility = View.INVISIBLE
        } else {
            followButton.visibility = View.VISIBLE
        }

        // The button's background, text color and label all switch together, so the following and
        // not-following states always look consistent.
        if (memberRelationship.following) {
            followButton.setBackgroundResource(R.drawable.following_button_background)
            followButton.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.following_button_text_color))
            followButton.text = getString(R.string.following)
        } else {
            followButton.setBackgroundResource(R.drawable.follow_button_background)
            followButton.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.follow_button_text_color))
            followButton.text = getString(R.string.follow)
        }
    }

    private fun configureIsFollowingTextView(memberAccountStatus: AccountStatus?, memberRelationship: MemberRelationship, isFollowingTextView: AppCompatTextView) {
        if (memberRelationship.followedBy) {
            // Memorialized accounts use the past-tense label.
            if (memberAccountStatus == AccountStatus.Memorialized) {
                isFollowingTextView.text = getString(R.string.followed_you)
            } else {
                isFollowingTextView.text = getString(R.string.follows_you)
            }

            isFollowingTextView.visibility = View.VISIBLE
        } else {
            isFollowingTextView.visibility = View.GONE
        }
    }

    companion object {
        private const val TAG = "MemberHeaderFragment"
    }
}
