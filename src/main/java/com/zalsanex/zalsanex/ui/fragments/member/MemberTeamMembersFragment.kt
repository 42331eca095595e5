/*
 * Shows the observed member profile's team members as a horizontal row of avatars, built on the
 * horizontal-list base fragment. The view starts hidden. Each update of the view model's member
 * data refills one list that the inner adapter reads directly, then sets visibility and tells the
 * adapter to redraw. Taps and long presses on an avatar go to the hosting context when it
 * implements the selection listener.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.fragments.film.AbstractHorizontalListFragment
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.views.AvatarView
import com.zalsanex.zalsanex.util.destinationViewModels

class MemberTeamMembersFragment : AbstractHorizontalListFragment() {

    private val viewModel: MemberProfileViewModel by destinationViewModels()
    /**
     * The adapter holds this same list object, so refilling it in place and notifying the adapter
     * updates the rows without building a new adapter.
     */
    private val teamMembers: MutableList<MemberSummary> = mutableListOf()
    /**
     * Set only when the hosting context implements the interface; otherwise it stays null and
     * avatar taps do nothing.
     */
    private var memberSelectionListener: MemberSelectionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MemberSelectionListener) {
            this.memberSelectionListener = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the section out of the layout until member data with team members arrives.
        view.visibility = View.GONE

        viewModel.member().observe(viewLifecycleOwner, Observer {
            val teamMembers = it?.teamMembers

            // A null member, a null list or an empty list hides the section; with two summaries,
            // the list holds two entries and two avatars show.
            if (teamMembers != null && teamMembers.size > 0) {
                this.teamMembers.clear()
                this.teamMembers.addAll(teamMembers)
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }

            // Runs on both branches so the adapter rereads the shared list.
            recyclerView.adapter?.notifyDataSetChanged()
        })
    }

    override fun getTitle(): String {
        return "Team"
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        // The listener is read once here, so the adapter keeps whatever value the field held when
        // the base class asked for the adapter.
        return TeamMemberRecyclerViewAdapter(teamMembers, memberSelectionListener)
    }

    override fun canNavigateForMore(): Boolean {
        return false
    }

    inner class TeamMemberRecyclerViewAdapter(
        private val members: List<MemberSummary>,
        private val selectionListener: MemberSelectionListener?
    ) : RecyclerView.Adapter<TeamMemberRecyclerViewAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_team_member_summary, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int = members.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val summary = members.get(position)
            holder.avatarView.setImage(summary.avatar)

            holder.avatarView.setOnClickListener {
                selectionListener?.memberSelected(summary)
            }

            holder.avatarView.setOnLongClickListener {
                selectionListener?.memberLongClicked(summary)
                // Returning true marks the long press as handled, so Android does not also fire
                // the click listener.
                return@setOnLongClickListener true
            }
        }

        inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            val avatarView: AvatarView = view.findViewById(R.id.member_avatar)
        }
    }
}
