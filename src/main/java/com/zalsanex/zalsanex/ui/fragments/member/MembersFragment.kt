/*
 * Shows one member list as a child fragment under a toolbar, driven by a MembersRequestBuilder
 * read from the arguments. onViewCreated loads the request, sets up the toolbar and its filter
 * menu, then calls loadContent. loadContent adds the list under the FRAG_LIST tag only if none is
 * attached yet. A filter result either swaps in a changed request or, on result code 2, restores
 * the request from the arguments. Both paths call removeList before loadContent, so the tag check
 * lets the new list through.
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

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityMemberSummariesBinding
import com.zalsanex.zalsanex.getFilterIntent
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.filter.builder.MembersRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import com.zalsanex.zalsanex.util.getSafeSerializable

/**
 * Shows a list of members, based on a given request
 */
class MembersFragment : Fragment() {

    companion object {
        const val ARG_MEMBERS_REQUEST_BUILDER = "requestBuilder"
        const val ARG_SHOW_FOLLOW_ACTIONS = "ARG_SHOW_FOLLOW_ACTIONS"

        /**
         * Tag of the child list fragment, used both to detect an attached list and to remove it.
         */
        private const val FRAG_LIST = "FRAG_LIST"
    }

    /**
     * Set in onCreateView; methods that need it return early while it is null.
     */
    private var binding: ActivityMemberSummariesBinding? = null

    /**
     * request is what the list currently shows and what the filter screen receives.
     * originalRequest keeps the builder from the arguments so result code 2 can return to it. Both
     * point to the same object when the arguments supply one.
     */
    private var request: MembersRequestBuilder = MembersRequestBuilder()
    private var originalRequest: MembersRequestBuilder = MembersRequestBuilder()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityMemberSummariesBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        // Load the request
        arguments?.getSafeSerializable(ARG_MEMBERS_REQUEST_BUILDER, MembersRequestBuilder::class.java)?.let {
            request = it
            originalRequest = it
        }

        // A "title" argument is forced to left-to-right before use; without one, the default
        // members title string is shown.
        val title = arguments?.getString("title")?.let { StringTransformations.enforceLeftToRight(it) } ?: getString(R.string.members_title)

        this.setTrackingScreen(TrackScreen.Members("Members who liked the list ${request.listId}"))

        // Toolbar
        binding.toolbarInclude.toolbar.title = title
        binding.toolbarInclude.toolbar.inflateMenu(R.menu.filter)
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        binding.toolbarInclude.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_filter) {
                // The current request, not the original, is handed to the filter screen, so new
                // filters start from what is on screen.
                getFilterIntent(request, null, false).let {
                    filterActivityResultHandler.launch(it)
                }
                return@setOnMenuItemClickListener true
            } else {
                return@setOnMenuItemClickListener false
            }
        }

        // Initial load
        loadContent()
    }

    //region Views

    private fun loadContent() {
        val binding = this.binding ?: return

        // Check if a fragment is already attached
        if (childFragmentManager.findFragmentByTag(FRAG_LIST) != null) return

        // Follow actions appear only when a member is logged in and the argument asks for them. A
        // missing argument or missing arguments count as false.
        val frag = MemberSummariesFragment.newInstance(request, CurrentMemberManager.loggedIn() && arguments?.getBoolean(ARG_SHOW_FOLLOW_ACTIONS, false) ?: false)

        childFragmentManager.apply {
            beginTransaction().also { transaction ->
                transaction.add(binding.content.id, frag, FRAG_LIST)
            }.commit()
        }
    }

    //endregion

    //region Filter

    private val filterActivityResultHandler = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                // Acts only when the returned intent carries extras; an OK result without them
                // leaves the list as it is.
                if (result != null && result.data != null && result.data!!.extras != null) {
                    val extras: Bundle = result.data!!.extras!!

                    val filteredMembersBuilder: MembersRequestBuilder? = extras.getSafeSerializable(ARG_MEMBERS_REQUEST_BUILDER, MembersRequestBuilder::class.java)

                    // Check if the filter has changed or not. If not, do nothing
                    if (filteredMembersBuilder != null && filteredMembersBuilder != request) {
                        request = filteredMembersBuilder
                        // The attached list is removed first so loadContent shows the new request.
                        removeList()
                        loadContent()
                    }
                }
            }
            // Restore the original request
            2 -> {
                request = originalRequest
                removeList()
                loadContent()
            }
        }
    }

    private fun removeList() {
        childFragmentManager.findFragmentByTag(FRAG_LIST)?.let {
            // commitNow removes the fragment at once, so the findFragmentByTag check in the
            // following loadContent sees no list and adds a new one. A plain commit would leave
            // the old fragment findable and block the reload.
            childFragmentManager.beginTransaction().remove(it).commitNow()
        }
    }

    //endregion
}
