package com.zalsanex.zalsanex.ui.activities.member

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zalsanex.api.model.MemberTag
import com.zalsanex.zalsanex.api.requester.ListTagsRequester
import com.zalsanex.zalsanex.api.requester.LogEntryTagsRequester
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.ui.activities.shared.BasicTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.member.MemberTagsFragment
import com.zalsanex.zalsanex.ui.interaction.MemberTagSelectionListener
import com.zalsanex.zalsanex.ui.shared.TabMode

import java.io.Serializable

/**
 * Shows a member's tags in two fixed tabs, Films and Lists. Tag clicks come back through
 * tagClicked and open the single-tag screen.
 */
class MemberTagsActivity : BasicTabbedZalsanexActivity<TabMode>(), MemberTagSelectionListener {
    private lateinit var memberId: String
    private var memberShortName: String? = null
    internal var sections: MutableList<Section<TabMode>>? = null

    override fun getSections(): MutableList<Section<TabMode>> {
        // The list is built once and cached. Later calls return the same sections, so the
        // fragments are not re-created with new requesters.
        if (sections != null) {
            return sections!!
        }

        val sections = mutableListOf<Section<TabMode>>()

        sections.add(object : Section<TabMode> {
            override fun getKey(): TabMode? {
                return TabMode.Films
            }

            override fun getTitle(): String {
                return "Films"
            }

            override fun getFragment(): Fragment {
                // The fragment is only built when the tab needs it. By then onCreate has set
                // memberId, and reading it any earlier would throw for an uninitialised lateinit.
                return MemberTagsFragment.newInstance(LogEntryTagsRequester(memberId), MemberTagsFragment.CountMode.FILMS)
            }
        })

        sections.add(object : Section<TabMode> {
            override fun getKey(): TabMode? {
                return TabMode.Lists
            }

            override fun getTitle(): String {
                return "Lists"
            }

            override fun getFragment(): Fragment {
                return MemberTagsFragment.newInstance(ListTagsRequester(memberId), MemberTagsFragment.CountMode.LISTS)
            }
        })

        this.sections = sections
        return sections
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The member ID is required. It is read before super.onCreate because base setup may call
        // getSections, which reads memberId.
        val memberId = intent.extras?.getString("ARG_MEMBER_ID")
        if (memberId != null) {
            this.memberId = memberId
        } else {
            throw IllegalStateException("Member ID not found.")
        }
        this.memberShortName = intent.extras?.getString("ARG_MEMBER_SHORT_NAME")

        // Must be set before super.onCreate so the base class sees it when it builds the tabs.
        allowsScrollingTabs = false
        this.setTrackingScreenName("Member tags")
        super.onCreate(savedInstanceState)
    }

    override fun tagClicked(tag: MemberTag) {
        val intent = Intent(this, MemberTagActivity::class.java)
        memberShortName?.let { intent.putExtra("ARG_MEMBER_SHORT_NAME", it) }
        intent.putExtra("ARG_MEMBER_ID", memberId)
        // The cast picks the Serializable overload of putExtra for the tag.
        intent.putExtra("ARG_MEMBER_TAG", tag as Serializable)
        openActivity(intent, false)
    }

    override fun toolbarTitle(): String {
        return memberShortName?.let {
            // With a short name the title is the possessive form plus " Tags", held left-to-right.
            // Without one it falls back to plain "Tags".
            StringTransformations.enforceLeftToRight(StringTransformations.possessify(it) + " Tags")
        } ?: "Tags"
    }
}
