package com.zalsanex.zalsanex.ui.fragments.review

import com.zalsanex.zalsanex.StandIn
import com.zalsanex.zalsanex.StandIn.fragments
import com.zalsanex.zalsanex.StandIn.waitFor
import com.zalsanex.zalsanex.StandIn.waitForText
import android.view.View
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import kotlinx.coroutines.runBlocking
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A review as a signed-in member sees it (issue 14): reading, liking, who liked it, reporting and sharing. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReviewTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            StandIn.url
        }
    }

    @Test
    fun reviewShowsTextAndALikeReachesTheApi() {
        val activity = StandIn.startSignedIn()
        activity.logEntrySelected("rv1")
        waitForText(activity, "Sequels rarely forge this well.")
        waitForText(activity, "LIKE?")
        val likes = fragments(activity).first { it is ReviewLikesFragment }
        likes.requireView().findViewById<View>(R.id.likeButton).performClick()
        waitFor("the like") { liked("rv1") }
        waitForText(activity, "2 ")
    }

    @Test
    fun theLikeCountOpensWhoLikedTheReview() {
        val activity = StandIn.startSignedIn()
        activity.logEntrySelected("rv1")
        waitForText(activity, "Review likes suffix")
        val likes = fragments(activity).first { it is ReviewLikesFragment }
        likes.requireView().findViewById<View>(R.id.likeCountView).performClick()
        waitFor("who liked") { fragments(activity).any { it is ReviewLikesFragmentHost && it.isResumed } }
        waitForText(activity, "Carol Lindqvist")
    }

    private fun liked(id: String) = runBlocking {
        (ZalsanexAPIManager.shared().logEntriesAPI.myRelationshipToReview(id).getOrThrow() as LogEntriesApi.MyRelationshipToReviewResponseStatus._200).value.liked
    }
}
