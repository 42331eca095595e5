/*
 * Hosts a member's diary list. It builds a ReviewsRequester for the member's owned log entries
 * that have a diary date, sorted by date at 24 per page. It hands that requester to a child
 * MemberDiaryFragment, which it adds only once under a fixed tag. The toolbar shows a possessive
 * title and opens a filter activity with the current builder. The filter's result either swaps in
 * the returned builder or restores the one captured in onCreate, and either way reloads the shared
 * paginating view model. The binding exists only between onCreateView and onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.ReviewMemberRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.ReviewsRequester
import com.zalsanex.zalsanex.databinding.ActivityMemberReviewsBinding
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereHasDiaryDate
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.util.destinationViewModels
import com.zalsanex.zalsanex.util.getSafeSerializable

class MemberDiaryFragmentHost : Fragment() {

    companion object {

        private const val FRAG_LIST = "FRAG_LIST"
    }

    /**
     * A missing name yields the plain "Diary" title and a null name on the builder.
     */
    private val memberShortName: String? get() {
        return arguments?.getString("memberShortName")
    }

    private var binding: ActivityMemberReviewsBinding? = null

    private lateinit var originalRequest: LogEntriesRequestBuilder
    /**
     * This is first touched in onCreate, so the requester and its default filter exist before any
     * view work.
     */
    private val requester: ReviewsRequester by lazy {
        ReviewsRequester().apply {
            builder.memberShortName = memberShortName
            builder.logEntryMemberRelationship = ReviewMemberRelationship.Owner
            builder.hasDiaryDate = RequestLogEntryWhereHasDiaryDate.HasDiaryDate.Yes
            builder.sort = PaginatedRequestSort.GetLogEntriesSort(
                GetLogEntriesSort.Date
            )
            perPage = 24
        }
    }
    private val viewModel: DiaryEntriesPaginatingViewModel by destinationViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The builder stored here is what result code 2 restores.
        originalRequest = requester.builder
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        ActivityMemberReviewsBinding.inflate(inflater, container, false)
            .also { binding = it }
            .run {
                return root
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return

        binding.toolbarInclude.toolbar.inflateMenu(R.menu.filter)

        binding.toolbarInclude.toolbar.title = memberShortName?.let {
            StringTransformations.enforceLeftToRight(StringTransformations.possessify(it) + " Diary")
        } ?: "Diary"
        binding.toolbarInclude.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        binding.toolbarInclude.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_filter -> {
                    // The filter screen starts from whatever builder is current, including earlier
                    // filter results.
                    val intent = getFilterIntent(requester.builder, null, false)
                    filterActivityResultHandler.launch(intent)
                    return@setOnMenuItemClickListener true
                }
            }
            return@setOnMenuItemClickListener false
        }

        // The tracking screen is MyDiary when the id matches the signed-in member, otherwise a
        // member-specific diary screen.
        arguments?.getString("memberId")
            ?.let { id ->
                requester.builder.memberId = id
                setTrackingScreen(if (id == CurrentMemberManager.memberId) TrackScreen.MyDiary else TrackScreen.Member.Diary(id))
            }

        loadContent()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    private fun loadContent() {
        val binding = binding ?: return

        // A child already present under the tag, for example one restored by the child fragment
        // manager, is kept; in that case no reload is triggered here.
        if (childFragmentManager.findFragmentByTag(FRAG_LIST) != null) return
        childFragmentManager.beginTransaction().run {
            // The child gets the same requester instance, so later builder swaps on it affect the
            // list the child shows.
            val frag = MemberDiaryFragment.newInstance(
                false,
                requester,
                arguments?.getBoolean("isCloseFriend", false) ?: false
            )
            add(binding.content.id, frag, FRAG_LIST)
            commit()
        }

        viewModel.reload()
    }

    /**
     * This is registered in a property initializer, so it happens at construction, as the Activity
     * Result API requires before the fragment starts.
     */
    private val filterActivityResultHandler = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // A result without data is ignored entirely, even with result code 2.
        if (it.data == null) return@registerForActivityResult

        when (it.resultCode) {
            Activity.RESULT_OK -> {
                it.data?.extras
                    ?.getSafeSerializable("requestBuilder", LogEntriesRequestBuilder::class.java)
                    ?.let { builder ->
                        if (builder != requester.builder) {
                            requester.builder = builder
                            viewModel.reload()
                        }
                    }
            }
            // Any other result code except 2 leaves the current filter untouched
            2 -> {
                // Unlike the OK path, this always reloads, even when the current builder already
                // equals the original.
                requester.builder = originalRequest
                viewModel.reload()
            }
        }
    }
}
