/*
 * Shows a filterable review list. The fragment reads a request builder from its arguments into a
 * ReviewsRequester and adds one MemberReviewsFragment child that is built with that requester. The
 * toolbar's filter action opens a filter screen with the current builder. Its result either swaps
 * in a new builder or restores the builder captured in onViewCreated, then calls viewModel.reload
 * so the list fetches again.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.ReviewsRequester
import com.zalsanex.zalsanex.databinding.ActivityMemberReviewsBinding
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.ui.fragments.member.LogEntriesPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.member.MemberReviewsFragment
import com.zalsanex.zalsanex.util.destinationViewModels
import com.zalsanex.zalsanex.util.getSafeSerializable

class ReviewsFragment : Fragment() {
    /**
     * Filter results go through this view model's reload after the builder has changed.
     */
    private val viewModel: LogEntriesPaginatingViewModel by destinationViewModels()

    /**
     * This stays null outside the view's lifetime, and onViewCreated and loadContent return early
     * when it is null.
     */
    private var binding: ActivityMemberReviewsBinding? = null

    /**
     * The same requester object is handed to the child list, and filter results replace its
     * builder.
     */
    private val requester = ReviewsRequester()
    /**
     * Captured in onViewCreated after the argument builder is applied, so a reset goes back to the
     * caller's filter and not to the requester's default.
     */
    private var originalRequest: LogEntriesRequestBuilder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityMemberReviewsBinding.inflate(inflater, container, false)
        // It was assigned on the previous line, so the non-null assertion holds.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return

        // Without a builder argument, the requester keeps its own default builder. The tracking
        // screen is set only when the builder names a member, and it is MyReviews when that member
        // is the signed-in one.
        arguments?.getSafeSerializable(ARG_REVIEWS_REQUEST_BUILDER, LogEntriesRequestBuilder::class.java)?.let {
            requester.builder = it
            it.memberId?.let { memberId ->
                setTrackingScreen(if (memberId == CurrentMemberManager.memberId) TrackScreen.MyReviews else TrackScreen.Member.Reviews(memberId))
            }
        }
        originalRequest = requester.builder

        // The optional title is forced left-to-right, and the reviews_title string is the
        // fallback.
        val title = arguments?.getString("title")?.let { StringTransformations.enforceLeftToRight(it) } ?: getString(R.string.reviews_title)
        binding.toolbarInclude.toolbar.title = title
        binding.toolbarInclude.toolbar.inflateMenu(R.menu.filter)
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        binding.toolbarInclude.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_filter -> {
                    // The active builder is passed so the filter screen opens with the current
                    // filters.
                    val intent = getFilterIntent(requester.builder, null, false)
                    filterActivityResultHandler.launch(intent)
                    true
                }

                else -> false
            }
        }

        loadContent()
    }

    /**
     * Registered in a property initializer so the launcher exists before the fragment starts,
     * which registerForActivityResult requires.
     */
    private val filterActivityResultHandler = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                val updatedRequestBuilder: LogEntriesRequestBuilder? = result.data?.extras?.getSafeSerializable("requestBuilder", LogEntriesRequestBuilder::class.java)
                updatedRequestBuilder?.let {
                    // It reloads only when the returned builder differs by equals, so an unchanged
                    // filter causes no refetch.
                    if (it != requester.builder) {
                        requester.builder = updatedRequestBuilder
                        viewModel.reload()
                    }
                }
            }

            // This branch relies on originalRequest having been set in onViewCreated. Result codes
            // other than RESULT_OK and 2 leave the filter untouched.
            2 -> {
                // reset initial filters
                requester.builder = originalRequest!!
                // loadContent returns early when the list fragment already exists, so the list is
                // reloaded explicitly with the restored builder.
                loadContent()
                viewModel.reload()
            }
        }
    }

    private fun loadContent() {
        val binding = binding ?: return
        // The tag check keeps a restored or existing child from being added a second time.
        if (childFragmentManager.findFragmentByTag(FRAG_LIST) != null) {
            return
        }

        childFragmentManager.beginTransaction().apply {
            // When there are no arguments, the film is shown, the member is hidden, isCloseFriend
            // is false and memberId is null.
            val showFilm = arguments?.getBoolean(ARG_SHOW_FILM, true) ?: true
            val showMember = arguments?.getBoolean(ARG_SHOW_MEMBER, false) ?: false
            val isCloseFriend = arguments?.getBoolean("isCloseFriend", false) ?: false
            val memberId = arguments?.getString("memberId")
            val frag = MemberReviewsFragment.newInstance(showMember, showFilm, requester, isCloseFriend, memberId)
            add(binding.content.id, frag, FRAG_LIST)
            commit()
        }
    }

    companion object {
        private const val FRAG_LIST = "FRAG_LIST"

        /**
         * These are argument keys; "title", "isCloseFriend" and "memberId" are read as literals
         * instead.
         */
        const val ARG_REVIEWS_REQUEST_BUILDER = "requestBuilder"
        const val ARG_SHOW_FILM = "showFilm"
        const val ARG_SHOW_MEMBER = "showMember"
    }
}
