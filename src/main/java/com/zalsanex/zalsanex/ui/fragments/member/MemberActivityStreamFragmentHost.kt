/*
 * Shows one member's activity feed under a toolbar and turns a selected feed item into navigation
 * to the matching detail screen. onCreateView inflates a binding that is held until onDestroyView.
 * onViewCreated then sets the toolbar, builds an ActivityRequester for the "id" argument filtered
 * to own activity, and puts MemberActivityStreamFragment into the child container. When
 * activitySelected is called, it picks a Route from the activity's concrete type and navigates
 * with a slide animation. Types it has no branch for, and log entries that are not film entries,
 * cause no navigation.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.api.model.ActivityWhere
import com.zalsanex.api.model.DiaryEntryActivity
import com.zalsanex.api.model.FilmLikeActivity
import com.zalsanex.api.model.FilmRatingActivity
import com.zalsanex.api.model.FilmWatchActivity
import com.zalsanex.api.model.FollowActivity
import com.zalsanex.api.model.IAbstractActivity
import com.zalsanex.api.model.ListActivity
import com.zalsanex.api.model.ListCommentActivity
import com.zalsanex.api.model.ListLikeActivity
import com.zalsanex.api.model.ProductionLogEntry
import com.zalsanex.api.model.ReviewActivity
import com.zalsanex.api.model.ReviewCommentActivity
import com.zalsanex.api.model.ReviewLikeActivity
import com.zalsanex.api.model.ReviewResponseActivity
import com.zalsanex.api.model.StoryCommentActivity
import com.zalsanex.api.model.StoryLikeActivity
import com.zalsanex.api.model.WatchlistActivity
import com.zalsanex.zalsanex.api.requester.ActivityRequester
import com.zalsanex.zalsanex.databinding.FragmentTabbedFragmentContainerBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.helpers.leftToRightEnforced
import com.zalsanex.zalsanex.helpers.possessified
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.interaction.ActivitySelectionListener
import com.zalsanex.zalsanex.ui.navigation.Route

class MemberActivityStreamFragmentHost : Fragment(), ActivitySelectionListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no view references
     * while it has no view.
     */
    private var binding: FragmentTabbedFragmentContainerBinding? = null

    /**
     * Read from the arguments on every access. It throws IllegalStateException when "id" is
     * missing, so the fragment must be opened with that argument; the first read happens in
     * onViewCreated.
     */
    private val memberId: String
        get() = arguments?.getString("id")
            ?: throw IllegalStateException("Member ID not provided")

    /**
     * Optional. When it is null, configure falls back to the plain "Activity" title.
     */
    private val memberShortName: String?
        get() = arguments?.getString("memberShortName")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = FragmentTabbedFragmentContainerBinding.inflate(inflater, container, false)
        binding = view
        return view.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If the binding is null, the method returns early and skips tracking, toolbar setup and
        // the child fragment.
        val b = binding ?: return
        setTrackingScreen(TrackScreen.MemberActivityStream)

        val toolbar = b.includeToolbar.toolbar
        configure(toolbar)

        val requester = ActivityRequester(memberId)
        // The safe call means that when where is null, the OwnActivity filter is not added and the
        // requester is handed on without it.
        requester.where?.add(ActivityWhere.OwnActivity)

        val fragment = MemberActivityStreamFragment.newInstance(activityRequester = requester)
        // replace removes any fragment already in this container before adding the new one, so a
        // later onViewCreated leaves one feed fragment rather than stacking them.
        childFragmentManager.beginTransaction()
            .replace(b.fragmentContainer.id, fragment)
            .commit()
    }

    private fun configure(toolbar: MaterialToolbar) {
        val name = memberShortName
        // With a short name, the title is name.possessified followed by " Activity", and the whole
        // string goes through leftToRightEnforced. Without a name, it is the fixed "Activity".
        val title = if (name != null) {
            (name.possessified + " Activity").leftToRightEnforced
        } else {
            "Activity"
        }
        toolbar.title = title
        toolbar.setNavigationOnClickListener {
            // The NavController is looked up from the toolbar view, and back navigation goes up
            // one destination in that graph.
            toolbar.findNavController().navigateUp()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The first branch whose type check matches handles the activity. Every navigating branch uses
     * the same slide animation.
     */
    override fun activitySelected(activity: IAbstractActivity) {
        when (activity) {
            is ReviewActivity -> {
                val review = activity.review
                // Only FilmLogEntry reviews open a log entry. Any other ProductionLogEntry kind
                // does nothing, with no log line.
                if (review is ProductionLogEntry.FilmLogEntry) {
                    val route = Route.LogEntry(review.value.id)
                    findNavController().navigate(route) { anim { slide() } }
                }
            }
            is ReviewCommentActivity -> {
                val review = activity.review
                if (review is ProductionLogEntry.FilmLogEntry) {
                    val route = Route.LogEntry(review.value.id)
                    findNavController().navigate(route) { anim { slide() } }
                }
            }
            is ReviewLikeActivity -> {
                val review = activity.review
                if (review is ProductionLogEntry.FilmLogEntry) {
                    val route = Route.LogEntry(review.value.id)
                    findNavController().navigate(route) { anim { slide() } }
                }
            }
            is ReviewResponseActivity -> {
                val review = activity.review
                if (review is ProductionLogEntry.FilmLogEntry) {
                    val route = Route.LogEntry(review.value.id)
                    findNavController().navigate(route) { anim { slide() } }
                }
            }
            is ListActivity -> {
                // Creating, commenting on or liking a list all open the same list screen by list
                // id.
                val route = Route.List(activity.list.id)
                findNavController().navigate(route) { anim { slide() } }
            }
            is ListCommentActivity -> {
                val route = Route.List(activity.list.id)
                findNavController().navigate(route) { anim { slide() } }
            }
            is ListLikeActivity -> {
                val route = Route.List(activity.list.id)
                findNavController().navigate(route) { anim { slide() } }
            }
            is DiaryEntryActivity -> {
                val diary = activity.diaryEntry
                // Diary entries follow the same rule as reviews: only film log entries navigate.
                if (diary is ProductionLogEntry.FilmLogEntry) {
                    val route = Route.LogEntry(diary.value.id)
                    findNavController().navigate(route) { anim { slide() } }
                }
            }
            is FilmRatingActivity -> {
                // Rating, watching, liking and watchlisting all open the film screen by film id.
                val route = Route.Film(activity.film.id)
                findNavController().navigate(route) { anim { slide() } }
            }
            is FilmWatchActivity -> {
                val route = Route.Film(activity.film.id)
                findNavController().navigate(route) { anim { slide() } }
            }
            is FilmLikeActivity -> {
                val route = Route.Film(activity.film.id)
                findNavController().navigate(route) { anim { slide() } }
            }
            is WatchlistActivity -> {
                val route = Route.Film(activity.film.id)
                findNavController().navigate(route) { anim { slide() } }
            }
            is FollowActivity -> {
                val followedId: String = activity.followed.id
                // This picks whichever side of the follow is not the current user. Example: the
                // signed-in member is X. If Y followed X, followedId equals X and Y's page opens.
                // If Y followed Z, Z's page opens.
                val userMemberId = if (
                    followedId == CurrentMemberManager.memberId
                ) {
                    // The current user was followed: show the follower.
                    activity.member.id
                } else {
                    // Show the member who was followed.
                    followedId
                }
                val route = Route.Member(userMemberId)
                findNavController().navigate(route) { anim { slide() } }
            }
            is StoryLikeActivity -> {
                // The story is read directly here, while the comment branch below checks it for
                // null first.
                val route = Route.Story(activity.story.id, activity.story.url)
                findNavController().navigate(route) { anim { slide() } }
            }
            is StoryCommentActivity -> {
                val story = activity.story
                // A comment activity without a story does not navigate.
                if (story != null) {
                    val route = Route.Story(story.id, story.url)
                    findNavController().navigate(route) { anim { slide() } }
                }
            }
            else -> {
                // Unhandled activity types are only logged as a warning with their class name; the
                // user sees no response.
                Log.w(
                    "MemberActivityStreamActivity",
                    "Activity type not handled yet: ${activity::class.java.simpleName}",
                )
            }
        }
    }

}
