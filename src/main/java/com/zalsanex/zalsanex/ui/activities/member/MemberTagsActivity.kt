/*
 * Shows a member's tags in two fixed tabs, Films and Lists, each a MemberTagsFragment fed by a
 * requester built from the member id. onCreate reads that id from the launching intent before the
 * base class setup runs, because the tab fragments need it. The tab list is built once and cached
 * in _sections. Tag clicks come back through the selection listener and open the single-tag screen
 * with the same member extras plus the chosen tag.
 */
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

class MemberTagsActivity : BasicTabbedZalsanexActivity<TabMode>(), MemberTagSelectionListener {
    private lateinit var memberId: String
    private var memberShortName: String? = null
    /**
     * Cache for the sections getter; once set, every later read returns this same list instead of
     * building a new one.
     */
    internal var _sections: MutableList<Section<TabMode>>? = null

    override val sections: MutableList<Section<TabMode>> get() {
        if (_sections != null) {
            return _sections!!
        }

        val sections = mutableListOf<Section<TabMode>>()

        sections.add(object : Section<TabMode> {
            override val key: TabMode get() {
                return TabMode.Films
            }

            override val title: String get() {
                return "Films"
            }

            // A new fragment is built on each read of this property, and it reads memberId, which
            // throws if it is read before onCreate assigns it.
            override val fragment: Fragment get() {
                return MemberTagsFragment.newInstance(LogEntryTagsRequester(memberId), MemberTagsFragment.CountMode.FILMS)
            }
        })

        sections.add(object : Section<TabMode> {
            override val key: TabMode get() {
                return TabMode.Lists
            }

            override val title: String get() {
                return "Lists"
            }

            override val fragment: Fragment get() {
                return MemberTagsFragment.newInstance(ListTagsRequester(memberId), MemberTagsFragment.CountMode.LISTS)
            }
        })

        _sections = sections
        return sections
    }

    /**
     * Extras are read and flags set ahead of super.onCreate so they are already in place when the
     * base class setup runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val memberId = intent.extras?.getString("ARG_MEMBER_ID")
        if (memberId != null) {
            this.memberId = memberId
        } else {
            // Without ARG_MEMBER_ID the activity cannot start at all.
            throw IllegalStateException("Member ID not found.")
        }
        this.memberShortName = intent.extras?.getString("ARG_MEMBER_SHORT_NAME")

        allowsScrollingTabs = false
        this.trackingScreenName = "Member tags"
        super.onCreate(savedInstanceState)
    }

    override fun tagClicked(tag: MemberTag) {
        val intent = Intent(this, MemberTagActivity::class.java)
        // The short name is forwarded only when this screen received one.
        memberShortName?.let { intent.putExtra("ARG_MEMBER_SHORT_NAME", it) }
        intent.putExtra("ARG_MEMBER_ID", memberId)
        // The cast selects the Serializable overload of putExtra for the tag.
        intent.putExtra("ARG_MEMBER_TAG", tag as Serializable)
        openActivity(intent, false)
    }

    override fun toolbarTitle(): String {
        // With short name "sam", the title is the possessive form of "sam" followed by " Tags",
        // wrapped for left-to-right display; with no short name it is just "Tags".
        return memberShortName?.let {
            StringTransformations.enforceLeftToRight(StringTransformations.possessify(it) + " Tags")
        } ?: "Tags"
    }
}
